/*
 * Password recovery screen: the user enters an email, or has it prefilled from the intent, and
 * Continue checks it against a regex before posting the shared user object as JSON to
 * users/password-recover. A reply with status 1 remembers the address and shows a confirmation
 * dialog whose OK button leaves the screen, while statuses 0 and 2 put an error on the email
 * field. The click handler and the reply handler share lastEmail: pressing Continue again with an
 * address that already got status 1 shows the dialog again without sending another request.
 * ButterKnife binds the view fields in onCreate before setup uses them.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.DialogVO;
import dalnevan.com.haus.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RememberPasswordActivity extends Activity implements HausQuery.HausQueryListener, HausRelativeLayout.HausRelativeListener, TopBar.TopBarLeftListener{
    //Controls

    @BindView(R.id.top_bar)
    protected TopBar topBar;

    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;

    @BindView(R.id.email_edit)
    protected EditText emailEdit;

    @BindView(R.id.continue_button)
    protected HausButton continueButton;

    //Variables
    private String lastEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remember_password);
        // Binding must come before setup, because setup dereferences topBar, emailEdit and
        // continueButton.
        ButterKnife.bind(this);
        setup();
    }

    /********* Bindings and set listeners ************/
    private void setup(){
        topBar.setTopBarLeftListener(this);
        setupBundle();
        setupListeners();
    }

    /**
     * Prefills the field from the "email" extra, using an empty string when that key is absent.
     */
    private void setupBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            emailEdit.setText(bundle.getString("email", ""));
        }
    }

    private void setupListeners(){
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous error so that only the outcome of this press is shown.
                emailEdit.setError(null);
                int validationCount = 0;
                // An address that already got status 1 just shows the confirmation dialog again;
                // the counter increase stops sendEmail from running.
                if(!lastEmail.isEmpty() && emailEdit.getText().toString().equals(lastEmail)){
                    confirmationDialog();
                    validationCount ++;
                }
                // The request is sent only when the format matches and no earlier step has
                // counted.
                if(!validEmail(emailEdit.getText().toString())){
                    emailEdit.setError(getText(R.string.required_email).toString());
                    validationCount ++;
                }else if(validationCount == 0){
                    sendEmail();
                }
            }
        });
    }

    /********* Helpers ************/
    /**
     * Send the email to the service
     */
    private void sendEmail(){
        // Sets the email and the device language on the shared MainApplication.userVO, so that
        // object keeps these values afterwards, then sends the whole object as Gson JSON under the
        // "userVO" key.
        hausRelativeLayout.hideKeyboard();
        String url =  RoutesConst.getBaseApplicationURL()+"users/password-recover";
        // Send request
        MainApplication.userVO.setEmail(emailEdit.getText().toString());
        MainApplication.userVO.setLanguage(Locale.getDefault().getLanguage());
        Map<String,Object> params = new HashMap<>();
        params.put("userVO",new Gson().toJson(MainApplication.userVO));
        HausQuery.query(RememberPasswordActivity.this, hausRelativeLayout,url,RememberPasswordActivity.this,"users/password-recover",params,null,true);
    }


    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the normal back handling closes the screen.
        hausRelativeLayout.hideKeyboard();
        super.onBackPressed();
    }

    private boolean validEmail(String value){
        String EMAIL_PATTERN = "([\\w\\.\\-_]+)?\\w+@[\\w-]+(\\.\\w+){1,}";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog has only a positive action, and pressing it runs onBackPressed, which closes the
     * screen.
     */
    private void confirmationDialog(){
        DialogVO dialogVO = new DialogVO();
        dialogVO.imageBackgroundColor = R.color.orange;
        dialogVO.image = getResources().getDrawable(R.drawable.message_img);
        dialogVO.subTitle = getString(R.string.remember_title);
        dialogVO.description = getString(R.string.remember_description);
        dialogVO.positiveText = getString(R.string.ok);
        dialogVO.positiveTextColor = R.color.black;
        DialogUtil.showAlert(this, dialogVO, new DialogUtil.OnDialogEvents() {
            @Override
            public void OnPositiveEvent(DialogInterface dialog) {
                onBackPressed();
            }

            @Override
            public void OnNegativeEvent(DialogInterface dialog) {
            }
        });
    }

    /***********Interface***********/
    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void onKeyboardChange(int keyboardStatus) {

    }

    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        // Status 1 stores the field's text at reply time as lastEmail. Statuses 0 and 2 set their
        // errors and clear lastEmail, as a JSON error or a null reply also do. Any other status
        // changes nothing except hiding the progress.
        switch (type){
            case "users/password-recover":
                if(json != null){
                    try{
                        if(json.getInt("status") == 1){
                            lastEmail = emailEdit.getText().toString();
                            confirmationDialog();
                        }else if(json.getInt("status") == 0){
                            emailEdit.setError(getText(R.string.email_not_exists).toString());
                            lastEmail = "";
                        }else if(json.getInt("status") == 2){
                            emailEdit.setError(getText(R.string.email_not_valid).toString());
                            lastEmail = "";
                        }
                    }catch (JSONException jsonError){
                        lastEmail = "";
                    }
                }else{
                    lastEmail = "";
                }
                // Runs for every reply of this type, including a null one.
                hausRelativeLayout.hideProgress();
                break;
        }
    }
}
