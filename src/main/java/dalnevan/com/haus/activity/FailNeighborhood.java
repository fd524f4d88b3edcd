/*
 * A screen whose continue row opens RequestNeighborhood and whose back navigation goes to
 * AccountSettings or to SignupActivity, depending on the boolean isChange extra. The top bar's
 * left button acts the same as back.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.fragment.RequestNeighborhood;
import dalnevan.com.haus.component.uicustom.TopBar;

public class FailNeighborhood extends Activity implements TopBar.TopBarLeftListener {

    // region Layout

    @BindView(R.id.top_bar)
    protected TopBar topBar;
    /**
     * Looked up with findViewById in onCreate instead of through ButterKnife, so the binding class
     * does not set it.
     */
    private LinearLayout LLContinue;

    // endregion

    private Boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail_neighborhood);
        ButterKnife.bind(this);

        topBar.setTopBarLeftListener(this);

        LLContinue = (LinearLayout) findViewById(R.id.continue_linear);
        LLContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FailNeighborhood.this, RequestNeighborhood.class);
                startActivity(intent);
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, or without the key, isChange stays false and back leads to sign-up.
            isChange = extras.getBoolean("isChange", false);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so this screen is removed only when
        // FLAG_ACTIVITY_CLEAR_TOP finds the target in the task and finishes the activities above
        // it.
        if (isChange) {
            Intent intent = new Intent(FailNeighborhood.this, AccountSettings.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(FailNeighborhood.this, SignupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    // region TopBar.TopBarLeftListener

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }

    // endregion

}
