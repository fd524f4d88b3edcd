/*
 * Lets the user turn survey notifications on or off and choose one end of a two-position slider,
 * stored in the settings object as 0 (off), 1 (slider at 0) or 2 (slider at 100). onCreate takes
 * the settings shared through MainApplication, or builds new ones, and sets the switch and slider
 * to match. Clicking the notification row toggles the switch and fades or restores the slider.
 * Going back turns the slider position into 1 or 2, sends the settings to the server through
 * HausQuery and stores them in MainApplication.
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

public class PollSettings extends Activity implements HausQuery.HausQueryListener {

    private LinearLayout LLNotification;
    private LinearLayout LLBack;
    private SeekBar SBRange;
    private HausTextView LBLocalNetwork;
    private HausTextView LBNeighboursNetwork;
    private HausTextView LBText;
    private SwitchCompat SCShowNotifications;
    /**
     * Settings edited on this screen; when MainApplication already held settings this is that same
     * object, so edits reach it even before saving.
     */
    private UserSettingsVO userSettingsVO;
    private HausRelativeLayout hausRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_settings);

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        LLNotification = (LinearLayout) findViewById(R.id.LLNotification);
        LLBack = (LinearLayout) findViewById(R.id.back_linear);
        SBRange = (SeekBar)  findViewById(R.id.SBRange);
        SCShowNotifications = (SwitchCompat)  findViewById(R.id.SCShowNotifications);
        LBNeighboursNetwork = (HausTextView) findViewById(R.id.LBNeighboursNetwork);
        LBLocalNetwork = (HausTextView) findViewById(R.id.LBLocalNetwork);
        LBText = (HausTextView) findViewById(R.id.LBText);


        userSettingsVO = MainApplication.userSettingsVO;

        // With no stored settings a new record with id 0 is made for the current user, so
        // MainApplication.userVO must not be null here.
        if (userSettingsVO == null) {
            userSettingsVO = new UserSettingsVO();
            userSettingsVO.setId(0);
            userSettingsVO.setUserId(MainApplication.userVO.getId());
        }

        // The old drawable's bounds are copied onto the green one so the replacement keeps the
        // same size and place.
        Rect bounds = SBRange.getProgressDrawable().getBounds();
        SBRange.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_green));
        SBRange.getProgressDrawable().setBounds(bounds);

        // 0 means off: the switch is unchecked and the slider sits at its left end, dimmed. Any
        // other value turns the switch on; 1 puts the slider at 0, and every other value, such as
        // 2, puts it at 100.
        if (userSettingsVO.getSurveyNotification() == 0) {
            SCShowNotifications.setChecked(false);
            SBRange.setProgress(0);
            SBRange.setThumb(ContextCompat.getDrawable(this, R.drawable.seekbar_thumb_green));
            changeConfigsStatus(false);
        } else {
            SCShowNotifications.setChecked(true);
            changeConfigsStatus(true);
            if (userSettingsVO.getSurveyNotification() == 1) {
                SBRange.setProgress(0);
                SBRange.setThumb(ContextCompat.getDrawable(this, R.drawable.seekbar_thumb_green));
                SBRange.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_green));
            } else {
                SBRange.setProgress(100);
                SBRange.setThumb(ContextCompat.getDrawable(this, R.drawable.seekbar_thumb_yellow));
            }
        }

        SBRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The thumb is green at or below the midpoint and yellow above it, e.g. progress
                // 50 is green and 51 is yellow.
                if (progress <= 50) {
                    seekBar.setThumb(ContextCompat.getDrawable(PollSettings.this, R.drawable.seekbar_thumb_green));
                } else {
                    seekBar.setThumb(ContextCompat.getDrawable(PollSettings.this, R.drawable.seekbar_thumb_yellow));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the slider snaps to the nearer end, so it only rests at 0 or 100; a
                // release at 50 goes to 0.
                if (SBRange.getProgress() <= 50) {
                    SBRange.setThumb(ContextCompat.getDrawable(PollSettings.this, R.drawable.seekbar_thumb_green));
                    SBRange.setProgress(0);
                } else {
                    SBRange.setThumb(ContextCompat.getDrawable(PollSettings.this, R.drawable.seekbar_thumb_yellow));
                    SBRange.setProgress(100);
                }
            }
        });

        LLNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Turning off writes 0 at once, while turning on writes nothing here, because 1 or
                // 2 is chosen from the slider in onBackPressed.
                if (SCShowNotifications.isChecked()){
                    SCShowNotifications.setChecked(false);
                    userSettingsVO.setSurveyNotification(0);
                    changeConfigsStatus(false);
                } else {
                    SCShowNotifications.setChecked(true);
                    changeConfigsStatus(true);
                }
            }
        });
        LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * true shows the slider and its three labels fully and lets the slider be dragged; false fades
     * them and disables the slider.
     */
    private void changeConfigsStatus(boolean type){
        if (type){
            SBRange.setAlpha(1f);
            SBRange.setEnabled(true);
            LBLocalNetwork.setAlpha(1f);
            LBNeighboursNetwork.setAlpha(1f);
            LBText.setAlpha(1f);

        } else {
            SBRange.setAlpha(0.3f);
            SBRange.setEnabled(false);
            LBLocalNetwork.setAlpha(0.5f);
            LBNeighboursNetwork.setAlpha(0.5f);
            LBText.setAlpha(0.4f);
        }
    }

    @Override
    public void onBackPressed() {
        // While the switch is on, the slider is snapped and mapped to 1 (progress at or below 50)
        // or 2 (above 50); while it is off, the value is already 0. The save request starts before
        // the activity finishes.
        if (SCShowNotifications.isChecked()) {
            if (SBRange.getProgress() <= 50) {
                SBRange.setThumb(ContextCompat.getDrawable(this, R.drawable.seekbar_thumb_green));
                SBRange.setProgress(0);
                userSettingsVO.setSurveyNotification(1);
            } else {
                SBRange.setThumb(ContextCompat.getDrawable(this, R.drawable.seekbar_thumb_yellow));
                SBRange.setProgress(100);
                userSettingsVO.setSurveyNotification(2);
            }
        }

        saveChanges();

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void saveChanges(){
        // The settings go out as one JSON string under the key userSettingsVO, and the route
        // string is also the action type handed back to hausQueryResponse. MainApplication gets
        // the new settings at once, without waiting for the reply.
        String url = RoutesConst.getBaseApplicationURL()+ "users/update-settings";
        Map<String, Object> ajaxParams = new HashMap<>();
        ajaxParams.put("userSettingsVO", new Gson().toJson(userSettingsVO));
        HausQuery.query(this, hausRelativeLayout, url, this, "users/update-settings", ajaxParams, getString(R.string.saving), true);
        MainApplication.userSettingsVO = userSettingsVO;
    }

    @Override
    public void hausQueryResponse(JSONObject responseObj, String actionType) {
        // Only the update-settings reply is handled; a null response does nothing more, while a
        // non-null one shows the updated message and goes back through onBackPressed.
        switch (actionType) {
            case "users/update-settings":
                if (responseObj != null) {
                    hausRelativeLayout.showProgress(getString(R.string.updated));
                    onBackPressed();
                }
                break;
        }
    }
}
