/*
 * Holds the app-wide session state in static fields and drives login, navigation and a few server
 * checks on behalf of whichever activity is current. Activities call login, getLogin or
 * verifyIfHasAlert, which record the caller as currentActivity and send a request through
 * HausQuery with a type tag; hausQueryResponse switches on that tag to decide what happens next. A
 * successful login fills the shared user, address, direction and local-network objects from the
 * reply, then asks whether offers exist, and that reply opens MainActivity. Many helpers act only
 * while ScreenUtil reports the current activity as valid, so currentActivity must be set before
 * they run.
 */
package dalnevan.com.haus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import dalnevan.com.haus.activity.IntroActivity;
import dalnevan.com.haus.activity.NeighborProfile;
import dalnevan.com.haus.activity.NeighborhoodMapActivity;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.activity.PrivateNetworkMapActivity;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.eventbus.ImageEventBus;
import dalnevan.com.haus.model.AlertVO;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.model.CommuneVO;
import dalnevan.com.haus.model.ContactVO;
import dalnevan.com.haus.model.CreditVO;
import dalnevan.com.haus.model.DialogVO;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.model.GroupVO;
import dalnevan.com.haus.model.LocalNetworkVO;
import dalnevan.com.haus.model.NeighborResultVO;
import dalnevan.com.haus.model.OfferVO;
import dalnevan.com.haus.model.PersonalNetworkVO;
import dalnevan.com.haus.model.UserData;
import dalnevan.com.haus.model.UserDirectionVO;
import dalnevan.com.haus.model.UserSettingsVO;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.util.ConnectUtil;
import dalnevan.com.haus.util.DialogUtil;
import dalnevan.com.haus.util.FacebookUtil;
import dalnevan.com.haus.util.ScreenUtil;
import dalnevan.com.haus.util.WidgetUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainApplication
 *
 * Canal para toda a aplicação
 *
 *
 */

public class MainApplication extends Application implements HausQuery.HausQueryListener
{
    /**
     * Values for canShowInvitationPage; a login reply writes its facebookInvitation number
     * straight into that field, so these must keep the same numbering as the server.
     */
    public final static int HIDE_FACEBOOK_PAGE                          = 0;
    public final static int SHOW_FACEBOOK_PAGE                          = 1;


    /**
     * Request tags handed to HausQuery and matched again in the hausQueryResponse switch, so each
     * tag must equal its case label exactly.
     */
    private final static String TYPE_LOGIN                              = "login";
    private final static String TYPE_GET_LOGIN                          = "getlogin";
    private final static String TYPE_GET_ALERT_ACTIVE                   = "getAlertActive";
    private final static String TYPE_SEND_REGISTRATION_TO_SERVER        = "sendRegistrationToServer";


    /**
     * Access token copied from the login reply in fillUserVO and set to null by logout; it starts
     * empty before any login.
     */
    public static String AUTHORIZATION                                  = "";
    /**
     * Shared session objects start empty and are filled in place by fillUserVO, so other code can
     * keep a reference to them across a login. logout replaces several of them with new instances.
     */
    public static UserVO userVO                                         = new UserVO();
    public static UserDirectionVO userDirectionVO                       = new UserDirectionVO();
    public static DirectionVO directionVO                               = new DirectionVO();
    public static CommuneVO communeVO                                   = new CommuneVO();
    public static GroupVO groupVO                                       = new GroupVO();
    public static AlertVO alertVO                                       = new AlertVO();
    public static CreditVO creditVO                                     = new CreditVO();
    public static AnnounceResultVO announceResultVO                     = new AnnounceResultVO();
    public static OfferVO offerVO                                       = new OfferVO();
    public static UserSettingsVO userSettingsVO                         = new UserSettingsVO();
    public static LocalNetworkVO localNetworkVO                         = new LocalNetworkVO();
    /**
     * Replaced as a whole by setPersonalNetworks and setAllContacts rather than edited in place.
     */
    public static ArrayList<PersonalNetworkVO> personalNetworkVOs       = new ArrayList<>();
    public static ArrayList<ContactVO> contactVOs                       = new ArrayList<>();

    /**
     * Overwritten from the facebookInvitation field on every successful login reply.
     */
    public static int canShowInvitationPage                             = SHOW_FACEBOOK_PAGE;
    /**
     * Set by fillUserVO from the localNetwork and direction parts of the login reply; the comments
     * there tie them to whether the offer is shown.
     */
    public static boolean hasLocalNetwork                               = false;
    public static boolean hasDirection                                  = false;
    public static boolean hasOffer                                      = false;
    /**
     * Kept across screens; bundle is consumed by setToMainIntent, which passes it on once and then
     * sets it to null.
     */
    public static Drawable announceDrawable;
    public static Bundle bundle;

