/*
 * Verifies an address by comparing a code against the one held in MainApplication.directionVO. The
 * code is either typed by the user or delivered back through onActivityResult. The button click
 * and the keyboard's done or enter action both lead into verificationCode. On a match it marks
 * MainApplication.userDirectionVO as verified and moves to ChangeHomeIdentification; otherwise it
 * shows a retry dialog. The top bar and button are injected by ButterKnife, while the layout
 * wrapper and text field are looked up by id, so none of them exist until onCreate has set the
 * content view.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.util.ScreenUtil;

public class VerifyAddressCodeActivity extends Activity implements HausRelativeLayout.HausRelativeListener, TopBar.TopBarLeftListener {
    @BindView(R.id.top_bar)
    protected TopBar topBar;
    @BindView(R.id.BTVerificationCode)
    protected LinearLayout BTVerificationCode;

    private HausRelativeLayout hausRelativeLayout;
    private EditText TXVerificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_address_code);
        // Binding must follow setContentView because the generated binding searches the window's
        // decor view; topBar is null until this runs, so the listener call below depends on this
        // order.
        ButterKnife.bind(this);
        topBar.setTopBarLeftListener(this);

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        TXVerificationCode = (EditText) findViewById(R.id.TXVerificationCode);
        setup();
        setupListeners();
    }

    private void setup() {
        TXVerificationCode.requestFocus();
    }

    private void setupListeners() {
        BTVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationCode();
            }
        });
        TXVerificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reacts either to an Enter key event or to the IME Done action, which may arrive
                // with a null event.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // An Enter press produces a down and an up event. Acting only on the down
                    // event, or on a null event, keeps one press from verifying twice, while
                    // handled stays true for both so the up event is consumed as well.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        hausRelativeLayout.hideKeyboard();
                        verificationCode();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        hausRelativeLayout.setHausRelativeListener(this);
    }

    /**
     * Método que realiza la verificación del código de verificación de la dirección.
     */
    private void verificationCode() {
        // equalsIgnoreCase lets a typed "ab12" match a stored "AB12"; if the stored code is null
        // the comparison is false and the retry dialog appears.
        if (this.TXVerificationCode.getText().toString()
                .equalsIgnoreCase(MainApplication.directionVO.getVerificationCode())) {
            MainApplication.userDirectionVO.setVerified();

            Bundle bundle = new Bundle();
            ScreenUtil.goToScreen(this, ChangeHomeIdentification.class, bundle, false);
        } else {
            showTryAgainDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Only a successful result with request code 0 is used: its SCAN_RESULT string is
                // placed in the field and verified exactly as a typed code would be.
                String contents = intent.getStringExtra("SCAN_RESULT");
                TXVerificationCode.setText(contents);
                verificationCode();
            }
        }
    }

    /**
     * Método que muestra un diálogo para querer intentar nuevamente verificar la dirección.
     */
    private void showTryAgainDialog() {
        // Neither button handler does anything; an AlertDialog closes itself on a button press, so
        // either answer only dismisses it and the user can enter the code again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.wrong_code_address))
                .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }

    @Override
    public void onKeyboardChange(int status) {
        if ( status == 1 ) {
            Animation slide = new AlphaAnimation(0,1);
            slide.setDuration(1000);
            slide.setFillAfter(true);
            slide.setFillEnabled(true);
        }
    }

    @Override
    public void OnTopBarLeftClick() {
        // The keyboard is hidden before navigating back.
        hausRelativeLayout.hideKeyboard();
        onBackPressed();
    }
}
