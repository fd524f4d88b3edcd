/*
 * Sends analytics events to the server's metadata/save route and holds the event keys callers pass
 * in. Each call posts the device type, the key and an optional description. No response reaches
 * the caller.
 */
package dalnevan.com.haus.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.constant.RoutesConst;

public class MetricsUtil {
    /**
     * This value is sent as the "device" parameter on every event; it is a non-final static, so
     * any code that changes it changes what all later events report.
     */
    public static int ANDROID_DEVICE = 1;

    public static final String AUTHORIZATION = "Authorization";
    /**
     * The Java name and the sent string often differ, for example DISMISS_RATE_POLL sends
     * ACTION_DISMISS_RATE_POLL_DIALOG, so match stored events by the string value, not by the
     * constant's name.
     */
    public static final String SHOW_RATE_POLL_DIALOG = "ACTION_SHOW_RATE_POLL_DIALOG";
    public static final String SHOW_RATE_ALERT_DIALOG = "ACTION_SHOW_RATE_ALERT_DIALOG";
    public static final String DISMISS_RATE_POLL = "ACTION_DISMISS_RATE_POLL_DIALOG";
    public static final String DISMISS_RATE_ALERT = "ACTION_DISMISS_RATE_ALERT_DIALOG";
    public static final String GO_TO_STORE_RATE_DIALOG = "ACTION_GO_TO_STORE_RATE_DIALOG";
    public static final String DISMISS_UPLOAD_PHOTO = "ACTION_DISMISS_PHOTO_DIALOG";
    public static final String TAKE_PHOTO = "ACTION_BUTTON_DIALOG_TAKE_PHOTO";
    public static final String UPLOAD_PHOTO = "ACTION_BUTTON_DIALOG_UPLOAD_PHOTO";
    public static final String OFFER_PUSH = "ACTION_CLICK_OFFER_PUSH";
    public static final String INBOX_OPEN_COUPON = "ACTION_CLICK_INBOX_OPEN_COUPON";
    public static final String BUY_BUTTON = "ACTION_CLICK_BUY_BUTTON_OFFER";
    public static final String BUY_OFFER = "ACTION_FINISH_PURCHASE";
    public static final String REGISTER_CREDIT_CARD = "ACTION_REGISTER_CREDIT_CARD";
    public static final String ANNOUNCE_CLICK_ON_SHARE = "ANNOUNCE_CLICK_ON_SHARE";
    public static final String COUPON_CALL_BUTTON = "ACTION_BUTTON_CLICK_MARKET_INBOX_PHONE_CALL";
    public static final String ANNOUNCE_CLICK_ON_WHATS_HAPPENING = "ANNOUNCE_CLICK_ON_WHATS_HAPPENING";
    public static final String NEIGHBOR_READ_BY_USER = "NEIGHBOR_READ_BY_USER";
    public static final String SEE_OFFER = "ACTION_SEE_OFFER";
    /**
     * The Google and Facebook invite keys each form a screen, button, invited, completed and
     * canceled set; InvitationByEmailUtil sends LOAD_INVITE_FRIENDS_BY_GOOGLE_COMPLETED after a
     * successful contact upload.
     */
    public static final String LOAD_INVITE_FRIENDS_BY_GOOGLE_SCREEN = "LOAD_INVITE_FRIENDS_BY_GOOGLE_SCREEN";
    public static final String LOAD_INVITE_FRIENDS_BY_GOOGLE_BUTTON_BEFORE_DIALOG = "LOAD_INVITE_FRIENDS_BY_GOOGLE_BUTTON_BEFORE_DIALOG";
    public static final String LOAD_INVITE_FRIENDS_BY_GOOGLE_INVITED_FRIENDS = "LOAD_INVITE_FRIENDS_BY_GOOGLE_INVITED_FRIENDS";
    public static final String LOAD_INVITE_FRIENDS_BY_GOOGLE_COMPLETED = "LOAD_INVITE_FRIENDS_BY_GOOGLE_COMPLETED";
    public static final String LOAD_INVITE_FRIENDS_BY_GOOGLE_CANCELED = "LOAD_INVITE_FRIENDS_BY_GOOGLE_CANCELED";
    public static final String LOAD_INVITE_FRIENDS_BY_FACEBOOK_SCREEN = "LOAD_INVITE_FRIENDS_BY_FACEBOOK_SCREEN";
    public static final String LOAD_INVITE_FRIENDS_BY_FACEBOOK_BUTTON_BEFORE_DIALOG = "LOAD_INVITE_FRIENDS_BY_FACEBOOK_BUTTON_BEFORE_DIALOG";
    public static final String LOAD_INVITE_FRIENDS_BY_FACEBOOK_INVITED_FRIENDS = "LOAD_INVITE_FRIENDS_BY_FACEBOOK_INVITED_FRIENDS";
    public static final String LOAD_INVITE_FRIENDS_BY_FACEBOOK_COMPLETED = "LOAD_INVITE_FRIENDS_BY_FACEBOOK_COMPLETED";
    public static final String LOAD_INVITE_FRIENDS_BY_FACEBOOK_CANCELED = "LOAD_INVITE_FRIENDS_BY_FACEBOOK_CANCELED";
    public static final String LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_SCREEN = "LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_SCREEN";
    public static final String LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_BUTTON = "LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_BUTTON";
    public static final String LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_SKIP = "LOAD_INVITE_FRIENDS_ANNOUNCE_BY_FACEBOOK_SKIP";

    /**
     * Passes a null description, so the request carries only device and key.
     */
    public static void sendMetaData(Activity activity, String key){
        sendMetaData(activity, key, null);
    }

    public static void sendMetaData(Activity activity, String key, String description){
        String url = RoutesConst.getBaseApplicationURL() + "metadata/save";
        Map<String, Object> params = new HashMap<>();
        params.put("device", ANDROID_DEVICE);
        params.put("key", key);
        // The description key is added only when non-null, so the server sees no description field
        // at all rather than an empty one.
        if(description != null) {
            params.put("description", description);
        }
        // sendMetaData returns nothing and takes no callback, so callers cannot learn whether the
        // event was stored.
        HausQuery.query(activity, null, url, null, "metadata/save", params, null, false, true);
    }
}
