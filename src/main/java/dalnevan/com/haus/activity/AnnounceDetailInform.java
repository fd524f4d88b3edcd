/*
 * Shows one announce, read from MainApplication.announceResultVO, with its author, time, love
 * count and comment list, and lets the user love or unlove it, comment on it and share it.
 * onCreate binds the views, then setup fills the header and the comment adapter, and
 * setupListeners wires the touch, key and click handlers. Network calls go through HausQuery with
 * a type string, and the replies for the comment list and for new comments come back to
 * hausQueryResponse, which switches on that string. Community-scope announces are shared through
 * the Android chooser; other scopes go through a Facebook feed dialog that may first need a login,
 * whose result returns through onActivityResult and onFacebookLoginSuccess. Once a comment is
 * posted, pendingRefresh makes the back action post an announce-tab refresh event.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.dialogs.FacebookFeedPublication;
import dalnevan.com.haus.adapter.AnnounceCommentAdapter;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.TabEventBus;
import dalnevan.com.haus.model.AnnounceCommentResultVO;
import dalnevan.com.haus.model.AnnounceCommentVO;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.util.FacebookUtil;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* Class responsible for showing an announce with its comments
* Visual Behavior (Type = Normal)
* Input Text desaparece após o envio de uma nova mensagem
*
* Behavior:
* Obter comentarios
* */
public class AnnounceDetailInform extends Activity implements HausQuery.HausQueryListener, HausRelativeLayout.HausRelativeListener, FacebookUtil.FacebookHelperListener, TopBar.TopBarLeftListener {
    @BindView(R.id.top_bar)
    protected TopBar topBar;
    @BindView(R.id.user_image)
    protected CircleImageView userImage;
    @BindView(R.id.who_say_text)
    protected HausTextView whoSayText;
    @BindView(R.id.hour_text)
    protected HausTextView hourText;
    @BindView(R.id.love_linear)
    protected LinearLayout loveLinear;
    @BindView(R.id.love_image)
    protected ImageView loveImage;
    @BindView(R.id.likes_linear)
    protected LinearLayout likesLinear;
    @BindView(R.id.love_text)
    protected HausTextView loveText;
    @BindView(R.id.share_linear)
    protected LinearLayout shareLinear;
    @BindView(R.id.facebook_login_button)
    protected LoginButton facebookLoginButton;
    @BindView(R.id.message_edit)
    protected EditText messageEdit;

    private RecyclerView commentsRecycler;
    private AnnounceCommentAdapter announceCommentAdapter;
    /**
     * The announce on this screen. It is read from MainApplication in onCreate, its love fields
     * are edited in place by the love toggle, and sharePost replaces it with its argument when
     * that argument is non-null.
     */
    private AnnounceResultVO announceResultVO;
    /**
     * Becomes true after the server accepts a new comment, so that onBackPressed tells the
     * announce tab to reload.
     */
    public boolean pendingRefresh;
    /**
     * Holds the Facebook login flow and its callback manager. It is created in setup, so
     * onActivityResult and the share path depend on setup having run.
     */
    private FacebookUtil facebookUtil;