    /**
     * Last token passed to sendRegistrationToServer, stored even when no user is saved and nothing
     * is sent.
     */
    public static String GCMToken                                       = "";
    public static boolean firstAppear                                   = false;
    public static boolean focusStatus                                   = false;
    public static int messageNotificationNumber                         = 1;

    /**
     * Activity that the static helpers use for context, dialogs and navigation. It is set by most
     * entry points here, and a null value makes the helpers that first check ScreenUtil do
     * nothing.
     */
    private static Activity currentActivity;
    /**
     * Profile image shared between screens; set it only through setUserDrawable so that
     * subscribers receive the change event.
     */
    private static Drawable userDrawable;
    /**
     * Remembered from login so that showMainPage, which runs later from the offers reply, knows
     * which intent flags to use.
     */
    private boolean autoNewTask                                         = false;
    /**
     * Listeners that other screens register. onLoginTrigger fires after a login is known, and the
     * other two fire after setPersonalNetworks or setAllContacts replaces a list.
     */
    public OnLogin onLoginTrigger;
    public OnUpdatePersonalNetworkEventListener onUpdatePersonalNetworkTrigger;
    public OnGetContactsEventListener onGetContactsTrigger;


    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    /**
     * MultiDex.install must run right after the base context is attached and before any class from
     * a secondary dex file is loaded, which is why it sits here and not in onCreate.
     */
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    public void setOnLogin(OnLogin eventListener)
    {
        onLoginTrigger = eventListener;
    }

    public void setOnUpdatePersonalNetworkEvent(OnUpdatePersonalNetworkEventListener eventListener)
    {
        onUpdatePersonalNetworkTrigger = eventListener;
    }

    /**
     * Swaps in the new list first and only then notifies the listener, so the listener always
     * reads the new contents.
     */
    public void setPersonalNetworks(ArrayList<PersonalNetworkVO> personalNetworks)
    {
        MainApplication.personalNetworkVOs = personalNetworks;

        if(onUpdatePersonalNetworkTrigger != null)
        {
            onUpdatePersonalNetworkTrigger.onUpdatePersonalNetworkEvent();
        }
    }

    /**
     * Same order as setPersonalNetworks: store the contacts, then notify onGetContactsTrigger if
     * one is set.
     */
    public void setAllContacts(ArrayList<ContactVO> allContacts)
    {
        MainApplication.contactVOs = allContacts;

        if(onGetContactsTrigger != null)
        {
            onGetContactsTrigger.onGetContactsEvent();
        }
    }

    /**
     * Sends the push token together with the user saved on the device, not the in-memory userVO.
     * Its language is refreshed from the device locale before the user is serialised with Gson.
     */
    public void sendRegistrationToServer(String token)
    {
        GCMToken = token;
        ArrayList<UserVO> users = new UserData(this).getUser();

        // Nothing is sent when no user is stored or the token is empty, though GCMToken above has
        // already been updated.
        if(users.size() > 0 && token.length() > 0)
        {
            UserVO userVO = users.get(0);
            userVO.setLanguage(Locale.getDefault().getLanguage());

            String url = RoutesConst.getBaseApplicationURL()+"users/update-gmc-token";
            Map<String, Object> params = new HashMap<>();
            params.put("userVO", new Gson().toJson(userVO));
            params.put("token"  , token);

            if(ScreenUtil.isActivityValid(getCurrentActivity()))
            {
                HausQuery.query(getCurrentActivity(), url, this, "users/update-gmc-token", params);
            }
        }
    }

    /**
     * isForce is not read here; the bundle is passed unchanged to the map screen without finishing
     * the current one.
     */
    public static void goToNeighborhoodNetworkChange(Bundle bundle, boolean isForce)
    {
        if(ScreenUtil.isActivityValid(getCurrentActivity()))
        {
            ScreenUtil.goToScreen(getCurrentActivity(), NeighborhoodMapActivity.class, bundle, false);
        }
    }

    public static void goToPrivateNetworkChange(Bundle bundle)
    {
        if(ScreenUtil.isActivityValid(getCurrentActivity()))
        {
            ScreenUtil.goToScreen(getCurrentActivity(), PrivateNetworkMapActivity.class, bundle, false);
        }
    }

