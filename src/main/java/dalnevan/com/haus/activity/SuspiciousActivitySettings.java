/*
 * Shows a settings screen where the user turns suspicious-activity notifications on or off and
 * picks one of two levels with a seek bar that always settles at 0 or 100. The settings object
 * comes from MainApplication.userSettingsVO, or is a fresh one with id 0 for the current user. The
 * stored value maps to the controls: 0 is off, 1 is on with the bar at 0, and any other value is
 * on with the bar at 100. On back press the controls are turned back into 0, 1 or 2 and the object
 * is posted as JSON to the update-settings route. The reply returns through hausQueryResponse,
 * matched by that same route string.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.UserSettingsVO;

import org.json.JSONObject;

public class SuspiciousActivitySettings extends Activity implements HausQuery.HausQueryListener {

    private SharedPreferences sharedPrefs;
    private HausRelativeLayout hausRelativeLayout;
    private LinearLayout LLNotification;
    private LinearLayout LLBack;
    private SeekBar SBRange;
    private SwitchCompat SCShowNotifications;
    private HausTextView LBNeighboursNetwork;
    private HausTextView LBLocalNetwork;
    private HausTextView LBText;
    private UserSettingsVO userSettingsVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspicious_activity_settings);

        this.hausRelativeLayout = (HausRelativeLayout) this.findViewById(R.id.haus_relative);
        this.LLNotification = (LinearLayout) this.findViewById(R.id.LLNotification);
        this.LLBack = (LinearLayout) this.findViewById(R.id.back_linear);
        this.SBRange = (SeekBar) this.findViewById(R.id.SBRange);
        this.SCShowNotifications = (SwitchCompat) findViewById(R.id.SCShowNotifications);
        this.LBNeighboursNetwork = (HausTextView) findViewById(R.id.LBNeighboursNetwork);
        this.LBLocalNetwork = (HausTextView) findViewById(R.id.LBLocalNetwork);
        this.LBText = (HausTextView) findViewById(R.id.LBText);

        // This assigns a reference, so later setter calls on this object change the one held by
        // MainApplication too.
        this.userSettingsVO = MainApplication.userSettingsVO;

        // With no stored settings, a default object is built for the logged-in user, which
        // requires MainApplication.userVO to be set.
        if(this.userSettingsVO == null) {
            this.userSettingsVO = new UserSettingsVO();
            this.userSettingsVO.setId(0);
            this.userSettingsVO.setUserId(MainApplication.userVO.getId());
        }

        // The old drawable's bounds are kept and applied to the replacement so the new drawable
        // draws in the same area.
        Rect bounds = this.SBRange.getProgressDrawable().getBounds();
        this.SBRange.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_green));
        this.SBRange.getProgressDrawable().setBounds(bounds);

        // Stored value to controls, for example: 0 gives switch off, bar disabled at 0; 1 gives
        // switch on, green thumb at 0; 2 (or any other non-zero) gives switch on, yellow thumb at
        // 100.
        if(this.userSettingsVO.getSuspiciousActivityNotification() == 0) {
            this.SCShowNotifications.setChecked(false);
            changeConfigsStatus(false);
            this.SBRange.setProgress(0);
            this.SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
        }
        else {
            this.SCShowNotifications.setChecked(true);
            changeConfigsStatus(true);
            if(this.userSettingsVO.getSuspiciousActivityNotification() == 1) {
                this.SBRange.setProgress(0);
                this.SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
                this.SBRange.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_green));
            }
            else {
                this.SBRange.setProgress(100);
                this.SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_yellow));
            }
        }

        this.SBRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, the thumb colour follows the midpoint: 50 stays green, 51 turns
                // yellow.
                if(progress <= 50)
                    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
                else
                    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_yellow));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the bar snaps to an end, for example 30 becomes 0 and 70 becomes 100,
                // so only the two ends are ever left selected.
                if(SBRange.getProgress() <= 50) {
                    SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
                    SBRange.setProgress(0);
                }
                else {
                    SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_yellow));
                    SBRange.setProgress(100);
                }
            }
        });

        this.LLNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row toggles the switch. Turning it off writes 0 at once; turning it on
                // writes nothing here, because onBackPressed picks 1 or 2 from the bar.
                if(SCShowNotifications.isChecked()) {
                    SCShowNotifications.setChecked(false);
                    userSettingsVO.setSuspiciousActivityNotification(0);
                    changeConfigsStatus(false);
                }
                else {
                    SCShowNotifications.setChecked(true);
                    changeConfigsStatus(true);
                }
            }
        });

        this.LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * true restores full opacity and enables the bar; false disables the bar and dims the bar and
     * the three labels.
     */
    private void changeConfigsStatus(boolean type) {
        if(type) {
            this.SBRange.setAlpha(1);
            this.SBRange.setEnabled(true);
            this.LBLocalNetwork.setAlpha(1);
            this.LBNeighboursNetwork.setAlpha(1);
            this.LBText.setAlpha(1);
        }
        else {
            this.SBRange.setAlpha(0.3f);
            this.SBRange.setEnabled(false);
            this.LBLocalNetwork.setAlpha(0.5f);
            this.LBNeighboursNetwork.setAlpha(0.5f);
            this.LBText.setAlpha(0.4f);
        }
    }

    @Override
    public void onBackPressed() {
        // When the switch is on, progress 0–50 becomes 1 and 51–100 becomes 2, and the bar is
        // snapped to match. When it is off, the value already set is kept.
        if(this.SCShowNotifications.isChecked()) {
            if(this.SBRange.getProgress() <= 50) {
                this.SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
                this.SBRange.setProgress(0);
                this.userSettingsVO.setSuspiciousActivityNotification(1);
            }
            else {
                this.SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_yellow));
                this.SBRange.setProgress(100);
                this.userSettingsVO.setSuspiciousActivityNotification(2);
            }
        }

        // The save request is sent before the superclass finishes the activity.
        this.saveChanges();

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Serialises the whole settings object under the key "userSettingsVO" and passes the route
     * string as the query type so the response can be matched. MainApplication is updated right
     * away, without waiting for the server.
     */
    private void saveChanges() {
        String url = RoutesConst.getBaseApplicationURL() + "users/update-settings";
        Map<String, Object> ajaxParams = new HashMap<>();
        ajaxParams.put("userSettingsVO", new Gson().toJson(this.userSettingsVO));

        HausQuery.query(this, this.hausRelativeLayout, url, this, "users/update-settings", ajaxParams, getString(R.string.saving), true);

        MainApplication.userSettingsVO = userSettingsVO;
    }

    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        // Only the update-settings type is handled, and a null json does nothing. On success it
        // shows the updated message and calls onBackPressed, which converts the controls and calls
        // saveChanges again before going back.
        switch (type) {
            case "users/update-settings":
                if(json != null) {
                    this.hausRelativeLayout.showProgress(getString(R.string.updated));
                    onBackPressed();
                }
                break;
        }
    }
}
