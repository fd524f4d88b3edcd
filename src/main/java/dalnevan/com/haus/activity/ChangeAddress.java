/*
 * Lets the user edit one field of the shared user-direction object and then sends the whole object
 * to the server. onCreate reads MainApplication.userDirectionVO and MainApplication.directionVO.
 * When the direction's house type id is 3, the field edited is the house number; otherwise it is
 * the route typed by the user. Saving checks for non-blank text, writes it into the shared object,
 * serializes that object with Gson and posts it under the "users/update-route" tag.
 * hausQueryResponse then locks the buttons, switches the header to a back state and leaves the
 * screen.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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
import dalnevan.com.haus.model.UserDirectionVO;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONObject;

/**
 * Implements HausQueryListener so HausQuery can hand the server reply back together with the tag
 * string the request was sent under.
 */
public class ChangeAddress extends Activity implements HausQuery.HausQueryListener {

	//components
	private ImageView IMGBack, IMGClose;
	private HausTextView LBCancel;
    private LinearLayout LLClose, LLSave;
    private EditText TXChangeAddress;
    private TextInputLayout LLTXChangeAddress;
    private HausRelativeLayout hausRelativeLayout;

    //variables
    private UserDirectionVO userDirectionVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_address);
        hausRelativeLayout              = (HausRelativeLayout) findViewById(R.id.haus_relative);
		LLClose                         = (LinearLayout) findViewById(R.id.LLClose);
        LLSave                          = (LinearLayout) findViewById(R.id.LLSave);
        TXChangeAddress                 = (EditText) findViewById(R.id.TXChangeAddress);
        LBCancel                        = (HausTextView) findViewById(R.id.LBCancel);
        IMGBack                         = (ImageView) findViewById(R.id.IMGBack);
        IMGClose                        = (ImageView) findViewById(R.id.IMGClose);
        LLTXChangeAddress               = (TextInputLayout) findViewById(R.id.LLTXChangeAddress);
        //applicationData
        userDirectionVO                 = MainApplication.userDirectionVO;

        // Focus goes to the text field as soon as the screen opens, so the user can start editing
        // without tapping it.
        TXChangeAddress.requestFocus();

        // Type id 3 selects the house-number field with the department hint; any other id,
        // including 0, edits the route. The save handler tests the same id, so the value prefilled
        // here is the same field that gets written back.
        if(MainApplication.directionVO.getHouseTypeId() == 3){
            LLTXChangeAddress.setHint(getString(R.string.Departament));
            TXChangeAddress.setText(userDirectionVO.getNumberOfHouse());
        }else{
            TXChangeAddress.setText(userDirectionVO.getRoute_by_user());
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
                // Only the trimmed text is checked for blankness. For example, "   " fails and
                // shows the required-field error without sending anything, but the untrimmed text
                // is what gets stored.
                if(!StringUtil.isBlank(StringUtil.trim(TXChangeAddress.getText().toString()))) {
                    if(MainApplication.directionVO.getHouseTypeId() == 3){
                        userDirectionVO.setNumberOfHouse(TXChangeAddress.getText().toString());
                    }else{
                        userDirectionVO.setRoute_by_user(TXChangeAddress.getText().toString());
                    }
                    saveChanges();
                }else{
                    TXChangeAddress.setError(getString(R.string.required_field));
                }
                // Runs on both paths, so the keyboard closes whether the request went out or the
                // error was shown.
                hausRelativeLayout.hideKeyboard();
            }
        });

	}

    private void saveChanges(){

        // userDirectionVO was read from this same static field in onCreate, so the edit made in
        // the click handler is already visible app-wide before the server replies.
        MainApplication.userDirectionVO = userDirectionVO;

        String url = RoutesConst.getBaseApplicationURL() + "users/update-route";
        Map<String, Object> params = new HashMap<String, Object>();

        // The whole object travels as one JSON string under the single parameter
        // "userDirectionVO", not as separate form fields.
        String json = new Gson().toJson(userDirectionVO);
        params.put("userDirectionVO", json);
        // The tag passed here must match the case label in hausQueryResponse, or the reply is
        // ignored.
        HausQuery.query(ChangeAddress.this, hausRelativeLayout, url, this, "users/update-route", params, null, true);

    }

    @Override
    public void hausQueryResponse(JSONObject response, String ajaxTag) {
        // Only the "users/update-route" tag is handled; any other tag falls to default and does
        // nothing.
        switch (ajaxTag){
            case "users/update-route":
                // Disabling Save and Close before leaving keeps a second tap from sending another
                // request while the screen closes.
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
