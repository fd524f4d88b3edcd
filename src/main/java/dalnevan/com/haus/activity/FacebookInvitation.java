/*
 * Lets the user pick Facebook friends and invite them with one tagging Graph request, logging a
 * metric for each outcome. On creation it starts the Facebook login when no access token exists;
 * otherwise it loads the friend list at once, and a successful login leads to the same load. The
 * loaded friends are kept in a field and shown through an adapter that the search box narrows by
 * name. Pressing continue collects the selected friends, sends the request and then leaves. Every
 * exit goes through back(), which records either the invited count or a cancel.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.Locale;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.FriendsFacebookAdapter;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.EditFilter;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.model.FacebookFriendVO;
import dalnevan.com.haus.util.FacebookUtil;
import dalnevan.com.haus.util.MetricsUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookInvitation extends Activity implements FacebookUtil.FacebookHelperListener, TopBar.TopBarLeftListener {

    // region Layout
    @BindView(R.id.top_bar)
    protected TopBar topBar;
    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;
    @BindView(R.id.facebook_login_button)
    protected LoginButton facebookLoginButton;
    @BindView(R.id.continue_button)
    protected HausButton continueButton;
    @BindView(R.id.contacts_recycler)
    protected RecyclerView friendsRecycler;
    @BindView(R.id.edit_filter)
    protected EditFilter friendsFilter;
    // endregion

    private ArrayList<FacebookFriendVO> facebookFriendVOs;
    private FriendsFacebookAdapter friendsFacebookAdapter;
    private FacebookUtil facebookUtil;
    /**
     * Incremented once per selected friend when continue is pressed; back() reads it to choose
     * between the invited and canceled metrics, so it must hold its final value before back()
     * runs.
     */
    private int invitedUsers = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_invitation);
        ButterKnife.bind(this);
        setup();
        setupListeners();
    }

    /**
     * Called once from onCreate after ButterKnife.bind, so every bound view is already set here.
     */
    private void setup() {
        topBar.setTopBarLeftListener(this);
        // setup filter
        friendsFilter.setEditSearchOnListener(new EditFilter.EditSearchOnListener() {
            @Override
            public void OnTextChanged(String s) {
                filter(s);
            }
        }, hausRelativeLayout);
        // facebook util and login button
        this.facebookUtil = new FacebookUtil(this, facebookLoginButton, this);
        // Without a token the work is handed to facebookUtil.execute(), and the list is fetched
        // later from onFacebookLoginSuccess; with a token the fetch starts right away.
        if (AccessToken.getCurrentAccessToken() == null) {
            this.facebookUtil.execute();
        } else {
            getFacebookFriendsList();
        }
        // recycler
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        friendsFacebookAdapter = new FriendsFacebookAdapter();
        friendsRecycler.setLayoutManager(linearLayoutManager);
        friendsRecycler.setAdapter(friendsFacebookAdapter);
        MetricsUtil.sendMetaData(this, "LOAD_INVITE_FRIENDS_BY_FACEBOOK_SCREEN");
    }

    private void setupListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button at once keeps a second tap from sending another request or
                // adding to invitedUsers again.
                continueButton.setEnabled(false);
                hausRelativeLayout.showProgress();
                String tags = "";
                // get all friends selected and add id separated by a comma
                filter("");
                ArrayList<FacebookFriendVO> facebookFriendVOs = friendsFacebookAdapter.getAll();
                // Builds a comma list of the selected ids and counts them: for selected ids 11 and
                // 42, tags becomes "11,42," and invitedUsers is 2, and the trailing comma is cut
                // below.
                for (int i = 0; i < facebookFriendVOs.size(); i++) {
                    if (facebookFriendVOs.get(i).isSelected()) {
                        tags += facebookFriendVOs.get(i).getId() + ",";
                        invitedUsers++;
                    }
                }
                // check if facebookFriends id contains some element
                if (tags.length() > 0) {
                    MetricsUtil.sendMetaData(FacebookInvitation.this, "LOAD_INVITE_FRIENDS_BY_FACEBOOK_BUTTON_BEFORE_DIALOG");
                    // delete the last ',' char
                    tags = tags.substring(0, tags.length() - 1);
                    // send invitation to friends
                    String lang = MainApplication.userVO.getLanguage();
                    // The device country overrides the user's language for three countries: a
                    // device in CL gives lang "cl", so the invite path starts with /cl/, while any
                    // other country keeps the user's language.
                    if (Locale.getDefault().getCountry().toLowerCase().equals("cl")) {
                        lang = "cl";
                    } else if (Locale.getDefault().getCountry().toLowerCase().equals("ve")) {
                        lang = "ve";
                    } else if (Locale.getDefault().getCountry().toLowerCase().equals("co")) {
                        lang = "co";
                    }
                    String url = "https://homeapp.example/" + lang + "/invite";
                    // Both branches of the callback end in back(), so the screen closes after the
                    // send whether or not it succeeded.
                    facebookUtil.sendInviteTaggingFriends(tags, "", url, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            hausRelativeLayout.hideProgress();
                            if (response.getError() != null) {
                                // Nothing was sent, so back() reports a cancel.
                                invitedUsers = 0;
                            } else {
                                MetricsUtil.sendMetaData(FacebookInvitation.this, "LOAD_INVITE_FRIENDS_BY_FACEBOOK_COMPLETED");
                            }
                            back();
                        }
                    });
                } else {
                    // No friend was selected, so invitedUsers is still 0 and back() logs a cancel.
                    back();
                }
            }
        });
    }

    /**
     * Case-insensitive substring match on the full name: with text "an", both "Ana" and "Juan" are
     * kept. Empty text passes the whole list. Either way, the result goes to the adapter's addAll.
     */
    public void filter(String text) {
        text = text.toLowerCase();
        // Before the friend list has loaded there is nothing to filter, so typing has no effect.
        if (facebookFriendVOs == null) {
            return;
        }
        ArrayList<FacebookFriendVO> filteredList = new ArrayList<>();
        if (text.length() > 0) {
            for (FacebookFriendVO facebookFriendVO : facebookFriendVOs) {
                String name = facebookFriendVO.getName().toLowerCase();
                if (name.contains(text)) {
                    filteredList.add(facebookFriendVO);
                }
            }
            friendsFacebookAdapter.addAll(filteredList);
        } else {
            friendsFacebookAdapter.addAll(facebookFriendVOs);
        }
    }

    /**
     * Rebuilds the friend list from the response's "data" array and shows a progress indicator
     * while the request runs.
     */
    private void getFacebookFriendsList() {
        hausRelativeLayout.showProgress();
        facebookUtil.getFriendList(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                facebookFriendVOs = new ArrayList<>();
                // update values
                try {
                    // Reads the raw response body; a missing or malformed body throws and ends up
                    // in the catch.
                    JSONArray resultArray = new JSONObject(response.getRawResponse()).getJSONArray("data");
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject result = resultArray.getJSONObject(i);
                        FacebookFriendVO facebookFriendVO = new FacebookFriendVO();
                        // optString gives an empty string when a key is missing, so a missing id,
                        // name or name part never stops the loop.
                        facebookFriendVO.setId(result.optString("id"));
                        facebookFriendVO.setName(result.optString("name"));
                        facebookFriendVO.setFirstName(result.optString("firstName"));
                        facebookFriendVO.setLastName(result.optString("lastName"));
                        // These getters throw when any level of the picture object is missing, so
                        // a single friend without a picture ends parsing and sends the user back.
                        facebookFriendVO.setImageUrl(result.getJSONObject("picture").getJSONObject("data").getString("url"));
                        facebookFriendVOs.add(facebookFriendVO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    back();
                } finally {
                    // Also runs after a parse failure, so the adapter gets whatever friends were
                    // parsed before the error, possibly none.
                    friendsFacebookAdapter.addAll(facebookFriendVOs);
                }
                hausRelativeLayout.hideProgress();
            }
        });
    }

    /**
     * Logs the invited count when it is above zero, otherwise a cancel, and then closes the
     * screen.
     */
    private void back() {
        if (invitedUsers > 0) {
            MetricsUtil.sendMetaData(FacebookInvitation.this, "LOAD_INVITE_FRIENDS_BY_FACEBOOK_INVITED_FRIENDS", String.valueOf(invitedUsers));
        } else {
            MetricsUtil.sendMetaData(this, "LOAD_INVITE_FRIENDS_BY_FACEBOOK_CANCELED");
        }
        // Calls the superclass directly because this class's onBackPressed calls back(), so going
        // through the override would loop forever.
        super.onBackPressed();
    }

    // region Activity Override

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login button delivers its outcome as an activity result, which the SDK's callback
        // manager must receive before the login listener methods below can fire.
        facebookUtil.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    // endregion

    // region FacebookUtil.FacebookHelperListener

    @Override
    public void onFacebookLoginSuccess(LoginResult loginResult) {
        getFacebookFriendsList();
    }

    /**
     * Cancel and error both leave through back(), which logs a cancel because no one has been
     * invited yet.
     */
    @Override
    public void onFacebookLoginCancel() {
        onBackPressed();
    }

    @Override
    public void onFacebookLoginError(FacebookException e) {
        onBackPressed();
    }

    // endregion

    // region TopBar.TopBarLeftListener

    @Override
    public void OnTopBarLeftClick() {
        back();
    }

    // endregion

}
