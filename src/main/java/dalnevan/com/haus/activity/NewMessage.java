/*
 * Reads the target user's id and name from the starting intent; on send it builds a private
 * MessageVO from the signed-in user data held statically in MainApplication and posts it, with the
 * user as JSON, to the messages/direct-user route through HausQuery. The reply arrives in
 * hausQueryResponse, matched by the same action string. A reply with status 1 closes the task and
 * reopens MainActivity on its group page; any other reply, or none, shows an unknown-error toast.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.MessageVO;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONObject;

/**
 * Writes a first private message to the neighbour given by the "userId" and "userName" extras.
 * Once sent, the conversation shows as a private chat in the chat tab.
 */
public class NewMessage extends Activity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener {

    private TopBar topBar;
    private EditText messageText;
    private HausRelativeLayout hausRelativeLayout;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);

        // Defaults to 0 when the extra is absent, and that value then goes into the message as the
        // receptor id.
        userId = getIntent().getIntExtra("userId", 0);
        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        messageText = (EditText) findViewById(R.id.message_edit);
        topBar = (TopBar) findViewById(R.id.top_bar);
        topBar.setTitle(getIntent().getStringExtra("userName"));
        topBar.setTopBarLeftListener(this);

        findViewById(R.id.send_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        messageText.requestFocus();
    }

    /**
     * Validates the text, then fills the message from MainApplication's userVO, userDirectionVO
     * and directionVO, which must all be set before this screen sends, or the getters throw
     * NullPointerException.
     */
    private void sendMessage() {
        // Empty, whitespace-only or "null" text is not sent.
        if (StringUtil.isBlank(StringUtil.trim(messageText))) {
            // Marks the field with the required-field error and returns before any request is
            // made.
            messageText.setError(getText(R.string.required_field).toString());
            return;
        }
        hausRelativeLayout.hideKeyboard();

        MessageVO messageVO = new MessageVO();
        messageVO.setFromUserId(MainApplication.userVO.getId());
        messageVO.setName(MainApplication.userVO.getName());
        messageVO.setNumberOfHouse(MainApplication.userDirectionVO.getNumberOfHouse());
        messageVO.setDirectionId(MainApplication.directionVO.getId());
        // For a direct message the receptor is the other user, not a group.
        messageVO.setReceptorId(userId);
        messageVO.setMessage(StringUtil.toHtmlMessage(messageText.getText()));
        messageVO.setOwnerName(MainApplication.userVO.getName());
        messageVO.setType(MessageVO.PRIVATE_MESSAGE);

        // The action string given to HausQuery below must match the case label in
        // hausQueryResponse, or the reply is ignored.
        String url = RoutesConst.getBaseApplicationURL() + "messages/direct-user";
        Map<String, Object> params = new HashMap<>();
        // Both objects travel as JSON strings under fixed keys; the whole signed-in user object is
        // serialised, not just its id.
        params.put("userVO", new Gson().toJson(MainApplication.userVO));
        params.put("messageVO", new Gson().toJson(messageVO));

        // Results come back to this activity through hausQueryResponse, tagged with the action
        // string passed here.
        HausQuery.query(this, hausRelativeLayout, url, this, "messages/direct-user", params, null, true);
    }

    @Override
    public void hausQueryResponse(JSONObject response, String action) {
        switch (action) {
            case "messages/direct-user":
                // Progress is hidden before the status check, so it disappears on success and on
                // failure alike.
                hausRelativeLayout.hideProgress();
                // A null response or any status other than 1 counts as failure; optInt yields 0
                // when the status key is missing.
                if (response != null && response.optInt("status") == 1) {
                    // As after creating a group: close this task and open the chat tab, where the
                    // new private chat is listed.
                    finishAffinity();
                    // After finishAffinity has closed this activity and those below it with the
                    // same affinity, MainActivity is started with TO_GROUP_PAGE set to true.
                    Intent groupIntent = new Intent(NewMessage.this, MainActivity.class);
                    groupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    groupIntent.putExtra(IntentActionsConst.TO_GROUP_PAGE, true);
                    startActivity(groupIntent);
                } else {
                    // The screen stays open with the typed text kept, so the user can send again.
                    Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
