/*
 * Creates a chat group from a name and a public or private toggle. A new GroupVO is placed on
 * MainApplication at start. Continue checks the name, fills that GroupVO with the name, owner id
 * and locked flag, and posts it with the user and direction to "groups/create". A non-null
 * response closes this task's activities and opens MainActivity at the group page. The progress
 * view is hidden in either case.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.GroupVO;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONObject;

public class NewChat extends Activity implements HausQuery.HausQueryListener {

    private HausTextView TXTypeGroup;
    private ImageView IMGLockRef;
    private EditText TXName;
    /**
     * false means public and true means private. It maps to locked 0 or 1 on the group.
     */
    private boolean lock = false;
    private HausRelativeLayout hausRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat);

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);

        ((MainApplication) getApplication()).groupVO = new GroupVO();

        TXName = (EditText) findViewById(R.id.name_edit);
        LinearLayout BTContinue = (LinearLayout) findViewById(R.id.continue_button);
        final LinearLayout BTBack = (LinearLayout) findViewById(R.id.back_linear);
        LinearLayout LLLockUnlock = (LinearLayout) findViewById(R.id.LLLockUnlock);
        TXTypeGroup = (HausTextView) findViewById(R.id.TXTypeGroup);
        IMGLockRef = (ImageView) findViewById(R.id.IMGLockRef);

        BTBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewChat.this.onBackPressed();
            }
        });

        LLLockUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and updates the label and icon together, so the UI
                // always matches what will be sent.
                if (!lock) {
                    lock = true;
                    TXTypeGroup.setText(getResources().getString(R.string.private_label));
                    IMGLockRef.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock_black_24dp));
                } else {
                    lock = false;
                    TXTypeGroup.setText(getResources().getString(R.string.public_label));
                    IMGLockRef.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock_open_black_24dp));
                }
            }
        });

        BTContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts failed checks. Only the name is checked, so the request goes out only
                // when this stays 0.
                int errorCount = 0;

                // A name of only whitespace counts as blank and shows the required-field error on
                // the input.
                if (StringUtil.isBlank(StringUtil.trim(TXName))) {
                    TXName.setError(getText(R.string.required_field).toString());
                    errorCount++;
                }

                // Closing the keyboard first keeps it from staying over the progress view while
                // the request runs.
                if (errorCount == 0) {
                    hausRelativeLayout.hideKeyboard();

                    ((MainApplication) getApplication()).groupVO.setName(TXName.getText().toString());
                    ((MainApplication) getApplication()).groupVO.setOwnerId(((MainApplication) getApplication()).userVO.getId());
                    ((MainApplication) getApplication()).groupVO.setLocked(lock ? 1 : 0);

                    String URL = RoutesConst.getBaseApplicationURL() + "groups/create";

                    Map<String, Object> params = new HashMap<>();
                    // groupVO is read here through the class name, so it is a static field. The
                    // values set above through the instance are the ones serialized.
                    params.put("userVO", new Gson().toJson(MainApplication.userVO));
                    params.put("directionVO", new Gson().toJson(MainApplication.directionVO));
                    params.put("groupVO", new Gson().toJson(MainApplication.groupVO));

                    // The action string here must match the case label in hausQueryResponse.
                    HausQuery.query(NewChat.this, hausRelativeLayout, URL, NewChat.this, "groups/create", params, null, true);
                }
            }
        });

        setupFocus();
    }

    /**
     * Focus moves from the name field straight to Continue, and the name field gets focus on open.
     */
    private void setupFocus() {
        TXName.setNextFocusDownId(R.id.continue_button);
        TXName.requestFocus();
    }

    @Override
    public void hausQueryResponse(JSONObject response, String action) {
        switch (action) {
            case "groups/create":

                if (response != null) {
                    // finishAffinity closes this activity and those below it in the task before
                    // MainActivity starts with the group-page extra set to true.
                    finishAffinity();
                    Intent groupIntent = new Intent(NewChat.this, MainActivity.class);
                    groupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    groupIntent.putExtra(IntentActionsConst.TO_GROUP_PAGE, true);
                    startActivity(groupIntent);
                }

                // Runs on both null and non-null responses, so the progress view never stays
                // visible.
                hausRelativeLayout.hideProgress();

                break;
            default:
                break;
        }
    }

}
