/*
 * Wraps the Facebook SDK for login, profile and friend lookups, feed posts and logout. The
 * constructor creates a CallbackManager and wires the supplied LoginButton to it. Outcomes from
 * the button and from the publish-permission logins are all reported through one
 * FacebookHelperListener. Graph requests run asynchronously and hand their responses to callbacks
 * that the caller supplies. The hosting activity must pass its activity results to the manager
 * from getCallbackManager, because the SDK delivers login results through it.
 */
package dalnevan.com.haus.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.List;

import dalnevan.com.haus.constant.RoutesConst;

import org.json.JSONObject;

public class FacebookUtil {
    public static final String FACEBOOK_LOGIN = "FACEBOOK_LOGIN";
    /**
     * Set from the id field of a successful executeLogin response, and null until then.
     */
    public String facebookUserId;
    private Activity activity;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private FacebookHelperListener facebookHelperListener;

    /**
     * setup runs inside the constructor, so a missing button is reported to the listener before
     * the constructor returns. The listener must therefore already be usable.
     */
    public FacebookUtil(Activity activity, LoginButton loginButton, FacebookHelperListener facebookHelperListener) {
        this.activity = activity;
        this.loginButton = loginButton;
        this.facebookHelperListener = facebookHelperListener;
        setup();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    private void setup() {
        callbackManager = CallbackManager.Factory.create();

        // These read permissions apply only to logins started from the button; the feed methods
        // ask for publish_actions separately.
        List<String> readPermissions = Arrays.asList("public_profile", "user_friends", "email");

        if (loginButton != null) {
            loginButton.setReadPermissions(readPermissions);
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    facebookHelperListener.onFacebookLoginSuccess(loginResult);
                }

                @Override
                public void onCancel() {
                    facebookHelperListener.onFacebookLoginCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    facebookHelperListener.onFacebookLoginError(error);
                }
            });
        } else {
            facebookHelperListener.onFacebookLoginError(new FacebookException("Facebook Button is not set"));
        }
    }

    /**
     * Starts the button's login flow from code, and its result arrives through the callback
     * registered in setup.
     */
    public void execute() {
        if (loginButton != null) {
            loginButton.performClick();
        } else {
            facebookHelperListener.onFacebookLoginError(new FacebookException("Facebook Button is not set"));
        }
    }

    /**
     * Fetches the current user's id, name, large picture, email and gender with the current access
     * token. facebookUserId is stored before the caller's callback runs. A null object, a missing
     * id, or any exception thrown by that callback is turned into onFacebookLoginError instead.
     */
    public void executeLogin(final GraphRequest.GraphJSONObjectCallback graphJSONObjectCallback) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    facebookUserId = object.getString("id");
                    graphJSONObjectCallback.onCompleted(object, response);
                } catch (Exception e) {
                    facebookHelperListener.onFacebookLoginError(new FacebookException(e.getMessage()));
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, picture.type(large), email, gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void getFriendList(final GraphRequest.Callback callback) {
        // Without a current access token no request is made, and the listener gets an error
        // instead.
        if (AccessToken.getCurrentAccessToken() != null) {
            Profile.getCurrentProfile();

            // Debug builds fetch a smaller friend list
            int limit = 1000;
            if (RoutesConst.debug) {
                limit = 15;
            }

            final int finalLimit = limit;
            // With the debug flag off, the path ends in &limit=1000, asking for up to that many
            // taggable friends in one page. The response goes to the caller as it is, errors
            // included.
            final String facebookFriendsURL = "/me/taggable_friends?fields=" +
                    "name,first_name,last_name,middle_name,picture,id,public_key" +
                    "&limit=" + String.valueOf(finalLimit);

            GraphRequest request2 = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    facebookFriendsURL,
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            callback.onCompleted(graphResponse);
                        }
                    }
            );
            request2.executeAsync();
        } else {
            facebookHelperListener.onFacebookLoginError(new FacebookException("FACEBOOK USER ISN'T LOGGED"));
        }
    }

    /**
     * Each call registers a login callback on the shared LoginManager with this instance's
     * callbackManager, then asks for publish_actions. Only a successful login leads to the POST to
     * /me/feed with the message and link. Cancel and error go to the listener, and a null callback
     * just drops the post's response.
     */
    public void sendFeed(final String message, final String url, final GraphRequest.Callback callback) {
        final LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Bundle params = new Bundle();
                params.putString("message", message);
                params.putString("value", "custom");
                params.putString("link", url);

                // The post uses the access token current at that moment, which the successful
                // publish login has just set.
                GraphRequest request1 = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/feed",
                        params,
                        HttpMethod.POST,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                if (callback != null) {
                                    callback.onCompleted(response);
                                }
                            }
                        });

                request1.executeAsync();
            }

            @Override
            public void onCancel() {
                facebookHelperListener.onFacebookLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                facebookHelperListener.onFacebookLoginError(error);
            }
        });

        loginManager.logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
    }

    /**
     * Follows the same flow as sendFeed, except that tags, when not null, is added to the post
     * parameters exactly as given.
     */
    public void sendInviteTaggingFriends(final String tags, final String message, final String url, final GraphRequest.Callback callback) {
        final LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Bundle params = new Bundle();
                params.putString("message", message);
                params.putString("value", "custom");
                params.putString("link", url);

                if (tags != null) {
                    params.putString("tags", tags);
                }

                GraphRequest request1 = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/feed",
                        params,
                        HttpMethod.POST,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                if (callback != null) {
                                    callback.onCompleted(response);
                                }
                            }
                        });

                request1.executeAsync();
            }

            @Override
            public void onCancel() {
                facebookHelperListener.onFacebookLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                facebookHelperListener.onFacebookLoginError(error);
            }
        });

        loginManager.logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
    }

    /**
     * Static, so it works without an instance. When a profile is cached, it asks the Graph API to
     * delete all of the user's permissions, and clears the local login only if that succeeds. An
     * error is logged and leaves the session in place, and a null response does nothing.
     */
    public static void logoutIfIsConnected() {
        Profile.getCurrentProfile();
        Profile prof = Profile.getCurrentProfile();

        if (prof != null) {
            GraphRequest delPermRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + Profile.getCurrentProfile().getId() + "/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                public void onCompleted(GraphResponse graphResponse) {
                    if (graphResponse != null) {
                        FacebookRequestError error = graphResponse.getError();
                        if (error != null) {
                            Log.e("Facebook_error", error.toString());
                        } else {
                            LoginManager.getInstance().logOut();
                        }
                    }
                }
            });
            delPermRequest.executeAsync();
        }
    }

    /**
     * Receives login outcomes from the button and from the publish logins. It also receives errors
     * raised here for a missing button, a missing access token or a failed profile parse.
     */
    public interface FacebookHelperListener {
        void onFacebookLoginSuccess(LoginResult loginResult);

        void onFacebookLoginError(FacebookException error);

        void onFacebookLoginCancel();
    }
}
