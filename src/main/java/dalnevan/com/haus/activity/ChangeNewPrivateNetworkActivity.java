/*
 * Collects a name for a new private network, stores it on the shared MainApplication.directionVO
 * and then opens ChangeHomeIdentification. onCreate binds the top bar through ButterKnife and
 * finds the text field and save row by id. The keyboard's enter/done action and the save row's
 * click both call saveNameNetwork, which checks the text before storing it. The top bar's left
 * button goes back through onBackPressed.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.util.StringUtil;

public class ChangeNewPrivateNetworkActivity extends Activity implements TopBar.TopBarLeftListener {

    private LinearLayout LLSaveNameNetwork;
    private EditText TXIdentification;
    @BindView(R.id.top_bar)
    protected TopBar topBar;
    private HausRelativeLayout hausRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_new_private_network);
        ButterKnife.bind(this);
        topBar.setTopBarLeftListener(this);
        hausRelativeLayout = findViewById(R.id.haus_relative);
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TXIdentification = findViewById(R.id.TXIdentification);
        LLSaveNameNetwork = findViewById(R.id.LLSaveNameNetwork);
        TXIdentification.requestFocus();
        TXIdentification.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean returned = false;
                // Either the Enter key or the IME done action qualifies. Saving happens only on
                // key-down, or on a null event as IME actions send it. Returning true also
                // swallows the matching key-up, so one press saves once.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (id == EditorInfo.IME_ACTION_DONE)) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        hausRelativeLayout.hideKeyboard();
                        saveNameNetwork();
                    }
                    returned = true;
                }

                return returned;

            }
        });
        LLSaveNameNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNameNetwork();
            }
        });
    }

    /**
     * The blank check uses the trimmed text, but the untrimmed field text is what gets stored, so
     * "  Oak  " passes and keeps its spaces. When the field is blank or all spaces, nothing is
     * stored and no screen opens; the field shows the required-field error instead.
     */
    private void saveNameNetwork(){
        if (!StringUtil.isBlank(StringUtil.trim(TXIdentification.getText()
                .toString()))){
            MainApplication.directionVO.setCondoName(TXIdentification.getText().toString());
            Intent it = new Intent(ChangeNewPrivateNetworkActivity.this, ChangeHomeIdentification.class);
            startActivity(it);
        }else{
            TXIdentification.setError(getResources().getString(R.string.required_field));
        }
    }
  
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