    /**
     * Root layout. It reports keyboard changes to onKeyboardChange, hides the keyboard and hides
     * the progress shown while a comment is sent.
     */
    private HausRelativeLayout hausRelativeLayout;
    private LinearLayout send_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Attach base initial
        super.onCreate(savedInstanceState);
        //setContentView
        setContentView(R.layout.activity_detail_announce_inform);
        //Bind view
        ButterKnife.bind(this);
        //Get announce info from application
        this.announceResultVO = MainApplication.announceResultVO;
        //Manager UI
        hausRelativeLayout = (HausRelativeLayout) this.findViewById(R.id.haus_relative);
        commentsRecycler = (RecyclerView) this.findViewById(R.id.comments_recycler);
        send_linear = (LinearLayout) this.findViewById(R.id.send_linear);
        // Both calls run after the findViewById lookups above, because setup uses the root layout
        // and the recycler and setupListeners uses send_linear.
        setup();
        setupListeners();
    }

    /*
    * Get facebook login
    * */
    private void getFacebookLogin() {
        //Get token active
        if (AccessToken.getCurrentAccessToken() == null) {
            //Execute
            facebookUtil.execute();
        } else {
            //Share post
            sharePost(announceResultVO);
        }

    }

    private void setupListeners() {
        topBar.setTopBarLeftListener(this);
        //send message
        messageEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch makes the field focusable and focused. Returning false lets the
                // EditText still handle the touch itself, for example to place the cursor.
                messageEdit.setFocusable(true);
                messageEdit.requestFocus();
                return false;
            }
        });
        //key listener
        messageEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Sends only on the key-up of Enter, so one press (down then up) sends once.
                // Returning false passes the key on to the EditText.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendMessage();
                }
                return false;
            }
        });
        //send button
        send_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.getNeighborDataAndShowProfile(announceResultVO.getUserId());
            }
        });
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePost(announceResultVO);
            }
        });
        //Love listener
        loveLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An iLove above zero means the user already loves the announce, so a tap removes
                // the love. For example, iLove 1 with 3 loves becomes iLove 0 with 2 loves and
                // gray styling; otherwise the tap sets iLove to 1, adds one love and uses the
                // primary color. The local state and the UI change before the server is told.
                String action;
                //Check action
                if (announceResultVO.getiLove() > 0) {
                    action = "remove";
                    //Set liked
                    announceResultVO.setiLove(0);
                    //Set loves
                    announceResultVO.setLoves(announceResultVO.getLoves() - 1);
                    //Set color for not liked
                    loveImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_label, null), PorterDuff.Mode.SRC_ATOP);
                    loveText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_label, null));
                } else {
                    action = "add";
                    //Set liked
                    announceResultVO.setiLove(1);
                    //Set loves
                    announceResultVO.setLoves(announceResultVO.getLoves() + 1);
                    //Set color for reacted
                    loveImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_color, null), PorterDuff.Mode.SRC_ATOP);
                    loveText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary_color, null));
                }
                //Set love text
                if (announceResultVO.getLoves() > 0) {
                    loveText.setText("(" + announceResultVO.getLoves() + ") ");
                } else {
                    loveText.setText("");
                }
                //Execute network action
                String url = RoutesConst.getBaseApplicationURL() + "announces/update-like";
                Map<String, Object> params = new HashMap<>();
                params.put("action", action);
                params.put("userId", MainApplication.userVO.getId());
                params.put("announceId", announceResultVO.getId());

                HausQuery.query(AnnounceDetailInform.this, url, null, "announces/update-like", params, true);
            }
        });
    }

    /**
     * Method create UI
     */
    private void setup() {
        // Registers for keyboard changes, which onKeyboardChange turns into scrolls of the comment
        // list.
        hausRelativeLayout.setHausRelativeListener(this);
        //Manager facebook
        facebookUtil = new FacebookUtil(this, facebookLoginButton, this);
        //Check bundle
        if (getIntent().getExtras() != null) {
            //Check action open keyboard
            if (getIntent().getExtras().getBoolean("fromCommentButton")) {
                //Open keyboard
                messageEdit.requestFocus();
            }
        }
        //Set layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        commentsRecycler.setLayoutManager(linearLayoutManager);
        //Set adapter
        this.announceCommentAdapter = new AnnounceCommentAdapter(AnnounceDetailInform.this, announceResultVO);
        commentsRecycler.setAdapter(this.announceCommentAdapter);
        //Set time message
        hourText.setText(announceResultVO.getTimeInfo());
        //Set who said
        whoSayText.setText(StringUtil.getStringJustSpace(announceResultVO.getName()));
        //Set image user
        String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + announceResultVO.getUserImage();
        // The image URL is the image base URL, then "userimages/", then the file name stored on
        // the announce.
        MainApplication.setUserImageByUrl(imageURL, userImage);
        //Get loves
        if (announceResultVO.getLoves() > 0) {
            // With at least one love, the count is shown and a tap on the likes area opens
            // NeighborsReacted for this announce id. The icon and text take the primary color only
            // when iLove is above zero.
            loveText.setText("(" + String.valueOf(announceResultVO.getLoves()) + ")");
            //Set listener for button likes
            likesLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Go to neighbors reacted
                    Intent intent = new Intent(AnnounceDetailInform.this, NeighborsReacted.class);
                    intent.putExtra("announceId", announceResultVO.getId());
                    startActivity(intent);
                }
            });
            //Check i Loved
            if (announceResultVO.getiLove() > 0) {
                loveImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_color, null), PorterDuff.Mode.SRC_ATOP);
                loveText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary_color, null));
            } else {
                loveImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_label, null), PorterDuff.Mode.SRC_ATOP);
                loveText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_label, null));
            }
        } else {
            loveText.setText("");
            loveText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_label, null));
            // With zero loves, a tap on the likes area acts as a tap on the love button. This
            // choice is made once here, and the love toggle does not change it.
            likesLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loveLinear.performClick();
                }
            });
            loveImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_label, null), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void onResume() {
        // Comments are requested each time the screen comes to the foreground, the first start
        // included.
        loadAnnounceComments();
        //Return super
        super.onResume();
    }

    /**
     * The refresh event is posted only when a comment was added on this screen.
     */
    @Override
    public void onBackPressed() {
        //Check any change
        if (pendingRefresh) {
            //Send event refresh
            EventBus.getDefault().post(new TabEventBus.OnAnnounceTabEvent());
        }
        super.onBackPressed();
    }

    @Override
    public void OnTopBarLeftClick() {
        // The top bar's left button behaves exactly like the back key, including the refresh
        // event.
        onBackPressed();
    }

    /**
     * Method send message
     */
    private void sendMessage() {
        //Variable to control errors
        int validationCount = 0;
        //Hide keyboard
        hideInputsModes();
        //Validate message edit
        if (StringUtil.isBlank(StringUtil.trim(messageEdit))) {
            // A message that is blank after trimming counts as an error, so three spaces send
            // nothing. The keyboard was already hidden above in either case.
            validationCount++;
            messageEdit.clearFocus();
        }

        //Check success
        if (validationCount == 0) {
            //Create new announce dto
            AnnounceCommentVO announceCommentVO = new AnnounceCommentVO();
            //announceId
            announceCommentVO.setAnnounceId(announceResultVO.getId());
            //userId from
            announceCommentVO.setFromUserId(MainApplication.userVO.getId());
            //Message
            announceCommentVO.setMessage(StringUtil.toHtmlMessage(messageEdit.getText()));

            //Execute send comment
            String url = RoutesConst.getBaseApplicationURL() + "announces/new-comment";
            // The message is converted with StringUtil.toHtmlMessage, and the whole comment is
            // serialized by Gson into a single announceCommentVO parameter.
            Map<String, Object> params = new HashMap<>();
            params.put("announceCommentVO", new Gson().toJson(announceCommentVO));

            //Send message
            HausQuery.query(AnnounceDetailInform.this, hausRelativeLayout, url, this, "announces/new-comment", params, null, true, true);

            //Facebook logger event
            try {
                // Any exception from analytics logging is only logged, so it cannot undo the
                // comment that was already sent.
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("Comment Inform Announce");
            } catch (Exception e) {
                Log.e("FACEBOOK_EVENT", "EVENT_INFORM_COMMENT");
            }
        }
    }

    /*
    * Close keyboard
    * */
    private void hideInputsModes() {
        hausRelativeLayout.hideKeyboard();
    }

    /*
    * Load Container Announces Comments
    * */
    public void loadAnnounceComments() {
        // Requests the comments of this announce with the user's id and language; the reply
        // arrives in hausQueryResponse under announces/comments. It is called from onResume, from
        // onRestart and after a new comment.
        String url = RoutesConst.getBaseApplicationURL() + "announces/comments";
        Map<String, Object> params = new HashMap<>();
        params.put("announceId", announceResultVO.getId());
        params.put("language", MainApplication.userVO.getLanguage());
        params.put("userId", MainApplication.userVO.getId());

        //Load
        HausQuery.query(AnnounceDetailInform.this, null, url, this, "announces/comments", params, null, false);
    }

    @Override
    protected void onRestart() {
        //Super onRestart
        super.onRestart();
        //Load information
        loadAnnounceComments();
    }

    /*
    * Override queryResponse
    * @type: Type of URL
    * @json: JSONObject Code
    * */
    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        // Dispatches on the type string given to HausQuery.query. Types without a case, such as
        // announces/update-like, are ignored.
        switch (type) {
            case "announces/comments":
                /*
                * Verify container Announce Results
                * */
                if (json != null) {
                    // A null json skips the whole block, so the list stays as it was and is not
                    // scrolled.
                    try {
                    /*
                    * Get itens array
                    * */
                        JSONArray itens = json.getJSONArray("itens");
                        //Loop in array response
                        for (int i = 0; i < itens.length(); i++) {
                    /*
                    * Get Object
                    * */
                            JSONObject announceCommentResultObject = itens.getJSONObject(i);
                            // Each element of the itens array becomes one AnnounceCommentResultVO.
                            // The opt getters give an empty string or 0 for missing keys, so only
                            // a missing itens array or an element that is not an object throws.
                            AnnounceCommentResultVO announceCommentResultVO = new AnnounceCommentResultVO();
                    /*
                    * Initialize from JSONObject
                    * */
                            announceCommentResultVO.setName(announceCommentResultObject.optString("name"));
                            announceCommentResultVO.setUserImage(announceCommentResultObject.optString("userImage"));
                            announceCommentResultVO.setNumberOfHouse(announceCommentResultObject.optString("numberOfHouse"));
                            announceCommentResultVO.setType(announceCommentResultObject.optString("type"));
                            announceCommentResultVO.setId(announceCommentResultObject.optInt("id"));
                            announceCommentResultVO.setFromUserId(announceCommentResultObject.optInt("fromUserId"));
                            announceCommentResultVO.setMessage(announceCommentResultObject.optString("message"));
                            announceCommentResultVO.setDate(announceCommentResultObject.optString("date"));
                            announceCommentResultVO.setTimeInfo(announceCommentResultObject.optString("timeInfo"));
                            announceCommentResultVO.setTime(announceCommentResultObject.optString("time"));
                            announceCommentResultVO.setInactive(announceCommentResultObject.optInt("inactive"));
                    /*
                    * Add item to adapter
                    * */
                            announceCommentAdapter.addItem(announceCommentResultVO);
                        }
                    } catch (JSONException e) {
                        // On a JSON error, comments already added stay in the adapter and the
                        // remaining elements are skipped.
                        Log.e("JSON_ERROR", "ERROR");
                    } finally {
                        //System GC
                        System.gc();
                        //Change
                        commentsRecycler.smoothScrollToPosition(0);
                    }
                }
                break;

            // Any non-null reply counts as success: the field is cleared and pendingRefresh is
            // set. The progress is hidden whether or not json is null.
            case "announces/new-comment":
                /*
                * Verify container Announce Results
                * */
                if (json != null) {
                    //Load information
                    loadAnnounceComments();
                    //Reset message
                    messageClear();
                    pendingRefresh = true;
                    //Load comments
                    loadAnnounceComments();
                }
                //Hide progress
                hausRelativeLayout.hideProgress();
                break;
            default:break;
        }
    }

    /**
     * Method clear message
     */
    private void messageClear() {
        //Reset field
        this.messageEdit.setText("");
        //Clear focus
        this.messageEdit.clearFocus();
    }

    /*
    * Share Post to feed
    * */
    public void sharePost(final AnnounceResultVO announceResultVO) {

        // Community-scope announces are sent to the Android chooser as plain text: the description
        // followed by " ... Haus". Other scopes open the Facebook feed dialog.
        if (announceResultVO.getScope() == AnnounceResultVO.SCOPE_COMMUNITY) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, announceResultVO.getDescription() + " ... Haus");
            startActivity(Intent.createChooser(shareIntent, "send"));
        } else {
            if (announceResultVO != null) {
                // Stores the announce so that onFacebookLoginSuccess shares the same one after the
                // login round trip.
                this.announceResultVO = announceResultVO;
                final FacebookFeedPublication facebookFeedPublication = new FacebookFeedPublication(this, new FacebookFeedPublication.FacebookFeedPublicationListener() {
                    @Override
                    public void OnFacebookFeedPublicationClick(boolean button) {
                        // A true button means the user confirmed. Without a token,
                        // getFacebookLogin starts the login, and its success calls sharePost
                        // again, so the dialog shows once more. With a token, the title and the
                        // post link go out as a feed item, and a toast shows when the request
                        // completes.
                        if (button) {
                            //Check current token facebook
                            if (AccessToken.getCurrentAccessToken() == null) {
                                //Get facebook login
                                getFacebookLogin();
                            } else {
                                //Send
                                facebookUtil.sendFeed(announceResultVO.getTitle(), RoutesConst.getAnnouncesPosts(announceResultVO), new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse response) {
                                        Toast.makeText(AnnounceDetailInform.this, getString(R.string.published_feed), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                });
                //Show
                facebookFeedPublication.show();
            }
        }
        //MetaData
        MetricsUtil.sendMetaData(this, "ANNOUNCE_CLICK_ON_SHARE", String.valueOf(announceResultVO.getId()));
    }

    /*
    * Facebook login succeeded
    * */
    @Override
    public void onFacebookLoginSuccess(LoginResult loginResult) {
        //Share post
        sharePost(announceResultVO);
    }

    /*
    * Facebook login cancel
    * */
    @Override
    public void onFacebookLoginCancel() {

    }

    /*
    * Facebook login error
    * */
    @Override
    public void onFacebookLoginError(FacebookException error) {

    }

    /*
    * OnActivityResult
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the Facebook callback manager, so a login started by
        // facebookUtil can reach the listener methods above.
        super.onActivityResult(requestCode, resultCode, data);
        facebookUtil.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Status 0 scrolls the list toward its end; any other status scrolls it back to position 0.
     */
    @Override
    public void onKeyboardChange(int keyboardStatus) {
        //Scroll to bottom
        if (keyboardStatus == 0) {
            //Got to bottom
            commentsRecycler.smoothScrollToPosition(999999);
        } else {
            commentsRecycler.smoothScrollToPosition(0);
        }
    }
}
