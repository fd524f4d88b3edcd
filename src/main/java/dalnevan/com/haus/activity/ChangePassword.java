/*
 * Lets the signed-in user set a new password. The save row checks that the first field is filled
 * and that both fields match. It then writes the password onto the shared user and posts the
 * serialized user to users/update-password through HausQuery. On a non-null reply,
 * hausQueryResponse locks the buttons, replaces the locally stored credentials and leaves the
 * screen. The close row only goes back.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.UserData;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONObject;

public class ChangePassword extends Activity implements HausQuery.HausQueryListener{

    private ImageView IMGBack;
    private ImageView IMGClose;
    private LinearLayout LLClose;
    private LinearLayout LLSave;
    private HausTextView LBCancel;
    private EditText TXChangePassword1;
    private EditText TXChangePassword2;
    private UserVO userVO;
    private HausRelativeLayout hausRelativeLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        this.hausRelativeLayout = findViewById(R.id.haus_relative);
        this.LLClose = findViewById(R.id.LLClose);
        this.LLSave = findViewById(R.id.LLSave);
        this.TXChangePassword1 = findViewById(R.id.TXChangePassword1);
        this.TXChangePassword2 = findViewById(R.id.TXChangePassword2);
        this.LBCancel = findViewById(R.id.LBCancel);
        this.IMGBack = findViewById(R.id.IMGBack);
        this.IMGClose = findViewById(R.id.IMGClose);
        // This is the same object as MainApplication.userVO, so setting the password below changes
        // the shared user at once, before the server answers.
        this.userVO = MainApplication.userVO;
        TXChangePassword1.requestFocus();
        this.LLClose.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                onBackPressed();
            }
        });
        this.LLSave.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Checks run in order. A blank first field gets the required-field error, and
                // matching fields are saved. A mismatch puts the wrong-password error on the
                // second field only when that field has text, so "abc" against "" shows no error.
                // The keyboard is hidden in every case.
                if (!StringUtil.isBlank(StringUtil.trim(TXChangePassword1.getText().toString()))){
                    if (TXChangePassword1.getText().toString().equals(TXChangePassword2.getText().toString())){

                        userVO.setPassword(TXChangePassword1.getText().toString());
                        saveChanges();
                    } else if (!StringUtil.isBlank(StringUtil.trim(TXChangePassword2.getText().toString()))){
                        TXChangePassword2.setError(getString(R.string.wrong_password));
                    }
                }else{
                    TXChangePassword1.setError(getString(R.string.required_field));
                }
                hausRelativeLayout.hideKeyboard();
            }
        });
    }

    private void saveChanges(){
        MainApplication.userVO = userVO;
        final String url = RoutesConst.getBaseApplicationURL() + "users/update-password";
        final Map<String, Object> ajaxParams = new HashMap<>();
        ajaxParams.put("userVO", new Gson().toJson(userVO));
        // The route string is also the type tag that hausQueryResponse switches on, so the two
        // must stay identical.
        HausQuery.query(this, hausRelativeLayout, url, this, "users/update-password", ajaxParams, null, true);
    }

    @Override
    public void hausQueryResponse(JSONObject json, final String type){
        switch (type){
            case "users/update-password":
            if (json != null){
            // Any non-null reply counts as success. Both rows are disabled so the request cannot
            // be sent again, and the close icon gives way to a back arrow with a back label.
            this.LLSave.setEnabled(false);
            this.LLClose.setEnabled(false);
            this.IMGBack.setVisibility(View.VISIBLE);
            this.IMGClose.setVisibility(View.GONE);
            this.LBCancel.setText(getString(R.string.back));
            UserData userData = new UserData(this);
            // The stored credentials are deleted and rewritten with the email and the new
            // password, so later UserData reads see the new password.
            userData.deleteUser();
            new UserData(this).setUser(userVO.getEmail(), userVO.getPassword());

            onBackPressed();

            }
            // Progress is hidden for this type whether or not a reply arrived.
            hausRelativeLayout.hideProgress();
            break;
        }
    }
}
