/*
 * Settings menu: five rows each open their own settings screen, an account row opens
 * AccountSettings, and a logout row asks for confirmation in a MaterialDialog before calling
 * closeSession. closeSession logs out of Facebook when connected, sends the user to the
 * "users/delete-token" route, deletes the stored user and replaces each global model in
 * MainApplication with an empty instance. It then clears AUTHORIZATION, restarts widgets and opens
 * IntroActivity in a fresh task. Only topBar is injected by ButterKnife; the other views are
 * looked up by hand after the bind.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.CommuneVO;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.model.LocalNetworkVO;
import dalnevan.com.haus.model.UserData;
import dalnevan.com.haus.model.UserDirectionVO;
import dalnevan.com.haus.model.UserSettingsVO;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.util.FacebookUtil;
import dalnevan.com.haus.util.WidgetUtil;

public class Settings extends Activity implements TopBar.TopBarLeftListener {

	@BindView(R.id.top_bar)
	protected TopBar topBar;

	private HausRelativeLayout hausRelativeLayout;
	private LinearLayout LLSurvey;
	private LinearLayout LLSuspiciousActivity;
	private LinearLayout LLPetLoss;
	private LinearLayout LLInforms;
	private LinearLayout LLMarketAnnounce;
	private LinearLayout BTMenuLogout;
	private LinearLayout BTAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		ButterKnife.bind(this);

		// topBar is null until bind above has run, so the listener has to be set after it.
		topBar.setTopBarLeftListener(this);

		// Kept for closeSession, which passes it to HausQuery to show progress and hides that
		// progress afterward.
		hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
		LLSurvey = (LinearLayout) findViewById(R.id.LLSurvey);
		LLSuspiciousActivity = (LinearLayout) findViewById(R.id.LLSuspiciousActivity);
		LLPetLoss = (LinearLayout) findViewById(R.id.LLPetLoss);
		LLInforms = (LinearLayout) findViewById(R.id.LLInforms);
		LLMarketAnnounce = (LinearLayout) findViewById(R.id.LLMarketAnnounce);
		BTMenuLogout = (LinearLayout) findViewById(R.id.BTMenuLogout);
		BTAccount = (LinearLayout) findViewById(R.id.BTAccount);

		LLSurvey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this, PollSettings.class);
				startActivity(intent);
			}
		});

		LLSuspiciousActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this, SuspiciousActivitySettings.class);
				startActivity(intent);
			}
		});

		LLPetLoss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this, PetLossSettings.class);
				startActivity(intent);
			}
		});

		LLInforms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this, InformSettings.class);
				startActivity(intent);
			}
		});

		LLMarketAnnounce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this, MarketSettings.class);
				startActivity(intent);
			}
		});

		BTMenuLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show() displays the dialog at once; the button listeners are attached afterward.
				final MaterialDialog confirmationDialog = new MaterialDialog.Builder(Settings.this)
						.title(getString(R.string.close_session))
						.titleColorRes(R.color.black)
						.positiveText(R.string.Confirm)
						.negativeText(R.string.cancel)
						. positiveColorRes(R.color.primary_color)
						.neutralColorRes(R.color.primary_color)
						.negativeColorRes(R.color.red)
						.widgetColorRes(R.color.primary_color)
						.buttonRippleColorRes(R.color.primary_color)
						.content(getString(R.string.dialog_close_session))
						.show();

				MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);

				// setOnClickListener replaces the button's existing click handler, so each handler
				// dismisses the dialog itself.
				BTDialogPositive.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// closeSession runs before dismiss, and it ends by starting
								// IntroActivity in a cleared task.
								closeSession();
								confirmationDialog.dismiss();
							}
						});

				MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);

				BTDialogNegative.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								confirmationDialog.dismiss();
							}
						});

			}
		});

		BTAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this, AccountSettings.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void closeSession() {
		FacebookUtil.logoutIfIsConnected();

		String url = RoutesConst.getBaseApplicationURL() + "users/delete-token";
		Map<String, Object> ajaxParams = new HashMap<>();

		// The whole user is serialized with Gson into one "userVO" parameter; this has to happen
		// before the global user is replaced below.
		ajaxParams.put("userVO", new Gson().toJson(MainApplication.userVO));
		MainApplication.setUserDrawable(null);

		// No listener is passed, so nothing here reacts to the reply, and the local state is
		// cleared right after the call.
		HausQuery.query(this, hausRelativeLayout, url, null, "users/delete-token", ajaxParams, getString(R.string.waiting), true);

		UserData userData = new UserData(this);
		userData.deleteUser();

		// Each global model gets a new empty instance rather than null, so later reads of these
		// fields still return objects.
		MainApplication.userVO = new UserVO();
		MainApplication.communeVO = new CommuneVO();
		MainApplication.directionVO = new DirectionVO();
		MainApplication.userDirectionVO = new UserDirectionVO();
		MainApplication.userSettingsVO = new UserSettingsVO();
		MainApplication.localNetworkVO = new LocalNetworkVO();

		MainApplication.AUTHORIZATION = null;

		WidgetUtil.restart(this);

		// Hides the waiting progress shown for the delete-token request before leaving the screen.
		hausRelativeLayout.hideProgress();

		Intent intent = new Intent(this, IntroActivity.class);
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back from IntroActivity cannot
		// return to Settings or any other screen opened while logged in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void OnTopBarLeftClick() {
		onBackPressed();
	}
}
