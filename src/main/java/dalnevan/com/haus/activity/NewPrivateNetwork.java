/*
 * Asks for a name for a new private network, writes it onto the shared MainApplication.directionVO
 * and moves on to HomeIdentification. Saving is triggered by the save row or by Enter or the Done
 * action in the text field. A blank entry shows a required-field error instead of advancing.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.util.StringUtil;

public class NewPrivateNetwork extends Activity {

    private HausRelativeLayout hausRelativeLayout;
    private LinearLayout LLSaveNameNetwork, LLBack;
    private EditText TXIdentification;
    private DirectionVO directionVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_private_network);

        // The application-wide object; saveNameNetwork writes the name into this same instance.
        directionVO = MainApplication.directionVO;
        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        TXIdentification = (EditText) findViewById(R.id.TXIdentification);
        LLSaveNameNetwork = (LinearLayout) findViewById(R.id.LLSaveNameNetwork);
        LLBack = (LinearLayout) findViewById(R.id.back_linear);

        // Focus goes to the name field so typing can start at once.
        TXIdentification.requestFocus();

        LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TXIdentification.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the key-down half of a key event is acted on; a null event is the IME action.
                // Then it reads as Enter or the IME Done action.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE))) {
                    // The keyboard is hidden only on the editor-action path; the save row calls
                    // saveNameNetwork directly.
                    hausRelativeLayout.hideKeyboard();
                    saveNameNetwork();
                    handled = true;
                }
                return handled;
            }
        });

        LLSaveNameNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNameNetwork();
            }
        });


    }

    private void saveNameNetwork() {


        // The blank check uses trimmed text, but the untrimmed text is stored. "  Oak  " passes
        // and is saved with its spaces.
        if (!StringUtil.isBlank(StringUtil.trim(TXIdentification.getText().toString()))) {
            directionVO.setCondoName(TXIdentification.getText().toString());
            MainApplication.directionVO = directionVO;
            Intent intent = new Intent(NewPrivateNetwork.this, HomeIdentification.class);
            // This activity is not finished, so Back from HomeIdentification returns here with the
            // name still filled in.
            startActivity(intent);
        } else {
            TXIdentification.setError(getResources().getString(R.string.required_field));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
