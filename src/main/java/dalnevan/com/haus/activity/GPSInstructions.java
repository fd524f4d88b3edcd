/*
 * onCreate inflates the instructions layout, binds topBar by annotation, titles it with the GPS
 * warning and registers this activity for its left-button clicks, which act like the back key.
 */
package dalnevan.com.haus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

/**
 * Tells the user how to turn on location; the button opens the system location settings.
 */
public class GPSInstructions extends AppCompatActivity implements TopBar.TopBarLeftListener {

    @BindView(R.id.top_bar)
    protected TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_instructions);
        // Must come after setContentView, since topBar is looked up in the inflated layout and
        // stays null before this call.
        ButterKnife.bind(this);

        topBar.setTitle(getString(R.string.gps_warning_title));
        topBar.setTopBarLeftListener(this);

        findViewById(R.id.BTLocationSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen opens on top of this one; this activity is not finished, so
                // backing out of settings returns to it.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
