/*
 * An activity that edits the user's inform-notification setting using a switch and a two-position
 * seek bar. The setting is stored as an int: 0 is off, 1 is on with the bar at the left (green),
 * and 2 is on with the bar at the right (yellow). onCreate maps the stored value onto the
 * controls. While the user drags, the thumb colour follows the position, and on release the bar
 * snaps to 0 or 100. Leaving through back turns the controls into the int, posts the settings to
 * "users/update-settings" and stores them in MainApplication.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.UserSettingsVO;

import org.json.JSONObject;

public class InformSettings extends Activity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener {
	private SwitchCompat SCShowNotifications;
	private LinearLayout LLNotification;
	private HausTextView LBLocalNetwork, LBNeighboursNetwork, LBText;
	private HausRelativeLayout hausRelativeLayout;
	private SeekBar SBRange;
	private UserSettingsVO userSettingsVO;
	@BindView(R.id.top_bar) protected TopBar topBar;
	// called when the Activity is created
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState ); // calls parent's onCreate
		setContentView( R.layout.activity_inform_settings );
		ButterKnife.bind(this);
		topBar.setTopBarLeftListener(this);
		hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
		LLNotification = (LinearLayout) findViewById( R.id.LLNotification );
		SBRange = (SeekBar) findViewById( R.id.SBRange );
		SCShowNotifications = (SwitchCompat) findViewById( R.id.SCShowNotifications );
		LBNeighboursNetwork = (HausTextView) findViewById( R.id.LBNeighboursNetwork );
		LBLocalNetwork = (HausTextView) findViewById( R.id.LBLocalNetwork );
		LBText = (HausTextView) findViewById( R.id.LBText );

		// When shared settings exist, this object is edited in place, so MainApplication sees
		// changes before they are saved. Otherwise a new settings object with id 0 is made for the
		// current user.
		userSettingsVO = MainApplication.userSettingsVO;
		if( userSettingsVO == null ){
			userSettingsVO = new UserSettingsVO();
			userSettingsVO.setId(0);
			userSettingsVO.setUserId(MainApplication.userVO.getId());
		}

		// The new progress drawable is given the old one's bounds so it draws at the same size
		// straight away.
		Rect bounds = SBRange.getProgressDrawable().getBounds();
		SBRange.setProgressDrawable( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_green ) );
		SBRange.getProgressDrawable().setBounds( bounds );
		// 0 turns the switch off and disables the bar at the left. 1 enables it at 0 with a green
		// thumb. Any other value enables it at 100 with a yellow thumb.
		if( userSettingsVO.getInformNotification() == 0 ){
			SCShowNotifications.setChecked( false );
			changeConfigsStatus( false );
			SBRange.setProgress( 0 );
			SBRange.setThumb( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_thumb_green) );
		} else {
			SCShowNotifications.setChecked( true );
			changeConfigsStatus( true );
			if( userSettingsVO.getInformNotification() == 1 ){
				SBRange.setProgress( 0 );
				SBRange.setThumb( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_thumb_green) );
				SBRange.setProgressDrawable( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_green ) );
			} else {
				SBRange.setProgress( 100 );
				SBRange.setThumb( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_thumb_yellow) );
			}
		}

		SBRange.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
				// The thumb turns green at 50 or below and yellow above 50.
				if( progress <= 50 ){
					seekBar.setThumb( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_thumb_green) );
				} else {
					seekBar.setThumb( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_thumb_yellow) );
				}
			}

			@Override
			public void onStartTrackingTouch( SeekBar seekBar ) {

			}

			@Override
			public void onStopTrackingTouch( SeekBar seekBar ) {
				// On release the bar snaps to an end: released at 62 it jumps to 100 (yellow), and
				// at 50 it jumps to 0 (green).
				if( SBRange.getProgress() <= 50 ){
					SBRange.setThumb( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_thumb_green) );
					SBRange.setProgress( 0 );
				} else {
					SBRange.setThumb( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_thumb_yellow) );
					SBRange.setProgress( 100 );
				}
			}
		} );

		LLNotification.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				// Turning off stores 0 at once. Turning on stores nothing here; onBackPressed
				// later picks 1 or 2 from the bar position.
				if( SCShowNotifications.isChecked() ){
					SCShowNotifications.setChecked( false );
					userSettingsVO.setInformNotification( 0 );
					changeConfigsStatus( false );
				} else {
					SCShowNotifications.setChecked( true );
					changeConfigsStatus( true );
				}
			}
		});
	}

	/**
	 * true shows the controls at full opacity with the bar enabled; false dims them and disables
	 * the bar.
	 */
	private void changeConfigsStatus( boolean type ){
		if( type ){
			SBRange.setAlpha( 1 );
			SBRange.setEnabled( true );
			LBLocalNetwork.setAlpha( 1 );
			LBNeighboursNetwork.setAlpha( 1 );
			LBText.setAlpha( 1 );
		} else {
			SBRange.setAlpha( 0.3f );
			SBRange.setEnabled( false );
			LBLocalNetwork.setAlpha( 0.5f );
			LBNeighboursNetwork.setAlpha( 0.5f );
			LBText.setAlpha( 0.4f );
		}
	}

	@Override
   public void onBackPressed(){
		// With the switch on, the bar position decides the value (0 to 50 gives 1, otherwise 2).
		// With it off, the value set earlier stays as it is.
		if( SCShowNotifications.isChecked() ){
			if( SBRange.getProgress() <= 50 ){
				SBRange.setThumb( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_thumb_green) );
				SBRange.setProgress( 0 );
				userSettingsVO.setInformNotification(1);
			} else {
				SBRange.setThumb( ContextCompat.getDrawable( InformSettings.this, R.drawable.seekbar_thumb_yellow) );
				SBRange.setProgress( 100 );
				userSettingsVO.setInformNotification(2);
			}
		}

		// Saving runs before super.onBackPressed finishes the activity.
		saveChanges();

		super.onBackPressed();
   }

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void saveChanges(){
		String url = RoutesConst.getBaseApplicationURL() + "users/update-settings";
		Map<String, Object> ajaxParams = new HashMap<>();
		ajaxParams.put( "userSettingsVO", new Gson().toJson( userSettingsVO ) );
		// "users/update-settings" is the key hausQueryResponse matches, and the saving text is
		// shown while the request runs.
		HausQuery.query( InformSettings.this, hausRelativeLayout, url, this, "users/update-settings", ajaxParams, getString(R.string.saving), true );
		// The shared settings are replaced as soon as the request is sent, before any reply.
		MainApplication.userSettingsVO = userSettingsVO;
	}

	@Override
	public void hausQueryResponse( JSONObject json, String type ) {
		switch( type ){
			case "users/update-settings":
				if( json != null ){
					// On a non-null reply this shows the updated message and then goes through
					// onBackPressed, which maps and saves the settings again before going back.
					hausRelativeLayout.showProgress( getString(R.string.updated) );
					onBackPressed();
				}
			break;
		}
	}

	@Override
	public void OnTopBarLeftClick() {
		// The top bar's back button uses the same path, so it also saves.
		onBackPressed();
	}
}
