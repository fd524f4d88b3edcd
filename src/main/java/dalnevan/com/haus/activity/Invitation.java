/*
 * Shows a screen that invites friends, either through a Facebook app invite or through the
 * contacts screen. onCreate picks one of two layouts by user group, records a load metric and
 * binds three views. Skip and a shown Facebook invite both leave through back, which records a
 * skip metric and runs the default back handling. The contacts option records a metric and starts
 * ContactsInvitation in a new task.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.util.MetricsUtil;

public class Invitation extends Activity {

	@BindView(R.id.skip_linear)
	protected LinearLayout skipLinear;
	@BindView(R.id.facebook_invitation_relative)
	protected RelativeLayout facebookInvitationRelative;
	@BindView(R.id.contacts_invitation_relative)
	protected RelativeLayout contactsInvitationRelative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Group id 1 gets layout variant a and every other id gets variant b. Both layouts must
		// contain the three bound ids, and userVO must already be set before this screen opens.
		if(MainApplication.userVO.getUserGroupId() == 1){
			setContentView(R.layout.activity_invitation_announce_a);
		}else {
			setContentView(R.layout.activity_invitation_announce_b);
		}

		MetricsUtil.sendMetaData(Invitation.this, "LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_SCREEN");

		ButterKnife.bind(this);

		setupListeners();
	}

	private void setupListeners(){
		skipLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});

		facebookInvitationRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openFacebookInvitation();
			}
		});

		contactsInvitationRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MetricsUtil.sendMetaData(Invitation.this, "LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_BUTTON");
				final Intent intentTest = new Intent(Invitation.this, ContactsInvitation.class);
				intentTest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentTest);
			}
		});
	}

	private void openFacebookInvitation(){
		// When canShow is false the click does nothing. The invite's link and preview image come
		// from string resources.
		if (AppInviteDialog.canShow()) {
			final AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(getString(R.string.application_link_by_facebook))
					.setPreviewImageUrl(getString(R.string.application_facebook_image))
					.build();
			AppInviteDialog.show(Invitation.this, content);
			MetricsUtil.sendMetaData(Invitation.this, "LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_BUTTON");
			// back sends the skip metric as well, so an invite shown from here records both the
			// button event and the skip event.
			back();
		}
	}

	private void back(){
		MetricsUtil.sendMetaData(Invitation.this, "LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_SKIP");
		super.onBackPressed();
	}
}
