/*
 * Checks how pushes become Android notifications and where tapping them leads. push builds the
 * data map a Firebase message carries and hands it to a freshly set-up HausMessagingService.
 * manager() and notifications() read what that service posted. tap follows a notification's saved
 * intent through SplashScreen to MainActivity. The alert test takes its push content from the row
 * the server stored in pushes, so it covers the path from alerts/create to the device. The second
 * test feeds pushes directly and switches the app between background and foreground.
 */
package dalnevan.com.haus.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.support.design.widget.TabLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.HausMessagingService;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.AnnounceDetailInform;
import dalnevan.com.haus.activity.Inbox;
import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.model.UserData;

public class PushTest extends AppTestBase {
    /**
     * A channel's sound is expected as this prefix followed by a number.
     */
    private static final String SOUND = "android.resource://dalnevan.com.haus/";

    /** A push as Firebase hands it to the app's messaging service. */
    private static void push(String subTitle, String message, String action, String actionLevel) {
        Map<String, String> data = new HashMap<>();
        data.put("subTitle", subTitle);
        data.put("message", message);
        data.put("action", action);
        data.put("actionLevel", actionLevel);
        // Each push goes to a new service instance set up through Robolectric.
        Robolectric.setupService(HausMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** Taps the notification: its intent opens SplashScreen, which logs in and opens MainActivity. */
    private static MainActivity tap(Notification notification) {
        // The content intent must target SplashScreen. Earlier started activities are cleared so
        // that follow and nextUntil see only what this tap starts.
        assertEquals(SplashScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        follow(shadowOf(notification.contentIntent).getSavedIntent());
        return nextUntil(MainActivity.class);
    }

    /**
     * Signs the user up and gives them directionId 1, so every user made here shares one private
     * network. It then logs in through users/login and returns the access token that later post
     * calls send as token. The shared directionId is what lets Beto's alert reach Ana in
     * AlertRoutes.reaches.
     */
    private String token(String name, String email) throws Exception {
        signUp(name, email, "secret1");
        JSONObject user = server.find("users", "email", email).put("directionId", 1);
        return post("users/login", "userVO", user.toString()).getJSONObject("user").getString("accessToken");
    }

    @Test
    public void alertPushNotifiesAndItsTapOpensTheAlertTab() throws Exception {
        token("Ana Perez", "ana@example.com");
        String beto = token("Beto Diaz", "beto@example.com");
        // startLoggedIn lets the first screen's alerts/active replies (no alert yet) land before the alert exists.
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        JSONObject ana = server.find("users", "email", "ana@example.com");
        // AlertRoutes.push queues rows only for users with a non-empty gmcToken, so Ana's login
        // must have stored the device token for the next steps to find a push.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ana.getString("gmcToken"));

        post("alerts/create", "type", "police", "lat", "-33.4269", "lng", "-70.6149", "token", beto);
        // The alert reaches Ana through directionId 1, and find returns the row queued for her.
        JSONObject sent = server.find("pushes", "toUserId", ana.getInt("id"));
        assertEquals(ana.getString("gmcToken"), sent.getString("token"));
        // The stored message, the alert JSON as a string, goes in as message, with action and
        // level left null.
        push(sent.getString("subTitle"), sent.getString("message"), null, null);
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals(main.getString(R.string.alert_police), notification.extras.getString(Notification.EXTRA_TITLE));
        // The text is the sender's name, then "#", then the house number. The number is empty
        // because neither user has a userDirections row, so alerts/create stored "".
        assertEquals("Beto Diaz #", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("police", notification.getChannelId());
        assertEquals(Uri.parse(SOUND + "2131689475"), manager().getNotificationChannel("police").getSound());

        MainActivity opened = tap(notification);
        await(() -> opened.findViewById(R.id.receiver_alert_bar_relative) != null && opened.findViewById(R.id.receiver_alert_bar_relative).isShown());
        // Tab index 2 is the one holding the alert bar.
        assertEquals(2, ((TabLayout) opened.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals(1, server.table("alerts").size());
    }

    @Test
    public void otherPushesNotifyInTheBackgroundAndOnlyInboxInTheForeground() throws Exception {
        token("Ana Perez", "ana@example.com");
        String beto = token("Beto Diaz", "beto@example.com");
        // Stores Ana's credentials on the device without logging in, so that SplashScreen can log
        // her in when a notification is tapped.
        new UserData(RuntimeEnvironment.getApplication()).setUser("ana@example.com", "secret1");
        // The announce is created as Beto, and its id is what the toAnnouncePage pushes carry as
        // actionLevel.
        JSONObject announce = post("announces/create", "announceVO", new JSONObject().put("description", "Gato perdido").put("type", 2)
                .put("scope", 1).toString(), "token", beto).getJSONArray("itens").getJSONObject(0);

        // In the background: a notification per action, on the action's channel.
        MainApplication.setCurrentActivity(null);
        push("Mascota perdida", "Se busca a Tom", "toAnnouncePetPage", "0");
        push("Nuevo aviso 1", "beto publico un aviso", "toAnnouncePage", "" + announce.getInt("id"));
        // Notification ids are the action's hashCode, so pushes with different actions give
        // separate notifications.
        assertEquals(2, notifications().size());
        assertEquals("toAnnouncePetPage", notifications().getNotification("toAnnouncePetPage".hashCode()).getChannelId());
        assertEquals(Uri.parse(SOUND + "2131689473"), manager().getNotificationChannel("toAnnouncePetPage").getSound());
        Notification latest = notifications().getNotification("toAnnouncePage".hashCode());
        // A "1" in the title makes it silent: its channel has no sound.
        assertEquals(null, manager().getNotificationChannel(latest.getChannelId()).getSound());
        assertEquals("beto publico un aviso", latest.extras.getString(Notification.EXTRA_TEXT));
        MainActivity main = tap(latest);
        AnnounceDetailInform detail = nextUntil(AnnounceDetailInform.class);
        // The tap ends on AnnounceDetailInform with announceResultVO holding the announce whose id
        // came in actionLevel.
        assertEquals(announce.getInt("id"), MainApplication.announceResultVO.getId());

        // In the foreground only an inbox push shows; its tap opens the inbox.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The task list and the current activity are both set so that the app is seen as in the
        // foreground.
        task.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        MainApplication.setCurrentActivity(detail);
        // Cleared so that the size of 0 below counts only pushes that arrive from here on.
        manager().cancelAll();
        push("Aviso de beto", "Otro aviso", "toAnnouncePage", "" + announce.getInt("id"));
        assertEquals(0, notifications().size());
        push("beto te escribio", "Hola Ana", "toInboxPage", "");
        Notification inbox = notifications().getAllNotifications().get(0);
        assertEquals("Hola Ana", inbox.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("toInboxPage", inbox.getChannelId());
        tap(inbox);
        nextUntil(Inbox.class);
    }
}
