/*
 * Shows one group's message thread and sends new messages to it. setup reads the group from the
 * launching intent as JSON, prepares the RecyclerView with a MessageAdapter, then asks the server
 * for the group's silent setting and its messages. Every HausQuery reply comes back through
 * hausQueryResponse, keyed by the route string. Sending adds the message to the adapter at once,
 * then posts it to the server and hands the whole adapter list to HausQuery.setSyncData. While the
 * activity is started it listens on the default EventBus, and an incoming message for this group
 * reloads the whole thread.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.MessageAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.ChatEventBus;
import dalnevan.com.haus.eventbus.TabEventBus;
import dalnevan.com.haus.model.GroupResultVO;
import dalnevan.com.haus.model.GroupVO;
import dalnevan.com.haus.model.MessageVO;
import dalnevan.com.haus.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends Activity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener,
        HausRelativeLayout.HausRelativeListener{

    @BindView(R.id.top_bar)
    protected TopBar topBar;
    /**
     * setScrollDown passes this fixed position to smoothScrollToPosition, where the non-smooth
     * branch uses the last item's index instead.
     */
    private final int countReference = 999999999;
    private GroupVO groupVO;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView chats_recycler;
    @BindView(R.id.message_edit)
    protected EditText messageText;
    /**
     * Rebuilt on each loadGroupMessages call. sendMessage reads its hashCode, so a load must have
     * created it before any message is sent.
     */
    private Map<String, Object> chatListMap;
    private MessageAdapter messageAdapter;
    /**
     * Turned on when a finger lifts near the end of the list and off by any drag; sendMessage and
     * the save reply turn it back on.
     */
    private boolean autoScroll = true;
    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;
    private GroupResultVO groupResultVO = new GroupResultVO();
    @BindView(R.id.send_linear)
    protected LinearLayout sendLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        setup();
    }

    private void setup(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // The group arrives as a JSON string under GroupVO.SERIALIZABLE_NAME. With no extras,
            // groupVO stays null and the error branch below runs.
            groupVO = new Gson().fromJson(bundle.getString(GroupVO.SERIALIZABLE_NAME), GroupVO.class);
        }
        if (groupVO != null && groupVO.getName() != null) {
            topBar.setTitle(groupVO.getName());


            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            linearLayoutManager = new LinearLayoutManager(this);
            chats_recycler = findViewById(R.id.chats_recycler);
            chats_recycler.setLayoutManager(linearLayoutManager);
            chats_recycler.setHasFixedSize(true);
            messageAdapter = new MessageAdapter(this, new ArrayList<MessageVO>());
            chats_recycler.setAdapter(messageAdapter);
            chats_recycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // With 20 items, a finger lift re-enables autoScroll when the last fully
                    // visible position is 14 or more. Returning false lets the RecyclerView still
                    // handle the touch.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= messageAdapter.getItems().size() - 6) {
                        autoScroll = true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE
                            && autoScroll) {
                        autoScroll = false;
                    }
                    return false;
                }
            });
            ((MainApplication) getApplication()).releaseAllNotifications();
            getSilentType();
            loadGroupMessages();
            // The groups/messages reply hides this progress, whether or not it carried data.
            hausRelativeLayout.showProgress();
        }else{
            // Without a group or a group name, the screen shows an unknown-error toast and goes
            // back. setupListeners below still runs on this path.
            Toast.makeText(this, getResources().getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Because it registers in onStart and unregisters in onStop, message events arrive only
        // while the activity is started. The subscription delivers them on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatEventBus.OnMessageEvent event){
        // Events for other groups are ignored. A match fetches the full message list again rather
        // than appending the single message.
        if (event.messageVO.getReceptorId() == groupVO.getId()) {
            loadGroupMessages();
            setScrollDown(true);
        }
    }

    private void setupListeners(){
        topBar.setTopBarLeftListener(this);
        hausRelativeLayout.setHausRelativeListener(this);

        messageText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter sends, so one press sends one message; returning false
                // leaves the key to the text field as well.
                if (((event.getAction() == KeyEvent.ACTION_UP)) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendMessage();
                }
                return false;
            }
        });

        sendLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The send row reacts when the finger lifts, and returning false leaves the touch
                // unconsumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    sendMessage();
                }
                return false;
            }
        });
    }

    private void setScrollDown(final boolean smooth){
        runOnUiThread(new Runnable() {
            public void run() {
                if (smooth) {
                    chats_recycler.smoothScrollToPosition(countReference);
                } else {
                    linearLayoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
                }


            }
        });
    }

    private void sendMessage() {
        int validationCount = 0;

        // validationCount counts failed checks. A blank or all-space message adds one, and nothing
        // is sent.
        if (StringUtil.isBlank(StringUtil.trim(messageText))) {
            validationCount++;

        }

        if (validationCount == 0) {

            // The text is converted to HTML before the field is cleared, so clearing does not
            // affect the sent message.
            String message = StringUtil.toHtmlMessage(messageText.getText());

            messageText.setText("");
            MessageVO messageVO = new MessageVO();
            messageVO.setFromUserId(MainApplication.userVO.getId());
            messageVO.setName(MainApplication.userVO.getName());
            messageVO.setNumberOfHouse(MainApplication.userDirectionVO.getNumberOfHouse());
            messageVO.setDirectionId(MainApplication.directionVO.getId());
            messageVO.setReceptorId(groupVO.getId());
            messageVO.setMessage(message);
            messageVO.setGroupName(groupVO.getName());
            messageVO.setOwnerName(MainApplication.userVO.getName());
            if (groupVO.getType() == GroupResultVO.GROUP_TYPE) {
                messageVO.setType(MessageVO.GROUP_MESSAGE);
            } else {
                messageVO.setType(MessageVO.PRIVATE_MESSAGE);
            }
            messageVO.setTimeInfo(getString(R.string.just_now));
            // The local id is one past the last listed message, so a last id of 41 gives 42. With
            // an empty list, no id is set here.
            if (messageAdapter.getItems().size() > 0) {
                int lastChatId = messageAdapter.getItems().get(messageAdapter.getItems().size()-1).getId();
                lastChatId += 1;
                messageVO.setId(lastChatId);
            }

            final String url = RoutesConst.getBaseApplicationURL() + "messages/save";
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("messageVO", new Gson().toJson(messageVO));

            // The message joins the list before the server call, so it shows right away. The save
            // reply then scrolls down and hides progress.
            messageAdapter.addItemWithoutFilter(messageVO);
            HausQuery.query(this, hausRelativeLayout, url, this, "messages/save", paramsMap, null, false);

            // The sync payload wraps the adapter's whole list, new message included, in an "itens"
            // object. It is tagged with the same route and chatListMap's hash code.
            HausQuery.setSyncData("messages/save", "{\"itens\":" + new Gson().toJson(messageAdapter.getItems()) + "}", this, Chat.this, chatListMap.hashCode());

            autoScroll = true;
            setScrollDown(true);

        }
    }

    private void loadGroupMessages(){
        final String url = RoutesConst.getBaseApplicationURL() + "groups/messages";
        chatListMap = new HashMap<String, Object>();
        chatListMap.put("language", MainApplication.userVO.getLanguage());
        chatListMap.put("groupVO", new Gson().toJson(groupVO));
        chatListMap.put("userId", new Gson().toJson(MainApplication.userVO.getId()));

        HausQuery.query(this, hausRelativeLayout, url, Chat.this, "groups/messages", chatListMap, null, false);
    }

    private void getSilentType(){
        final String url = RoutesConst.getBaseApplicationURL() + "groups/silent-info";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", new Gson().toJson(MainApplication.userVO.getId()));
        paramsMap.put("groupId", groupVO.getId());

        HausQuery.query(this, hausRelativeLayout, url, Chat.this, "groups/silent-info", paramsMap, null, false);
    }

    @Override
    public void onBackPressed(){
        // The chat-tab event is posted before the activity goes back and finishes.
        EventBus.getDefault().post(new TabEventBus.OnChatTabEvent());
        super.onBackPressed();
        finish();
    }

    private void sendSilenceType(final int type){
        final String url = RoutesConst.getBaseApplicationURL() + "groups/silent-update";
        groupResultVO.setGroupId(groupVO.getId());
        Map<String, Object> params = new HashMap<>();
        params.put("userId", new Gson().toJson(MainApplication.userVO.getId()));
        params.put("groupId", new Gson().toJson(groupResultVO.getGroupId()));
        params.put("type", type);

        HausQuery.query(this, null, url, Chat.this, "groups/silent-update", params, null, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void hausQueryResponse(JSONObject json, final String type) {
        switch (type){
            case "groups/messages":
                if (json != null){
                    try {
                        // Each item is copied field by field with opt getters, so missing keys
                        // fall back to defaults; only a missing "itens" array throws
                        // JSONException. toGroupId becomes the receptor id that onMessageEvent
                        // compares with the group id.
                        JSONArray itens = json.getJSONArray("itens");
                        ArrayList<MessageVO> values = new ArrayList<>();
                        for (int i = 0; i < itens.length(); i ++){

                            JSONObject messageResultJObject = itens.getJSONObject(i);
                            MessageVO messageVO = new MessageVO();
                            messageVO.setName(messageResultJObject.optString("name"));
                            messageVO.setDate(messageResultJObject.optString("date"));
                            messageVO.setFromUserId(messageResultJObject.optInt("fromUserId"));
                            messageVO.setDirectionId(messageResultJObject.optInt("directionId"));
                            messageVO.setId(messageResultJObject.optInt("id"));
                            messageVO.setImage(messageResultJObject.optString("image"));
                            messageVO.setMessage(messageResultJObject.optString("message"));
                            messageVO.setNumberOfHouse(messageResultJObject.optString("numberOfHouse"));
                            messageVO.setReceptorId(messageResultJObject.optInt("toGroupId"));
                            messageVO.setType(messageResultJObject.optInt("type"));
                            messageVO.setDateTime(messageResultJObject.optString("dateTime"));
                            messageVO.setTimeInfo(messageResultJObject.optString("timeInfo"));
                            messageVO.setInactive(messageResultJObject.optInt("inactive"));
                            values.add(messageVO);
                        }

                        messageAdapter.addAll(values);

                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR", e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Chat.this, getResources().getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }finally{
                        // Runs whether or not parsing failed, and jumps to the last message
                        // without animation.
                        setScrollDown(false);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hausRelativeLayout.hideProgress();
                    }
                });
                break;
            case "messages/save":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setScrollDown(true);
                        autoScroll = true;
                        hausRelativeLayout.hideProgress();
                    }
                });
                break;
            case "groups/silent-info":
                if (json != null) {
                    try {
                        // If the reply has no integer silentType, it is ignored and the group
                        // keeps its current silent setting.
                        groupVO.setSilentType(json.getInt("silentType"));
                    } catch (Exception e) {

                    }
                }
                break;
            case "groups/silent-update":

                break;
        }
    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void onKeyboardChange(int keyboardStatus) {
        // A status of 0 jumps the list to its last message without animation.
        if (keyboardStatus == 0) {
            setScrollDown(false);
        }
    }
}
