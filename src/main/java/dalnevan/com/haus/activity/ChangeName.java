/*
 * Edits the user's display name. onCreate takes MainApplication.userVO, prefills the field with
 * its name and focuses it. Save requires non-blank trimmed text and posts the raw text as "name"
 * under the "users/update-name" tag. hausQueryResponse writes the name into the shared user object
 * only after a non-empty reply, then locks the buttons and leaves. A null or empty reply shows an
 * error toast and keeps the screen open.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONObject;

/**
 * Implements HausQueryListener so the update-name reply arrives in hausQueryResponse with its tag.
 */
public class ChangeName extends Activity implements HausQuery.HausQueryListener {

	//components
	private ImageView IMGBack, IMGClose;
	private HausTextView LBCancel;
    private LinearLayout LLClose, LLSave;
    private EditText TXChangeName;
    private HausRelativeLayout hausRelativeLayout;

    //variables
    private UserVO userVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
        hausRelativeLayout      = (HausRelativeLayout) findViewById(R.id.haus_relative);
		LLClose                 = (LinearLayout) findViewById(R.id.LLClose);
        LLSave                  = (LinearLayout) findViewById(R.id.LLSave);
        TXChangeName            = (EditText) findViewById(R.id.TXChangeName);
        LBCancel                = (HausTextView) findViewById(R.id.LBCancel);
        IMGBack                 = (ImageView) findViewById(R.id.IMGBack);
        IMGClose                = (ImageView) findViewById(R.id.IMGClose);
        //applicationData
        userVO                  = MainApplication.userVO;

        // The field starts with the current name, so the user edits it rather than retyping it.
        TXChangeName.setText(userVO.getName());
        TXChangeName.requestFocus();

		LLClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        LLSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input such as "   " shows the required-field error and sends
                // nothing; otherwise the untrimmed text is sent.
                if(!StringUtil.isBlank(StringUtil.trim(TXChangeName.getText().toString()))) {
                    saveChanges();
                }else{
                    TXChangeName.setError(getString(R.string.required_field));
                }
                // Runs on both paths, so the keyboard closes after either outcome.
                hausRelativeLayout.hideKeyboard();
            }
        });

	}

    private void saveChanges(){

        // userVO is the object read from this field in onCreate, so the shared user still holds
        // the old name until the reply is handled.
        MainApplication.userVO = userVO;

        String url = RoutesConst.getBaseApplicationURL() + "users/update-name";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", TXChangeName.getText().toString());
        // The tag must match the case label in hausQueryResponse, or the reply is dropped.
        HausQuery.query(ChangeName.this, hausRelativeLayout, url, this, "users/update-name", params, null, true);

    }

    @Override
    public void hausQueryResponse(JSONObject response, String ajaxTag) {
        switch (ajaxTag){
            case "users/update-name":
                        // A null or empty reply hides progress, shows a toast and breaks early,
                        // leaving Save enabled for a retry.
                        if (response == null || response.length() == 0) {
                            hausRelativeLayout.hideProgress();
                            Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The field is read again when the reply arrives, and the name is written
                        // into the shared user object seen by other screens.
                        userVO.setName(TXChangeName.getText().toString());
                        // Save and Close are disabled before leaving so a second tap cannot send
                        // another request.
                        LLSave.setEnabled(false);
                        LLClose.setEnabled(false);
                        IMGBack.setVisibility(View.VISIBLE);
                        IMGClose.setVisibility(View.GONE);
                        LBCancel.setText((getString(R.string.back)));
                        hausRelativeLayout.hideProgress();
                        onBackPressed();
                        break;
            default:
                break;
        }
    }
}
