/*
 * Edits the user's short bio. onCreate binds the views, takes MainApplication.userVO, and prefills
 * the field unless the stored bio is empty or the literal text "null". Save requires non-blank
 * text and posts the raw text as "text" under the "users/update-short-bio" tag. The bio is written
 * into the shared user object only in hausQueryResponse, after a non-empty reply, and then the
 * screen closes. A null or empty reply shows an error toast and keeps the user on the screen.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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
 * Implements HausQueryListener so the reply to the bio request comes back to hausQueryResponse
 * with its tag.
 */
public class ChangeBio extends Activity implements HausQuery.HausQueryListener {

	//components
	private ImageView IMGBack, IMGClose;
	private HausTextView LBCancel;
    private LinearLayout LLClose, LLSave;
    private EditText TXChangeBio;
    private TextInputLayout LLTXChangeBio;
    private HausRelativeLayout hausRelativeLayout;

    //variables
    private UserVO userVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bio);
        hausRelativeLayout              = (HausRelativeLayout) findViewById(R.id.haus_relative);
		LLClose                         = (LinearLayout) findViewById(R.id.LLClose);
        LLSave                          = (LinearLayout) findViewById(R.id.LLSave);
        TXChangeBio                     = (EditText) findViewById(R.id.TXChangeBio);
        LBCancel                        = (HausTextView) findViewById(R.id.LBCancel);
        IMGBack                         = (ImageView) findViewById(R.id.IMGBack);
        IMGClose                        = (ImageView) findViewById(R.id.IMGClose);
        LLTXChangeBio                   = (TextInputLayout) findViewById(R.id.LLTXChangeBio);
        //applicationData
        userVO                          = MainApplication.userVO;

        TXChangeBio.requestFocus();

        // The stored bio can hold the string "null" rather than a Java null, so both that and ""
        // count as no bio and the field is left empty.
        if(!MainApplication.userVO.getBio().equals("null") && !MainApplication.userVO.getBio().equals("")) {
            TXChangeBio.setText(MainApplication.userVO.getBio());
        }

		LLClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        LLSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A whitespace-only entry such as "  " blocks the save and shows the
                // required-field error; otherwise the untrimmed text is sent.
                if(!StringUtil.isBlank(StringUtil.trim(TXChangeBio.getText().toString()))) {
                    saveChanges();
                }else{
                    TXChangeBio.setError(getString(R.string.required_field));
                }
                // Runs on both paths, so the keyboard closes after a save attempt or after the
                // error.
                hausRelativeLayout.hideKeyboard();
            }
        });

	}

    private void saveChanges(){

        // Reassigns the same reference; the bio is stored once the server accepts it.
        MainApplication.userVO = userVO;

        String url = RoutesConst.getBaseApplicationURL() + "users/update-short-bio";
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the field text is sent here; the user object itself is not serialized.
        params.put("text", TXChangeBio.getText().toString());
        // This tag must equal the case label in hausQueryResponse for the reply to be handled.
        HausQuery.query(ChangeBio.this, hausRelativeLayout, url, this, "users/update-short-bio", params, null, true);

    }

    @Override
    public void hausQueryResponse(JSONObject response, String ajaxTag) {
        switch (ajaxTag){
            case "users/update-short-bio":
                // A null or empty JSON object counts as failure: progress is hidden, a toast
                // appears, and break leaves the buttons enabled so the user can save again.
                if (response == null || response.length() == 0) {
                    hausRelativeLayout.hideProgress();
                    Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The field is read again at reply time; because userVO is the same object as
                // MainApplication.userVO, other screens see the new bio from here on.
                userVO.setBio(TXChangeBio.getText().toString());
                // Save and Close are disabled before leaving so no second request can start while
                // the screen closes.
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
