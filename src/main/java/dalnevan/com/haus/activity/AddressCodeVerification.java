/*
 * Checks a verification code against the one stored on MainApplication.directionVO. The code is
 * either typed in or filled from a scan result. A match marks MainApplication.userDirectionVO as
 * verified and opens HomeIdentification; a mismatch shows a yes/no dialog. The check runs from the
 * button or from the keyboard's Enter or Done action. Keyboard status changes fade a subtitle
 * block in or hide it.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;

public class AddressCodeVerification extends Activity implements HausRelativeLayout.HausRelativeListener,
        TopBar.TopBarLeftListener {
    @BindView(R.id.top_bar)
    protected TopBar topBar;

    private HausRelativeLayout hausRelativeLayout;
    private EditText TXVerificationCode;
    private HausTextView LBAddressCodeSubTitle;
    private LinearLayout LLAddressCodeSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_address_code);
        ButterKnife.bind(this);
        topBar.setTopBarLeftListener(this);

        //Views
        this.hausRelativeLayout = findViewById(R.id.haus_relative);
        this.TXVerificationCode = findViewById(R.id.TXVerificationCode);
        this.LBAddressCodeSubTitle = findViewById(R.id.LBAddressCodeSubTitle);

        LinearLayout BTVerificationCode = findViewById(R.id.BTVerificationCode);
        // Focus starts in the code field, so the user can type at once.
        TXVerificationCode.requestFocus();
        BTVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationCode();
            }
        });
        TXVerificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter arrives with a KeyEvent carrying KEYCODE_ENTER. The soft
                // keyboard's Done arrives as IME_ACTION_DONE, usually with a null event. Either
                // one counts as a submit.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // A hardware Enter delivers both ACTION_DOWN and ACTION_UP. Only the down
                    // event checks the code, so one press runs one check. Returning true for both
                    // events consumes the whole press.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        hausRelativeLayout.hideKeyboard();
                        verificationCode();
                    }
                    return true;
                }
                // Returning false leaves every other editor action to its default handling.
                return false;
            }
        });
    }

    private void verificationCode() {
        // The comparison ignores case, so "ab12" matches a stored "AB12". Surrounding spaces are
        // not trimmed, so " AB12" fails.
        if (TXVerificationCode.getText().toString()
                .equalsIgnoreCase(MainApplication.directionVO.getVerificationCode())) {
            MainApplication.userDirectionVO.setVerified();
            Intent intent = new Intent(AddressCodeVerification.this, HomeIdentification.class);
            // With CLEAR_TOP, if HomeIdentification is already in the back stack, the activities
            // above it are finished rather than a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            showTryAgainDialog();
        }
    }

    /**
     * Only request code 0 with RESULT_OK is handled. The "SCAN_RESULT" extra is written into the
     * field, then checked exactly as a typed code would be.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                TXVerificationCode.setText(contents);
                verificationCode();
            }
        }
    }

    /**
     * Both buttons have empty handlers, so pressing either one just closes the dialog and leaves
     * the typed code in place.
     */
    private void showTryAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddressCodeVerification.this);
        builder.setMessage(getString(R.string.wrong_code_address))
                .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    @Override
    public void onKeyboardChange(int keyboardStatus) {
        // 1 means the keyboard has opened
        if (keyboardStatus == 1) {
            // Animates only when the block is not already visible, so repeated "opened" events do
            // not restart the fade.
            if (this.LLAddressCodeSubTitle.getVisibility() != View.VISIBLE) {
                this.LLAddressCodeSubTitle.setVisibility(View.VISIBLE);
                this.LLAddressCodeSubTitle.setAlpha(1.0f);
                // Fades from transparent to opaque over 1000 ms. The fill flags keep the final
                // opaque state once the animation ends.
                AlphaAnimation slide = new AlphaAnimation(0f, 1f);
                slide.setDuration(1000);
                slide.setFillAfter(true);
                slide.setFillEnabled(true);
                this.LLAddressCodeSubTitle.startAnimation(slide);
            }
        } else {
            // Any status other than 1 hides the block at once with no animation. GONE also gives
            // its layout space back.
            this.LLAddressCodeSubTitle.setAlpha(0.0f);
            this.LLAddressCodeSubTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnTopBarLeftClick() {
        // The keyboard is hidden after the back press is requested, so it does not linger over the
        // previous screen.
        onBackPressed();
        hausRelativeLayout.hideKeyboard();
    }
}
