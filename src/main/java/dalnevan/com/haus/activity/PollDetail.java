/*
 * Shows one poll taken from MainApplication.announceResultVO: its author's name, time and image,
 * and a list of comments fed through AnnounceCommentAdapter. Comments are fetched from
 * polls/comments on resume and on restart, and each fetch replaces the adapter with a fresh one.
 * Sending a comment posts it to polls/save-comment and adds a local copy to the list at once. A
 * failed save reloads the list from the server; a successful one clears the input and makes
 * leaving the screen post a tab event on EventBus.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.AnnounceCommentAdapter;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.TabEventBus;
import dalnevan.com.haus.model.AnnounceCommentResultVO;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollDetail extends Activity
        implements HausQuery.HausQueryListener, HausRelativeLayout.HausRelativeListener, TopBar.TopBarLeftListener {

    /**
     * These four views are set by ButterKnife.bind in onCreate; the others are found by id by
     * hand.
     */
    @BindView(R.id.top_bar)
    protected TopBar topBar;
    @BindView(R.id.user_image)
    protected CircleImageView userImage;
    @BindView(R.id.who_say_text)
    protected HausTextView whoSayText;
    @BindView(R.id.hour_text)
    protected HausTextView hourText;
    private EditText messageText;
    private LinearLayout buttonSend;
    private RecyclerView commentsRecycler;
    private HausRelativeLayout hausRelativeLayout;
    private AnnounceCommentAdapter announceCommentAdapter;
    private AnnounceResultVO announceResultVO;
    /**
     * Set once a comment save succeeds; makes onBackPressed post an OnAnnounceTabEvent.
     */
    private boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_poll);
        ButterKnife.bind(this);

        topBar.setTopBarLeftListener(this);

        // The poll must already be in MainApplication, since every later step reads it, starting
        // with the name and start time below.
        announceResultVO = MainApplication.announceResultVO;
        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        commentsRecycler = (RecyclerView) findViewById(R.id.comments_recycler);
        buttonSend = (LinearLayout) findViewById(R.id.send_linear);
        messageText = (EditText) findViewById(R.id.message_edit);
        hausRelativeLayout.setHausRelativeListener(this);

        // The fromCommentButton extra puts the cursor in the message box straight away.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("fromCommentButton")) {
                messageText.requestFocus();
            }
        }

        whoSayText.setText(announceResultVO.getName());
        hourText.setText(announceResultVO.getStartTime());

        // The image URL is the images base, then userimages/, then the file name stored on the
        // poll.
        String userUrl = RoutesConst.getBaseApplicationURLImages() + "userimages/" + announceResultVO.getUserImage();

        // The listener sets the bitmap itself and returns false, so Glide still delivers it to the
        // target as well; the default user icon covers both loading and errors.
        Glide.with(this).load(userUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                userImage.setImageBitmap(resource);
                return false;
            }
        }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(userImage);

        setup();
        setupListeners();
    }

    private void setup() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // The adapter built here is only a starting point, as each comments response installs a
        // new one.
        commentsRecycler.setHasFixedSize(true);
        commentsRecycler.setLayoutManager(linearLayoutManager);

        announceCommentAdapter = new AnnounceCommentAdapter(this, this.announceResultVO);

        commentsRecycler.setAdapter(announceCommentAdapter);
    }

    private void setupListeners() {
        // Focus is forced on touch; returning false lets the view go on handling the touch as
        // usual.
        messageText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                messageText.setFocusable(true);
                messageText.requestFocus();

                return false;
            }
        });

        messageText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter sends on key release only, so one press sends once; returning false passes
                // the event on to the view.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            sendMessage();
                            break;
                    }
                }
                return false;
            }
        });

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including the first start. Each result rebuilds
        // the list before its items are added with addItem.
        loadPollComments();

        super.onResume();
    }

    public void loadPollComments() {
        String url = RoutesConst.getBaseApplicationURL() + "polls/comments";
        Map<String, Object> params = new HashMap<>();
        params.put("pollId", String.valueOf(announceResultVO.getId()));

        HausQuery.query(this, null, url, this, "polls/comments", params, null, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        loadPollComments();
    }

    private void sendMessage() {
        // Counts failed checks; only a blank trimmed message fails, and the comment is sent only
        // when the count stays 0.
        int validationCount = 0;

        // The keyboard is hidden whether or not the message passes.
        hideInputsModes();

        if (StringUtil.isBlank(StringUtil.trim(messageText))) {
            validationCount++;
            messageText.clearFocus();
        }

        if (validationCount == 0) {
            String url = RoutesConst.getBaseApplicationURL() + "polls/save-comment";
            Map<String, Object> params = new HashMap<>();
            params.put("pollId", announceResultVO.getId());
            // The server gets the message through toHtmlMessage, while the local copy below keeps
            // the raw text.
            params.put("message", StringUtil.toHtmlMessage(messageText.getText()));

            HausQuery.query(this, hausRelativeLayout, url, this, "polls/save-comment", params, null, true, true);

            // Local copy shown before the server answers: its id is the adapter's last index plus
            // one and its time fields read just now. A failed save reloads the list, which drops
            // it, and any later fetch replaces it with the server's data.
            AnnounceCommentResultVO announceCommentResultVO = new AnnounceCommentResultVO();
            announceCommentResultVO.setName(MainApplication.userVO.getName());
            announceCommentResultVO.setUserImage(MainApplication.userVO.getImage());
            announceCommentResultVO.setId(announceCommentAdapter.getLastIndex() + 1);
            announceCommentResultVO.setFromUserId(MainApplication.userVO.getId());
            announceCommentResultVO.setMessage(messageText.getText().toString());
            announceCommentResultVO.setDate(getString(R.string.just_now));
            announceCommentResultVO.setTimeInfo(getString(R.string.just_now));
            announceCommentResultVO.setTime(getString(R.string.just_now));
            announceCommentResultVO.setInactive(0);

            announceCommentAdapter.addItem(announceCommentResultVO);
        }
    }

    private void hideInputsModes() {
        hausRelativeLayout.hideKeyboard();
    }

    private void messageClear() {
        messageText.setText("");
        messageText.clearFocus();
    }

    @Override
    public void onBackPressed() {
        if (pendingRefresh) {
            EventBus.getDefault().post(new TabEventBus.OnAnnounceTabEvent());
        }

        super.onBackPressed();
    }

    @Override
    public void hausQueryResponse(JSONObject jsonObject, String route) {
        switch (route) {
            case "polls/comments":
                if (jsonObject != null) {
                    try {
                        JSONArray itens = jsonObject.getJSONArray("result");

                        // A new adapter for each response, so the list holds exactly the fetched
                        // comments and no earlier local copies.
                        announceCommentAdapter = new AnnounceCommentAdapter(this, this.announceResultVO);
                        commentsRecycler.setAdapter(announceCommentAdapter);

                        for (int i = 0; i < itens.length(); i++) {
                            JSONObject announceCommentResultObject = itens.getJSONObject(i);
                            AnnounceCommentResultVO announceCommentResultVO = new AnnounceCommentResultVO();
                            // optString and optInt give an empty string or 0 for a missing key
                            // instead of throwing; only getJSONArray or getJSONObject can reach
                            // the catch.
                            announceCommentResultVO.setName(announceCommentResultObject.optString("userName"));
                            announceCommentResultVO.setUserImage(announceCommentResultObject.optString("userImage"));
                            announceCommentResultVO.setNumberOfHouse(announceCommentResultObject.optString("numberOfHouse"));
                            announceCommentResultVO.setId(announceCommentResultObject.optInt("id"));
                            announceCommentResultVO.setFromUserId(announceCommentResultObject.optInt("userId"));
                            announceCommentResultVO.setMessage(announceCommentResultObject.optString("message"));
                            announceCommentResultVO.setDate(announceCommentResultObject.optString("date"));
                            announceCommentResultVO.setTimeInfo(announceCommentResultObject.optString("timeInfo"));
                            announceCommentResultVO.setTime(announceCommentResultObject.optString("time"));
                            announceCommentResultVO.setInactive(announceCommentResultObject.optInt("userInactive"));

                            announceCommentAdapter.addItem(announceCommentResultVO);
                        }
                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    } finally {
                        // Runs after both success and a parse error so the list lays out again.
                        commentsRecycler.requestLayout();
                    }
                }
                break;
            case "polls/save-comment":
                if (jsonObject != null) {
                    // The input is cleared only on success, so after a failed send the text stays
                    // in the box for another try.
                    hausRelativeLayout.hideProgress();

                    messageClear();

                    pendingRefresh = true;
                } else {
                    hausRelativeLayout.hideProgress();
                    loadPollComments();
                }
                break;
        }
    }

    @Override
    public void onKeyboardChange(int opened) {
        // 0 scrolls to a very large position to move to the end of the list; any other value
        // scrolls to the top.
        if (opened == 0) {
            commentsRecycler.smoothScrollToPosition(999999);
        } else {
            commentsRecycler.smoothScrollToPosition(0);
        }

        // Each keyboard change sets this listener again; tapping the image opens the poll author's
        // profile.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.getNeighborDataAndShowProfile(announceResultVO.getUserId());
            }
        });
    }

    /**
     * The top bar's left button acts like the back button, including the refresh event.
     */
    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