    /**
     * Builds a single-button alert from string resources of the current activity; the positive
     * button only closes the dialog. This needs currentActivity to be non-null because it is not
     * checked.
     */
    private static void showNeedEmailConfirmationDialog()
    {
        DialogVO dialogVO   = new DialogVO();
        dialogVO.subTitle   = getCurrentActivity().getString(R.string.email_confirming_dialog_title);
        dialogVO.description= getCurrentActivity().getString(R.string.email_confirming_dialog_description);
        dialogVO.positiveText= getCurrentActivity().getString(R.string.email_confirming_dialog_button);

        DialogUtil.showAlert(getCurrentActivity(), dialogVO, new DialogUtil.OnDialogEvents()
        {
            @Override
            public void OnPositiveEvent(DialogInterface dialog)
            {
                dialog.cancel();
            }

            @Override
            public void OnNegativeEvent(DialogInterface dialog){}
        });
    }

    /**
     * Loads the user only when none is in memory yet, meaning userVO has id 0; otherwise it fires
     * onLoginTrigger at once. The request uses the TYPE_GET_LOGIN tag, whose reply notifies the
     * listener instead of opening the main screen.
     */
    public void getLogin(Activity activity)
    {
        setCurrentActivity(activity);

        if(userVO.getId() == 0)
        {
            ArrayList<UserVO> users = new UserData(activity).getUser();

            if(users.size() > 0)
            {
                UserVO userVO = users.get(0);
                userVO.setLanguage(Locale.getDefault().getLanguage());
                // The stored user is stamped with locale language, app version and the whole-hour
                // UTC offset from getTimeZone before it is sent.
                userVO.setHausVersion(String.valueOf("5.64"));
                userVO.setTimeOffset(String.valueOf(getTimeZone()));

                String url = RoutesConst.getBaseApplicationURL()+"users/login";
                Map<String, Object> params = new HashMap<>();
                params.put("userVO", new Gson().toJson(userVO));
                params.put("device", "android");

                if(ScreenUtil.isActivityValid(getCurrentActivity()))
                {
                    // With no user saved on the device, this path sends nothing and no callback
                    // fires.
                    HausQuery.query(currentActivity, null, url, this, TYPE_GET_LOGIN, params, null, false);
                }
            }
        }
        else
        {
            if(onLoginTrigger != null)
            {
                onLoginTrigger.onLoginEvent();
            }
        }
    }

    /**
     * Same login request as login but through the overload with an extra true argument. It is
     * reached when a TYPE_LOGIN reply comes back null, and it opens the intro screen when no user
     * is stored.
     */
    public void loginOnline()
    {
        ArrayList<UserVO> users = new UserData(getCurrentActivity()).getUser();

        if(users.size() > 0)
        {
            UserVO userVO = users.get(0);
            userVO.setLanguage(Locale.getDefault().getLanguage());
            userVO.setHausVersion(String.valueOf("5.64"));
            userVO.setTimeOffset(String.valueOf(getTimeZone()));

            String url = RoutesConst.getBaseApplicationURL() + "users/login";
            Map<String, Object> params = new HashMap<>();
            params.put("userVO", new Gson().toJson(userVO));
            params.put("device", "android");

            if (ScreenUtil.isActivityValid(getCurrentActivity()))
            {
                HausQuery.query(getCurrentActivity(), null, url, this, TYPE_LOGIN, params, null, false, true);
            }
        }
        else
        {
            showIntroPage(getCurrentActivity());
        }
    }

