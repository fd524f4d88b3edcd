/*
 * Screen for the pet-loss notification setting, stored as one number in the user settings: 0 is
 * off, 1 maps to the seek bar's left end and any other value to its right end. onCreate reads the
 * shared settings from MainApplication, sets the switch, seek bar and dimming to match, and wires
 * the listeners. The seek bar snaps to 0 or 100 on release. Leaving the screen turns the switch
 * and bar position back into that number, posts the settings to the server through HausQuery and
 * stores them in MainApplication at once.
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

public class PetLossSettings extends Activity implements HausQuery.HausQueryListener{

    private HausRelativeLayout hausRelativeLayout;
    private LinearLayout LLNotification;
    private LinearLayout LLBack;
    private SeekBar SBRange;
    private SwitchCompat SCShowNotifications;
    private HausTextView LBNeighboursNetwork;
    private HausTextView LBLocalNetwork;
    private HausTextView LBText;
    /**
     * Settings being edited; when MainApplication already holds settings this is the same object,
     * so edits reach the global copy before any save.
     */
    private UserSettingsVO userSettingsVO;
    private SharedPreferences sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_loss_settings);
        hausRelativeLayout = (dalnevan.com.haus.component.HausRelativeLayout) findViewById(R.id.haus_relative);
        LLNotification = (LinearLayout) findViewById(R.id.LLNotification);
        LLBack = (LinearLayout) findViewById(R.id.back_linear);
        SBRange = (SeekBar) findViewById(R.id.SBRange);
        SCShowNotifications = (SwitchCompat) findViewById(R.id.SCShowNotifications);
        LBNeighboursNetwork = (HausTextView) findViewById(R.id.LBNeighboursNetwork);
        LBLocalNetwork = (HausTextView) findViewById(R.id.LBLocalNetwork);
        LBText = (HausTextView) findViewById(R.id.LBText);
        userSettingsVO = MainApplication.userSettingsVO;

        // With no stored settings a new record is built with id 0 for the current user, which
        // needs MainApplication.userVO to be set.
        if (userSettingsVO == null) {
            userSettingsVO = new UserSettingsVO();
            userSettingsVO.setId(0);
            userSettingsVO.setUserId(MainApplication.userVO.getId());
        }

        // A newly loaded drawable has empty bounds, so the current progress drawable's bounds are
        // kept and copied onto the green one to give it the same size and place.
        Rect bounds = SBRange.getProgressDrawable().getBounds();

        SBRange.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_green));
        SBRange.getProgressDrawable().setBounds(bounds);


        // 0 means off: switch unchecked and controls dimmed. 1 puts the bar at 0 with the green
        // thumb; any other nonzero value, such as 2, puts it at 100 with the yellow thumb.
        if (userSettingsVO.getPetLossNotification() == 0) {
            SCShowNotifications.setChecked(false);
            changeConfigsStatus(false);
            SBRange.setProgress(0);
            SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
        } else {
            SCShowNotifications.setChecked(true);
            changeConfigsStatus(true);

            if (userSettingsVO.getPetLossNotification() == 1) {
                SBRange.setProgress(0);
                SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
                SBRange.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_green));
            } else {
                SBRange.setProgress(100);
                SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_yellow));
            }
        }

        SBRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The thumb colour follows the drag: 50 and below is green, above 50 is yellow.
                if (i <= 50) {
                    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
                } else {
                    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_yellow));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the bar snaps to an end by the same threshold, e.g. 62 goes to 100
                // with yellow and 50 goes to 0 with green.
                if (SBRange.getProgress() <= 50) {
                    SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
                    SBRange.setProgress(0);
                } else {
                    SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_yellow));
                    SBRange.setProgress(100);
                }
            }
        });

        LLNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch off writes 0 at once; turning it on writes nothing here,
                // because onBackPressed picks 1 or 2 from the bar.
                if (SCShowNotifications.isChecked()) {
                    SCShowNotifications.setChecked(false);

                    userSettingsVO.setPetLossNotification(0);
                    changeConfigsStatus(false);
                } else {
                    SCShowNotifications.setChecked(true);

                    changeConfigsStatus(true);
                }

            }
        });

        LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * true shows the range controls at full opacity and enables the bar; false dims them and
     * disables the bar, so the range cannot change while notifications are off.
     */
    private void changeConfigsStatus(boolean type) {
        if (type) {
            SBRange.setAlpha(1);
            SBRange.setEnabled(true);
            LBLocalNetwork.setAlpha(1);
            LBNeighboursNetwork.setAlpha(1);
            LBText.setAlpha(1);
        } else {
            SBRange.setAlpha((float) 0.3);
            SBRange.setEnabled(false);
            LBLocalNetwork.setAlpha((float) 0.5);
            LBNeighboursNetwork.setAlpha((float) 0.5);
            LBText.setAlpha((float) 0.4);
        }
    }

    @Override
    public void onBackPressed() {
        // With the switch on the bar position decides the stored value: 0 to 50 gives 1, 51 to 100
        // gives 2. With it off the value stays as the click handler or the loaded settings left
        // it.
        if (SCShowNotifications.isChecked()) {
            if (SBRange.getProgress() <= 50) {
                SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
                SBRange.setProgress(0);
                userSettingsVO.setPetLossNotification(1);
            } else {
                SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_yellow));
                SBRange.setProgress(100);
                userSettingsVO.setPetLossNotification(2);
            }
        }

        // Saving runs before super.onBackPressed so the request carries the final values.
        saveChanges();

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Sends the whole settings object as one Gson JSON string under the key userSettingsVO and
     * shows the saving message on hausRelativeLayout. The global copy is replaced right away, not
     * when the server answers.
     */
    private void saveChanges() {
        String url = RoutesConst.getBaseApplicationURL() + "users/update-settings";

        Map<String, Object> ajaxParams = new HashMap<>();
        ajaxParams.put("userSettingsVO", new Gson().toJson(userSettingsVO));

        HausQuery.query(this, hausRelativeLayout, url, this, "users/update-settings", ajaxParams, getString(R.string.saving), true);

        MainApplication.userSettingsVO = userSettingsVO;
    }

    @Override
    public void hausQueryResponse(JSONObject jsonObject, String route) {
        switch (route) {
            case "users/update-settings":
                // A non-null answer shows the updated message and goes through onBackPressed
                // again, which repeats the mapping and the save; a null answer does nothing here.
                if (jsonObject != null) {
                    hausRelativeLayout.showProgress(getString(R.string.updated));
                    onBackPressed();
                }
                break;
        }
    }
}
