/*
 * Lets the user turn offer notifications on or off and choose one of two reach levels with a seek
 * bar that snaps to either end. The stored setting comes from MainApplication.userSettingsVO, or
 * from a new record when none exists, and it sets the switch, the slider position and the thumb
 * colour at start. Leaving by the back key or the top bar turns the slider position into the
 * setting value, sends it to the server and copies it to the shared application state. The
 * activity then closes without waiting for the server's reply.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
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

public class MarketSettings extends Activity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener {
    @BindView(R.id.top_bar) protected TopBar topBar;

    private HausRelativeLayout hausRelativeLayout;

    private LinearLayout LLNotification;

    private SeekBar SBRange;

    private HausTextView LBNeighboursNetwork;
    private HausTextView LBLocalNetwork;
    private HausTextView LBText;

    private SwitchCompat SCShowNotifications;

    /**
     * Edited in place by the listeners and by onBackPressed; offerNotification is 0 when
     * notifications are off, and 1 or 2 for the two ends of the slider.
     */
    private UserSettingsVO userSettingsVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_settings);

        ButterKnife.bind(this);
        topBar.setTopBarLeftListener(this);

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);

        LLNotification = (LinearLayout) findViewById(R.id.LLNotification);

        SBRange = (SeekBar) findViewById(R.id.SBRange);
        SCShowNotifications = (SwitchCompat) findViewById(R.id.SCShowNotifications);

        LBNeighboursNetwork = (HausTextView) findViewById(R.id.LBNeighboursNetwork);
        LBLocalNetwork = (HausTextView) findViewById(R.id.LBLocalNetwork);
        LBText = (HausTextView) findViewById(R.id.LBText);

        userSettingsVO = MainApplication.userSettingsVO;

        // With no stored settings, a new record gets id 0 and the current user's id, so
        // MainApplication.userVO must be set at this point.
        if(userSettingsVO == null) {
            userSettingsVO = new UserSettingsVO();
            userSettingsVO.setId(0);
            userSettingsVO.setUserId(MainApplication.userVO.getId());
        }

        // The bounds of the current progress drawable are copied onto the green replacement so
        // that it keeps the same size and position.
        Rect bounds = SBRange.getProgressDrawable().getBounds();

        SBRange.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_green));
        SBRange.getProgressDrawable().setBounds(bounds);

        // Value 0 shows the switch off with a dimmed, disabled slider at the green end; 1 puts the
        // slider at 0 in green; any other value, such as 2, puts it at 100 with the yellow thumb.
        if (userSettingsVO.getOfferNotification() == 0) {
            SCShowNotifications.setChecked(false);
            changeConfigsStatus(false);

            SBRange.setProgress(0);
            SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
        } else {
            SCShowNotifications.setChecked(true);
            changeConfigsStatus(true);

            if (userSettingsVO.getOfferNotification() == 1) {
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Recolours the thumb live while dragging: 50 and below is green, 51 and above is
                // yellow.
                if (progress <= 50) {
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
                // Snap the range to one of its two ends
                if (SBRange.getProgress() <= 50) {
                    // Releasing at exactly 50 snaps to 0, while releasing at 51 snaps to 100.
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
                // Turning the switch off writes 0 at once; turning it on leaves the value
                // unchanged, and onBackPressed later derives 1 or 2 from the slider.
                if (SCShowNotifications.isChecked()) {
                    SCShowNotifications.setChecked(false);
                    userSettingsVO.setOfferNotification(0);

                    changeConfigsStatus(false);
                } else {
                    SCShowNotifications.setChecked(true);
                    changeConfigsStatus(true);
                }
            }
        });
    }

    /**
     * true restores full opacity and enables the slider; false dims the slider and labels and
     * disables the slider so it ignores drags.
     */
    private void changeConfigsStatus(boolean type) {
        if (type) {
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

        // Map the range position to the notification setting: 1 = local, 2 = neighbours
        if (SCShowNotifications.isChecked()) {
            if (SBRange.getProgress() <= 50) {
                SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_green));
                SBRange.setProgress(0);
                userSettingsVO.setOfferNotification(1);
            } else {
                SBRange.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_yellow));
                SBRange.setProgress(100);
                userSettingsVO.setOfferNotification(2);
            }
        }

        // Saves even when nothing changed; with the switch off, offerNotification keeps the 0 set
        // by the row click or loaded at start.
        saveChanges();

        // Closes the screen straight away, and the request sent by saveChanges is answered
        // afterwards in hausQueryResponse.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void saveChanges() {
        String url = RoutesConst.getBaseApplicationURL() + "users/update-settings";
        Map<String, Object> ajaxParams = new HashMap<String, Object>();
        // The whole settings object is sent as a single Gson JSON string under the key
        // userSettingsVO.
        ajaxParams.put("userSettingsVO", new Gson().toJson(userSettingsVO));

        HausQuery.query(this, hausRelativeLayout, url, this, "users/update-settings", ajaxParams, getString(R.string.saving), true);

        // The shared state is updated before the server answers, so other screens see the new
        // values even if the request fails.
        MainApplication.userSettingsVO = userSettingsVO;
    }

    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        switch (type) {
            case "users/update-settings":
                // On a non-null reply, shows the updated message and then calls the superclass
                // back handling directly, so this class's onBackPressed and its save do not run
                // again.
                if (json != null) {
                    hausRelativeLayout.showProgress(getString(R.string.updated));
                    super.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnTopBarLeftClick() {
        // Uses the same path as the back key, so the top bar button also saves.
        onBackPressed();
    }
}