    /**
     * Returns to the intro screen with a fresh session. A null activity only clears
     * currentActivity, and an IntroActivity caller is left alone, which avoids restarting the
     * intro from itself.
     */
    public static void logout(Activity activity)
    {
        if(activity == null)
        {
            setCurrentActivity(activity);
        }

        /*Caso a janela a ser aberta não seja a intro*/
        boolean isIntroActivity = activity instanceof  IntroActivity;

        if (!isIntroActivity)
        {
            if(activity != null)
            {
                FacebookUtil.logoutIfIsConnected();
                // setUserDrawable(null) also posts the profile-image event, so open screens drop
                // the old picture.
                setUserDrawable(null);

                userVO                  = new UserVO();
                communeVO               = new CommuneVO();
                directionVO             = new DirectionVO();
                userDirectionVO         = new UserDirectionVO();
                userSettingsVO          = new UserSettingsVO();
                localNetworkVO          = new LocalNetworkVO();
                // The token becomes null here, not empty, so later requests made before a new
                // login carry no token.
                AUTHORIZATION           = null;

                WidgetUtil.restart(activity);
                Intent intent = new Intent(activity, IntroActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // cannot return to a screen that was showing the old session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Entry point for a full login. It sends the saved user with the TYPE_LOGIN tag; a reply with
     * status 1 leads to fillUserVO, then getHasOffer, then showMainPage. Without a saved user it
     * opens the intro screen.
     */
    public void login(Activity activity, boolean loginAutoNewTask)
    {
        setCurrentActivity(activity);
        // Stored for later because showMainPage runs from an asynchronous reply and not from this
        // call.
        autoNewTask = loginAutoNewTask;

        ArrayList<UserVO> users = new UserData(getCurrentActivity()).getUser();

        if(users.size() > 0)
        {
            UserVO userVO = users.get(0);
            userVO.setLanguage(Locale.getDefault().getLanguage());
            userVO.setHausVersion(String.valueOf("5.64"));
            userVO.setTimeOffset(String.valueOf(getTimeZone()));

            String url = RoutesConst.getBaseApplicationURL()+"users/login";
            Map<String, Object> params = new HashMap<>();
            params.put("userVO", new Gson().toJson(userVO));
            params.put("device", "android");

            if(ScreenUtil.isActivityValid(getCurrentActivity()))
            {
                HausQuery.query(getCurrentActivity(), null, url, this, TYPE_LOGIN, params, null, false);
            }
        }
        else
        {
            showIntroPage(getCurrentActivity());
        }
    }

    /**
     * Converts userVO to JSON, drops the password and adds $email, but the object stays local.
     * Because the call sits in finally, setToMainIntent runs even when the catch block returns
     * after a JSON error.
     */
    public static void showMainPage(Activity activity, boolean autoNewTask)
    {
        setCurrentActivity(activity);

        try
        {
            JSONObject params               = new JSONObject(new Gson().toJson(userVO));
            params.remove("password");
            params.put("$email", userVO.getEmail());
        }
        catch (JSONException e)
        {
            Log.e("JSON_ERROR", "ERROR");
            return;
        }
        finally
        {
            setToMainIntent(activity, autoNewTask);
        }
    }

    /**
     * Starts MainActivity on a cleared task. When autoNewTask is false it also adds SINGLE_TOP and
     * sets CHANGE_DIRECTION to true in the intent.
     */
    public static void setToMainIntent(Activity activity, boolean autoNewTask)
    {
        setCurrentActivity(activity);

        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if(!autoNewTask)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(IntentActionsConst.CHANGE_DIRECTION, true);
        }

        // The shared bundle, when set, is passed on once as extras to the next main screen.
        if(bundle != null)
        {
            intent.putExtras(bundle);
            bundle = null;
        }

        // Started from getCurrentActivity, which is the activity just stored above, so the
        // activity argument must not be null.
        getCurrentActivity().startActivity(intent);
    }

    /**
     * Opens the intro screen in a new task and finishes the caller, so the caller does not stay
     * under it.
     */
    public void showIntroPage(Activity activity)
    {
        Intent intent = new Intent(activity, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * NotificationManager.cancelAll removes every notification this app has posted, whatever
     * screen posted it.
     */
    public void releaseAllNotifications()
    {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    /**
     * Builds a short address line from the shared directionVO; the type argument does not change
     * the result. A condo name wins when it is neither empty nor the text "null"; otherwise street
     * name and number are joined by a space.
     */
    public static String getPartialAddress(String type)
    {
        String info = "";

        if(directionVO.getCondoName() != null)
        {
            if(!directionVO.getCondoName().equals("") && !directionVO.getCondoName().equals("null"))
            {
                info = directionVO.getCondoName();
            }
            else
            {
                info = directionVO.getStreetName() != null && !directionVO.getStreetName().equals("null") ? directionVO.getStreetName() : "";
                // The literal text "null" is treated like a missing value. For example, street
                // "Main" with number "12" gives "Main 12", a null number gives "Main", and a
                // number of "null" gives "Main " with a trailing space.
                info += directionVO.getStreet_number() != null ? (" " + (!directionVO.getStreet_number().equals("null") ? directionVO.getStreet_number() : "")) : "";
            }
        }
        else
        {
            info = directionVO.getStreetName() != null && !directionVO.getStreetName().equals("null") ? directionVO.getStreetName() : "";
            info += directionVO.getStreet_number() != null ? (" " + (!directionVO.getStreet_number().equals("null") ? directionVO.getStreet_number() : "")) : "";
        }

        return info;
    }

    /**
     * Loads the image as a bitmap with Glide, showing the default user image while loading and on
     * error. Nothing loads when the current activity is not valid, because Glide.with needs a live
     * activity.
     */
    public static void setUserImageByUrl(String url, final ImageView imageView)
    {
        if(ScreenUtil.isActivityValid(getCurrentActivity()))
        {
            Glide.with(getCurrentActivity())
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.ic_user_image)
                    .error(R.drawable.ic_user_image)
                    .listener(new RequestListener<String, Bitmap>()
                    {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource)
                        {
                            // Returning false lets Glide go on with its own handling, so the error
                            // drawable is still shown.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource)
                        {
                            // The activity is checked again because it may have been destroyed
                            // while the image was loading.
                            if(ScreenUtil.isActivityValid(MainApplication.getCurrentActivity()))
                            {
                                imageView.setImageDrawable(new BitmapDrawable(MainApplication.getCurrentActivity().getResources(), resource));
                            }

                            // Returning false also lets Glide deliver the bitmap into the
                            // ImageView given to into().
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Fetches another user's profile data and opens a profile screen; the user's own id is
     * ignored. The reply's user object is copied into a NeighborResultVO and passed to the screen
     * as JSON under the "data" extra.
     */
    public static void getNeighborDataAndShowProfile(int id)
    {
        if(id != MainApplication.userVO.getId())
        {
            String url = RoutesConst.getBaseApplicationURL()+"users/neighbor-info";
            Map<String, Object> params = new HashMap<>();
            params.put("userId", MainApplication.userVO.getId());
            params.put("toUserId", String.valueOf(id));

            HausQuery.query(getCurrentActivity(), url, new HausQuery.HausQueryListener()
            {
                @Override
                public void hausQueryResponse(JSONObject json, String type)
                {
                    if(json != null)
                    {
                        try
                        {
                            // getJSONObject throws when "user" is missing, and the catch below
                            // only logs it, so no screen opens.
                            JSONObject  userObject = json.getJSONObject("user");

                            if(userObject != null)
                            {
                                NeighborResultVO neighborResultVO = new NeighborResultVO();
                                neighborResultVO.setDirectionId(userObject.optInt("directionId"));
                                neighborResultVO.setId(userObject.optInt("id"));
                                neighborResultVO.setDirectionId(userObject.optInt("directionId"));
                                neighborResultVO.setHasActiveGreeting(userObject.optInt("hasActiveGreeting"));
                                neighborResultVO.setDistance(userObject.optString("distance"));
                                neighborResultVO.setName(userObject.optString("name"));
                                neighborResultVO.setImage(userObject.optString("image"));

                                // Same non-zero direction as the current user opens
                                // NeighborProfile. Every other case, including a current direction
                                // id of 0, opens NeighborhoodNeighborProfile. For example,
                                // directions 7 and 7 open the first screen, while 7 and 9, or 0
                                // and 0, open the second.
                                if(neighborResultVO.getDirectionId() == directionVO.getId() && directionVO.getId() != 0)
                                {
                                    Intent intent = new Intent(getCurrentActivity(), NeighborProfile.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("data", new Gson().toJson(neighborResultVO));
                                    getCurrentActivity().startActivity(intent);
                                }
                                else if(directionVO.getId() == 0 || directionVO.getId() != neighborResultVO.getDirectionId())
                                {
                                    Intent intent = new Intent(getCurrentActivity(), NeighborhoodNeighborProfile.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("data", new Gson().toJson(neighborResultVO));
                                    getCurrentActivity().startActivity(intent);
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            Log.e("JSON_ERROR", e.toString());
                        }
                    }
                }
            }, "users/neighbor-info", params, true);
        }
    }

    /**
     * Posts OnProfileImageChange on the default EventBus after each change, null included, so
     * views showing the picture can refresh.
     */
    public static void setUserDrawable(Drawable userDrawable)
    {
        MainApplication.userDrawable = userDrawable;
        EventBus.getDefault().post(new ImageEventBus.OnProfileImageChange());
    }

    public static Drawable getUserDrawawble()
    {
        return userDrawable;
    }

    /**
     * Returns false whenever the current activity is not valid. Otherwise it asks the
     * ActivityManager for the single most recent task and compares its top activity's package with
     * the app's package name, ignoring case.
     */
    public static boolean isAppInForeground() /*check if app is in foreground or background*/
    {
        boolean isActivityFound = false;

        if(ScreenUtil.isActivityValid(getCurrentActivity()))
        {
            ActivityManager activityManager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
            ComponentName componentInfo = services.get(0).topActivity;
            isActivityFound = componentInfo.getPackageName().equalsIgnoreCase("dalnevan.com.haus");
        }

        return isActivityFound;
    }

    public static Activity getCurrentActivity()
    {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity)
    {
        MainApplication.currentActivity = currentActivity;
    }

    /**
     * Asks the server for an active alert for the shared user and direction. hausRelativeLayout
     * must be non-null when withProgress is true, since it shows and hides the progress view.
     */
    public void verifyIfHasAlert(Activity activity, HausRelativeLayout hausRelativeLayout, boolean withProgress)
    {
        setCurrentActivity(activity);

        if(withProgress)
        {
            hausRelativeLayout.showAlertProgress(null);
        }

        String url = RoutesConst.getBaseApplicationURL()+"alerts/active";
        Map<String, Object> ajaxParams    = new HashMap<>();
        ajaxParams.put("userVO", new Gson().toJson(userVO));
        ajaxParams.put("directionVO", new Gson().toJson(directionVO));

        if(ScreenUtil.isActivityValid(getCurrentActivity()))
        {
            HausQuery.query(getCurrentActivity(), hausRelativeLayout, url, new HausQuery.HausQueryListener()
            {
                @Override
                public void hausQueryResponse(JSONObject json, String type)
                {
                    try
                    {
                        if(json != null)
                        {
                            // getJSONArray throws when "itens" is missing; the catch below only
                            // logs, and the shared alertVO is left as it was.
                            JSONArray itens = json.getJSONArray("itens");

                            if(itens.length() > 0)
                            {
                                // Only the first active alert is kept. It replaces the shared
                                // alertVO before OnAlertEvent is posted, so subscribers read the
                                // new value.
                                JSONObject alertJSONObject = itens.getJSONObject(0);
                                AlertVO alertVO = new AlertVO();
                                alertVO.setId(alertJSONObject.optInt("id"));
                                alertVO.setType(alertJSONObject.optString("type"));
                                alertVO.setDateTime(alertJSONObject.optString("dateTime"));
                                alertVO.setDirectionId(alertJSONObject.optInt("directionId"));
                                alertVO.setFromUserId(alertJSONObject.optInt("fromUserId"));
                                alertVO.setHints(alertJSONObject.optInt("hints"));
                                alertVO.setOwnerName(alertJSONObject.optString("name"));
                                alertVO.setElapsedTime(alertJSONObject.optInt("elapsedTime"));
                                alertVO.setStreetName(alertJSONObject.optString("streetName"));
                                alertVO.setOwnerNumberOfHouse(alertJSONObject.optString("numberOfHouse"));
                                alertVO.setLat(alertJSONObject.optString("lat"));
                                alertVO.setLng(alertJSONObject.optString("lng"));
                                alertVO.setUserImage(alertJSONObject.optString("userImage"));
                                MainApplication.alertVO = alertVO;
                                EventBus.getDefault().post(new AlertEventBus.OnAlertEvent());
                            }
                            else
                            {
                                // With no active alert, subscribers get OnFinishEvent, the stored
                                // personalNetworkVOs preference is removed and alertVO is reset to
                                // an empty object.
                                EventBus.getDefault().post(new AlertEventBus.OnFinishEvent());

                                try
                                {
                                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.this);

                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.remove("personalNetworkVOs");
                                    editor.apply();
                                }
                                catch (Exception e) {Log.e("SHARED_PREFERENCES", "REMOVE");}

                                MainApplication.alertVO = new AlertVO();
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.e("JSON_ERROR", "ERROR");
                    }
                }
            }, TYPE_GET_ALERT_ACTIVE, ajaxParams, null, false);
        }

        // The progress view is hidden as soon as HausQuery.query returns, not when the reply
        // arrives.
        if(withProgress)
        {
            hausRelativeLayout.hideProgress();
        }
    }

    /**
     * Sends no parameters. The hasConexion flag only picks which HausQuery overload is used; the
     * reply is handled under the "offers/has-results" case.
     */
    public void getHasOffer(boolean hasConexion)
    {
        String url = RoutesConst.getBaseApplicationURL()+"offers/has-results";
        Map<String, Object> params = new HashMap<>();

        if(ScreenUtil.isActivityValid(getCurrentActivity()))
        {
            if(hasConexion)
            {
                HausQuery.query(getCurrentActivity(), null, url, this, "offers/has-results", params, null, false, true);
            }
            else
            {
                HausQuery.query(getCurrentActivity(), null, url, this, "offers/has-results", params, null, false);
            }
        }
    }

    /**
     * One callback for every request sent with this object as listener, chosen by the type tag
     * passed to HausQuery. Tags that match no case are ignored.
     */
    @Override
    public void hausQueryResponse(JSONObject json, String type)
    {
        switch (type)
        {
            case TYPE_LOGIN:
            {
                if(json != null)
                {
                    try
                    {
                        // Status 1 counts as a successful login; any other status sends the user
                        // back to the intro screen.
                        if(json.getInt("status") == 1)
                        {
                            canShowInvitationPage = json.optInt("facebookInvitation");
                            fillUserVO(json);

                            getHasOffer(ConnectUtil.hasConnect(getCurrentActivity()));
                        }
                        else
                        {
                            showIntroPage(getCurrentActivity());
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.e("JSON_ERROR", "ERROR");
                    }
                }
                else
                {
                    // A null reply retries the same login through loginOnline.
                    loginOnline();
                }
            }break;

            case TYPE_GET_LOGIN:
            {
                // For the background login, only status 1 changes state; other statuses are
                // silently ignored.
                if(json != null)
                {
                    try
                    {
                        if(json.getInt("status") == 1)
                        {
                            canShowInvitationPage = json.optInt("facebookInvitation");
                            fillUserVO(json);

                            if(onLoginTrigger != null)
                            {
                                onLoginTrigger.onLoginEvent();
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.e("JSON_ERROR", "ERROR");
                    }
                }
                else
                {
                    // A null reply closes every activity of the current task through
                    // finishAffinity; currentActivity must be set, which getLogin does.
                    getCurrentActivity().finishAffinity();
                }
            }break;

            case "offers/has-results":
            {
                if(json != null)
                {
                    try
                    {
                        // Any value other than 1 sets hasOffer to false. If parsing fails, the
                        // error is printed only in debug mode.
                        hasOffer = json.getInt("hasOffers") == 1;
                    }
                    catch (Exception e)
                    {
                        if(RoutesConst.debug)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // The user is logged in whatever the offer check answers.
                showMainPage(getCurrentActivity(), autoNewTask);
            }break;

            // Copies the first item of "itens" into the shared user, address, direction and
            // commune objects; an empty list changes nothing.
            case TYPE_SEND_REGISTRATION_TO_SERVER:
            {
                if(json != null)
                {
                    try
                    {
                        JSONArray itens = json.getJSONArray("itens");

                        if(itens.length() > 0)
                        {
                            JSONObject userObject = itens.getJSONObject(0);
                            userVO.setId(userObject.optInt("id"));
                            userVO.setUserDirectionId(userObject.optInt("userDirectionId"));
                            userVO.setTypeId(userObject.optInt("typeId"));
                            userVO.setName(userObject.optString("name"));
                            userVO.setEmail(userObject.optString("email"));
                            userVO.setPassword(userObject.optString("password"));
                            userVO.setImage(userObject.optString("image"));
                            userVO.setLanguage(userObject.optString("language"));

                            userDirectionVO.setId(userObject.optInt("userDirectionId"));
                            userDirectionVO.setNumberOfHouse(userObject.optString("numberOfHouse"));

                            directionVO.setId(userObject.optInt("directionId"));
                            directionVO.setCommuneId(userObject.optInt("communeId"));
                            directionVO.setStreetName(userObject.optString("streetName"));
                            directionVO.setStreetNumber(userObject.optString("streetNumber"));
                            directionVO.setVerifiedType(userObject.optInt("verifiedType"));
                            directionVO.setNeighbors(userObject.optInt("neighbors"));
                            directionVO.setHouseTypeId(userObject.optInt("houseTypeId"));
                            directionVO.setCondoName(userObject.optString("condoName"));

                            communeVO.setId(userObject.optInt("communeId"));
                            communeVO.setName(userObject.optString("communeName"));
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.e("JSON_ERROR", "ERROR");
                    }
                }
            }break;
        }
    }

    /**
     * Converts the zone's raw UTC offset from milliseconds to whole hours, cutting off any
     * remainder. For example, -10800000 ms gives -3, and a +5:30 zone (19800000 ms) gives 5.
     * getRawOffset ignores daylight saving time.
     */
    public static long getTimeZone()
    {
        Calendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();
        return TimeUnit.HOURS.convert(timeZone.getRawOffset(), TimeUnit.MILLISECONDS);
    }

    /**
     * Copies a login reply into the shared session objects in four independent blocks, so a
     * failure in one block is logged and the others still run.
     */
    public void fillUserVO(JSONObject json)
    {
        try
        {
            canShowInvitationPage = json.optInt("facebookInvitation");
            // When "user" is missing, optJSONObject returns null and the next line throws. The
            // catch then skips the rest of this block, including the token and the push
            // registration.
            JSONObject userObject = json.optJSONObject("user");
            userVO.setId(userObject.optInt("id"));
            userVO.setTypeId(userObject.optInt("typeId"));
            userVO.setName(userObject.optString("name"));
            userVO.setEmail(userObject.optString("email"));
            userVO.setPassword(userObject.optString("password"));
            userVO.setImage(userObject.optString("image"));
            userVO.setLanguage(userObject.optString("language"));
            userVO.setCellPhoneNumber(userObject.optString("cellPhoneNumber"));
            userVO.setLat(userObject.optString("lat"));
            userVO.setLng(userObject.optString("lng"));
            userVO.setOrigin(userObject.optString("origin"));
            userVO.setDirectionId(userObject.optInt("directionId"));
            userVO.setUserGroupId(userObject.optInt("userGroupId"));
            userVO.setBio(userObject.optString("shortBio", ""));
            userVO.setFacebookId(userObject.optString("facebookId", ""));
            userVO.setEmailConfirmed(userObject.optInt("emailConfirmed", 0));
            userVO.setIsHookInvited(userObject.optInt("isHookInvited", 1));

            // The access token is stored before the push registration is sent.
            AUTHORIZATION = userObject.optString("accessToken");
            sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());

            /*FacebookInvitation
            * 0: Não mandar
            * 1: Mandar
            * */
        }
        catch (Exception e)
        {
            Log.e("JSON_ERROR", "USER" + e.toString());
        }

        /*Atribui os dados do userDirection*/
        try
        {
            // A missing userDirection object leaves userDirectionVO as it was.
            JSONObject userDirectionObject = json.optJSONObject("userDirection");

            if(userDirectionObject != null)
            {
                userDirectionVO.setId(userDirectionObject.optInt("id"));
                userDirectionVO.setNumberOfHouse(userDirectionObject.optString("numberOfHouse"));
                userDirectionVO.setRoute_by_user(userDirectionObject.optString("route_by_user"));
                userDirectionVO.setLat(userDirectionObject.optString("lat"));
                userDirectionVO.setLng(userDirectionObject.optString("lng"));
            }
        }
        catch (Exception e)
        {
            Log.e("JSON_ERROR", "USER_DIRECTION" + e.toString());
        }


        /*Atribui os dados da Direction*/
        try
        {
            JSONObject directionObject = json.optJSONObject("direction");

            if(directionObject != null)
            {
                directionVO.setId(directionObject.optInt("id"));
                directionVO.setCommuneId(directionObject.optInt("communeId"));
                directionVO.setStreetName(directionObject.optString("streetName"));
                directionVO.setStreet_number(directionObject.optString("streetNumber"));
                directionVO.setVerifiedType(directionObject.optInt("verifiedType"));
                directionVO.setNeighbors(directionObject.optInt("neighbors"));
                directionVO.setCondoName(directionObject.optString("condoName"));
                directionVO.setHouseTypeId(directionObject.optInt("houseTypeId"));
                directionVO.setLocality(directionObject.optString("locality"));
                directionVO.setLat(directionObject.optString("lat"));
                directionVO.setLng(directionObject.optString("lng"));

                // If the direction object is present but its id is 0, hasDirection keeps whatever
                // value it had before.
                if (directionVO.getId() != 0)
                {
                    hasDirection = true;//tem direcao nao vai mostrar OFERTA do json
                }
            }
            else
            {
                hasDirection = false; //mostrar a oferta
            }
        }
        catch (Exception e)
        {
            Log.e("JSON_ERROR", "DIRECTION" + e.toString());
        }

        /*Atribui os dados do LocalNetwork*/
        try
        {
            JSONObject localNetworkObject = json.optJSONObject("localNetwork");

            if(localNetworkObject != null)
            {
                localNetworkVO.setId(localNetworkObject.optInt("id"));
                localNetworkVO.setAreaLevel(localNetworkObject.optInt("areaLevel"));
                localNetworkVO.setName(localNetworkObject.optString("name"));
                localNetworkVO.setLevelNeighborhood(localNetworkObject.optString("neighborhood"));
                localNetworkVO.setLevelCity(localNetworkObject.optString("city"));
                localNetworkVO.setLevelRegion(localNetworkObject.optString("region"));
                localNetworkVO.setCenterLat(localNetworkObject.optString("lat"));
                localNetworkVO.setCenterLng(localNetworkObject.optString("lng"));
                localNetworkVO.setNeighbors(localNetworkObject.optInt("neighbors"));

                // If the object is present but its id is 0, hasLocalNetwork keeps its previous
                // value, as in the direction block.
                if (localNetworkVO.getId() != 0)
                {
                    hasLocalNetwork = true;//possui REDE LOCAL nao vai mostrar OFERTA do json
                }
            }
            else
            {
                hasLocalNetwork = false; //mostrar a oferta
            }
        }
        catch (Exception e)
        {
            Log.e("JSON_ERROR", "DIRECTION" + e.toString());
        }
    }

    /**
     * Callback fired by getLogin, either at once when a user is already in memory or after a
     * successful TYPE_GET_LOGIN reply.
     */
    public interface OnLogin
    {
        void onLoginEvent();
    }

    /**
     * Callback fired by setPersonalNetworks after the shared list has been replaced.
     */
    public interface OnUpdatePersonalNetworkEventListener
    {
        void onUpdatePersonalNetworkEvent();
    }

    /**
     * Callback fired by setAllContacts after the shared contact list has been replaced.
     */
    public interface OnGetContactsEventListener
    {
        void onGetContactsEvent();
    }
}
