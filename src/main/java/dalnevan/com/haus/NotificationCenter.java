/*
 * Turns one incoming push payload, given as a string map, into either an in-app event or a system
 * notification. The constructor stores the context and dispatches at once, so creating an instance
 * is what handles the message. The subTitle value acts as the selector. Command titles are posted
 * to the default EventBus as typed events carrying the message. Other titles may raise an alert,
 * standard or inbox notification, depending on whether the app is in the foreground, and the
 * notification helpers receive this object itself with its fields already set.
 */
package dalnevan.com.haus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.constant.NotificationActionsConst;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.eventbus.AnnounceEventBus;
import dalnevan.com.haus.eventbus.ChatEventBus;
import dalnevan.com.haus.eventbus.FamilyChatEventBus;
import dalnevan.com.haus.model.AlertVO;
import dalnevan.com.haus.notifications.AlertNotification;
import dalnevan.com.haus.notifications.InboxNotification;
import dalnevan.com.haus.notifications.StandardNotification;

import org.greenrobot.eventbus.EventBus;

/**
 * Notification Center
 */

public class NotificationCenter {

    private String title;
    private String message;
    private String action;
    private String actionLevel;
    private Context context;

    public NotificationCenter(Context context, Map<String, String> data) {
        this.context = context;
        // The context is stored first because dispatch happens inside this call and the
        // notification paths read it; calling setNotification again later handles another payload
        // with the same context.
        setNotification(data);
    }

    public void setNotification(Map<String, String> data) {
        // Pushed Notification
        setTitle(data.get("subTitle"));
        setMessage(data.get("message"));
        setAction(data.get("action"));
        setActionLevel(data.get("actionLevel"));

        if(NotificationActionsConst.isCommand(title))
            executeSilentNotification();
        else
            executePushNotification();
    }

    private void executeSilentNotification() {
        // Command titles that match no case post nothing.
        switch (title) {
            case "alert_message":
                EventBus.getDefault().post(new AlertEventBus.OnMessageEvent(message));
                break;
            case "alert_finished":
                // The finish event is posted before the shared alert is replaced, so subscribers
                // delivered on the posting thread still see the previous alert.
                EventBus.getDefault().post(new AlertEventBus.OnFinishEvent());
                MainApplication.alertVO = new AlertVO();
                break;
            case "alert_evaluation":
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
                int alert_evaluation = sharedPreferences.getInt("alert_evaluation", 0);
                // The flag only ever moves from 0 to 1 here; commit writes it synchronously, so it
                // is stored before the evaluation event goes out.
                if(alert_evaluation == 0) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("alert_evaluation",1);
                    editor.commit();
                }
                EventBus.getDefault().post(new AlertEventBus.OnEvaluationEvent());
                break;
            case "group_message":
                EventBus.getDefault().post(new ChatEventBus.OnMessageEvent(message));
                break;
            case "network_message":
                EventBus.getDefault().post(new FamilyChatEventBus.OnMessageEvent(message));
                break;
            case "announce_changed":
                EventBus.getDefault().post(new AnnounceEventBus.OnMessageEvent(message));
                break;
            case "alert_time_notification":
                EventBus.getDefault().post(new AlertEventBus.OnAlertTime(message));
                break;
            case "go_alert_driver_accepted":
                EventBus.getDefault().post(new AlertEventBus.OnAlertDriverAccepted(message));
                break;
            case "go_alert_driver_arrival":
                EventBus.getDefault().post(new AlertEventBus.OnAlertDriverArrival(message));
                break;
        }
    }

    private void executePushNotification() {
        // A null title produces no notification.
        if(title!=null && !NotificationActionsConst.isCommand(title)) {

            switch (title) {
                case "alert":
                    // Alerts are pushed whether or not the app is in the foreground.
                    AlertNotification alertNotification = new AlertNotification();
                    alertNotification.pushAlertNotification(context, message);
                    break;
                case "newAnnounce":
                    // New announcements are shown only while the app is in the background; in the
                    // foreground nothing is shown for them.
                    if (!MainApplication.isAppInForeground()) {
                        StandardNotification standardNotification = new StandardNotification();
                        // Passes this object, so the helper gets the stored title, message, action
                        // and context through it.
                        standardNotification.pushStandardNotification(this);
                    }
                    break;
                default:
                    // Other titles get a standard notification in the background; in the
                    // foreground they get an inbox notification only when the action names the
                    // inbox page, and otherwise nothing.
                    if (!MainApplication.isAppInForeground()) {
                        StandardNotification standardNotification = new StandardNotification();
                        standardNotification.pushStandardNotification(this);
                    } else if (action != null && action.equals(IntentActionsConst.TO_INBOX_PAGE)) {
                        InboxNotification inboxNotification = new InboxNotification();
                        inboxNotification.pushInboxNotification(this);
                    }
                    break;
            }
        }
    }

    /* SETS */
    public void setTitle(String title) {
        // Setters only store the value and never dispatch again.
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionLevel(String actionLevel) {
        this.actionLevel = actionLevel;
    }

    /* GETS */
    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return this.message;
    }

    public String getAction() {
        return this.action;
    }

    public String getActionLevel() {
        return this.actionLevel;
    }
}
