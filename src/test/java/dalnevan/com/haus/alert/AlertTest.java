/*
 * Drives the alert tab of the main screen against the local API server. Several users are seeded
 * into the same neighbourhood and building, so one user's alert reaches another. Other users act
 * by posting directly with their own tokens, while the logged-in user acts through touches and
 * clicks on the app. Pushes are not sent to the device: the test reads them from the server's
 * pushes table and hands them to the messaging service itself. It idles or advances the main
 * looper so that timers and posted work run.
 */
package dalnevan.com.haus.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.HausMessagingService;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.tab.AlertTab;
import dalnevan.com.haus.util.StringUtil;

public class AlertTest extends AppTestBase {

    /** A user of neighbourhood 1 living in the seeded building (private network 1), house 4<id>. */
    private JSONObject neighbour(String name, String email) throws Exception {
        signUp(name, email, "secret1");
        JSONObject user = server.find("users", "email", email);
        // The house number is 4 followed by the user id, so id 7 gives 47. directionId and the new
        // address id are put onto the object find returned, which is then returned.
        JSONObject home = server.insert("userDirections", ApiServer.obj("userId", user.optInt("id"), "numberOfHouse", "4" + user.optInt("id")));
        return user.put("directionId", 1).put("userDirectionId", home.optInt("id"));
    }

    /**
     * Logs in through the server directly with the shared password secret1. The accessToken it
     * returns lets later posts act as that user.
     */
    private String token(String email) throws Exception {
        JSONObject login = post("users/login", "userVO", new JSONObject().put("email", email).put("password", "secret1").toString());
        return login.getJSONObject("user").getString("accessToken");
    }

    /**
     * The event has zero down and event times and sits at coordinate 0,0, so between calls only
     * the action differs.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Lets real time pass while the main looper keeps running (the hold timers tick in real time). */
    private static void idleFor(long millis) throws InterruptedException {
        // The loop idles the looper, then sleeps 20 ms, until the deadline passes. For example,
        // 1500 ms gives about 75 rounds of idling.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void holdingACircleRaisesAnAlertThatNeighboursSee() throws Exception {
        neighbour("Ana Perez", "ana@example.com");
        neighbour("Beto Diaz", "beto@example.com");
        Context app = RuntimeEnvironment.getApplication();
        // Location comes from a last-known network fix rather than a live update. The alert row's
        // lat and lng are expected to equal these coordinates within 1e-6.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-33.4271);
        here.setLongitude(-70.6152);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The tab at index 2 holds the alert screen. Its circle may not exist yet right after
        // selecting it, so the lookup is polled until it is not null.
        await(() -> main.findViewById(R.id.RLAlertCircle) != null);

        // Released after one tick: nothing is sent. Then the large circle held for three ticks.
        touch(main.findViewById(R.id.test_button_relative), MotionEvent.ACTION_DOWN);
        idleFor(1500);
        touch(main.findViewById(R.id.test_button_relative), MotionEvent.ACTION_UP);
        // The large circle is pressed and never released. The await waits for the hold to complete
        // and for the sender's own alert bar to appear.
        touch(main.findViewById(R.id.RLAlertCircle), MotionEvent.ACTION_DOWN);
        await(() -> main.findViewById(R.id.own_alert_bar_relative) != null && main.findViewById(R.id.own_alert_bar_relative).isShown());
        // A count of exactly one also confirms that the short press on the test button added no
        // row.
        assertEquals(1, server.table("alerts").size());
        JSONObject alert = server.table("alerts").get(0);
        assertEquals("main", alert.getString("type"));
        assertEquals(-33.4271, alert.getDouble("lat"), 1e-6);
        assertEquals(-70.6152, alert.getDouble("lng"), 1e-6);
        assertEquals("Avenida Providencia", ((TextView) main.findViewById(R.id.own_alert_address_text)).getText().toString());

        // From the second user's side, the active list under the key itens holds the new alert's
        // id and the sender's name.
        JSONObject active = post("alerts/active", "token", token("beto@example.com"));
        assertEquals(alert.getInt("id"), active.getJSONArray("itens").getJSONObject(0).getInt("id"));
        assertEquals("Ana Perez", active.getJSONArray("itens").getJSONObject(0).getString("name"));
    }

    @Test
    public void neighbourFollowsTheAlertChat() throws Exception {
        JSONObject ana = neighbour("Ana Perez", "ana@example.com");
        neighbour("Beto Diaz", "beto@example.com");
        String beto = token("beto@example.com");
        // The alert and its first message are created before the app user logs in, so the chat
        // must load messages that already exist.
        JSONObject alert = post("alerts/create", "type", "fire", "lat", "-33.4269", "lng", "-70.6149", "token", beto).getJSONObject("alert");
        String alertVO = new JSONObject().put("id", alert.getInt("id")).toString();
        post("alerts/new-message", "alertVO", alertVO, "message", "Humo en el piso 3", "token", beto);

        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        await(() -> texts(main.findViewById(R.id.LLAlertContainer)).contains("Humo en el piso 3"));
        assertTrue(main.findViewById(R.id.receiver_alert_bar_relative).isShown());
        assertEquals("Beto Diaz", text(main, R.id.receiver_alert_user_text));
        assertEquals("Avenida Providencia", text(main, R.id.receiver_alert_address_text));
        // Opening the chat is expected to mark the message as seen: the text says one neighbour
        // received it, and the server's viewers array for that message grows to length one.
        await(() -> text(main, R.id.receiver_alert_view_text).equals(main.getString(R.string.received_by_x_neighbors, "1")));
        await(() -> server.table("alertMessages").get(0).optJSONArray("viewers").length() == 1);
        // The map callback fills the one-element array, and the await polls that array. The camera
        // target is then compared with the alert's latitude.
        LatLng[] camera = new LatLng[1];
        ((SupportMapFragment) chat(main).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> camera[0] = map.getCameraPosition().target);
        await(() -> camera[0] != null);
        assertEquals(-33.4269, camera[0].latitude, 1e-6);

        // Sent: shown at once, stored, and read by the neighbour on the next load.
        EditText edit = main.findViewById(R.id.message_edit);
        edit.setText("Voy para allá");
        // Sending reacts to ACTION_UP on the send view, not to a click.
        touch(main.findViewById(R.id.send_linear), MotionEvent.ACTION_UP);
        await(() -> texts(main.findViewById(R.id.LLAlertContainer)).contains("Voy para allá"));
        await(() -> server.table("alertMessages").size() == 2);
        // Index 1 is the message just sent. Its text is compared after StringUtil.fromHtml, and
        // the sender id must be the app user's id.
        JSONObject loaded = post("alerts/messages", "alertVO", alertVO, "token", beto);
        assertEquals("Voy para allá", StringUtil.fromHtml(loaded.getJSONArray("itens").getJSONObject(1).getString("message")));
        assertEquals(ana.getInt("id"), loaded.getJSONArray("itens").getJSONObject(1).getInt("fromUserId"));

        // The pushes the server sends update the chat: a new message, the time bar, the end.
        post("alerts/new-message", "alertVO", alertVO, "message", "Ya llegaron los bomberos", "token", beto);
        deliverPushes(ana);
        await(() -> texts(main.findViewById(R.id.LLAlertContainer)).contains("Ya llegaron los bomberos"));
        // With 300 of 600 seconds elapsed, half the time is gone, so the progress bar is expected
        // at 50.
        push("alert_time_notification", new JSONObject().put("info", new JSONObject().put("alertId", "" + alert.getInt("id"))
                .put("totalTime", "600").put("elapsedTime", "300")).toString());
        // The main looper's clock is advanced six seconds before the bar is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(50, ((ProgressBar) main.findViewById(R.id.alert_progress)).getProgress());
        // The alert's creator closes it. Once the queued push reaches the app user, the tab shows
        // the circle for a new alert again.
        post("alerts/close", "alertId", "" + alert.getInt("id"), "token", beto);
        deliverPushes(ana);
        await(() -> main.findViewById(R.id.RLAlertCircle) != null && main.findViewById(R.id.RLAlertCircle).isShown());
    }

    @Test
    public void ownerClosesATestAlert() throws Exception {
        JSONObject ana = neighbour("Ana Perez", "ana@example.com");
        neighbour("Beto Diaz", "beto@example.com");
        String token = token("ana@example.com");
        // The app user creates a test-type alert at 0,0. Their own tab is expected to show the
        // test label and a cancel button.
        int id = post("alerts/create", "type", "test", "lat", "0", "lng", "0", "token", token).getJSONObject("alert").getInt("id");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        await(() -> main.findViewById(R.id.alert_test_cancel_button) != null && main.findViewById(R.id.alert_test_cancel_button).isShown());
        assertTrue(main.findViewById(R.id.own_alert_type_test_text).isShown());

        // A neighbour may not close it.
        assertEquals(0, post("alerts/close", "alertId", "" + id, "token", token("beto@example.com")).getInt("status"));
        // The owner's cancel button closes the alert: the row's closed flag becomes 1, and the
        // owner's active list is empty.
        main.findViewById(R.id.alert_test_cancel_button).performClick();
        await(() -> server.find("alerts", "id", id).optInt("closed") == 1);
        assertEquals(0, post("alerts/active", "token", token).getJSONArray("itens").length());
        // The close push is handed over only after the server state is checked. The tab must then
        // show the circle again.
        deliverPushes(ana);
        await(() -> main.findViewById(R.id.RLAlertCircle) != null && main.findViewById(R.id.RLAlertCircle).isShown());
    }

    @Test
    public void alertEvaluationPushShowsTheRatingOnce() throws Exception {
        neighbour("Ana Perez", "ana@example.com");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        // The evaluation push has no message body; the push helper stores null under message.
        push("alert_evaluation", null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rate_alert_title), ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // The second star is clicked, so the stored rating is expected with 2 stars, origin 1 and
        // the typed comment.
        dialog.findViewById(R.id.StarTwo).performClick();
        ((EditText) dialog.findViewById(R.id.TXComment)).setText("Tardaron en responder");
        dialog.findViewById(R.id.BTRate).performClick();
        await(() -> server.table("evaluations").size() == 1);
        JSONObject rating = server.table("evaluations").get(0);
        assertEquals(1, rating.getInt("origin"));
        assertEquals(2, rating.getInt("stars"));
        assertEquals("Tardaron en responder", rating.getString("comment"));

        // A second identical push, with the looper idled, must not open another dialog, so the
        // count of shown dialogs stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        push("alert_evaluation", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void chatIgnoresPushesOfOtherAlerts() throws Exception {
        neighbour("Ana Perez", "ana@example.com");
        neighbour("Beto Diaz", "beto@example.com");
        // The second neighbour's medic alert gives the app user an active alert in their own
        // neighbourhood, which makes the receiver bar appear.
        post("alerts/create", "type", "medic", "lat", "0", "lng", "0", "token", token("beto@example.com"));
        signUp("Carla Rios", "carla@example.com", "secret1");
        // Setting localNetworkId 2 on the third user's server row moves that user's fire alert out
        // of the app user's neighbourhood.
        server.find("users", "email", "carla@example.com").put("localNetworkId", 2);
        String carla = token("carla@example.com");
        int other = post("alerts/create", "type", "fire", "lat", "0", "lng", "0", "token", carla).getJSONObject("alert").getInt("id");
        JSONObject message = post("alerts/new-message", "alertVO", "{\"id\":" + other + "}", "message", "Fuego en Italia", "token", carla);

        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        await(() -> main.findViewById(R.id.receiver_alert_bar_relative) != null && main.findViewById(R.id.receiver_alert_bar_relative).isShown());
        push("alert_message", message.toString());
        // Nine of ten seconds elapsed would set the bar near 90 if this push were applied, so a
        // bar still at 0 shows it was ignored.
        push("alert_time_notification", "{\"info\":{\"alertId\":\"" + other + "\",\"totalTime\":\"10\",\"elapsedTime\":\"9\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(texts(main.findViewById(R.id.LLAlertContainer)).contains("Fuego en Italia"));
        assertEquals(0, ((ProgressBar) main.findViewById(R.id.alert_progress)).getProgress());
        // Asked by the app user, the other alert's messages come back with status 0.
        assertEquals(0, post("alerts/messages", "alertVO", "{\"id\":" + other + "}", "token", token("ana@example.com")).getInt("status"));
    }


    /**
     * Collects the view's own text if it is a TextView, then the texts of all descendants depth
     * first. A non-group view makes the loop run zero times.
     */
    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    /**
     * Returns the fragment at LLAlertContainer inside the alert tab's child manager. If no
     * AlertTab is attached it returns null, and chaining getChildFragmentManager on the result
     * then throws NullPointerException.
     */
    private static Fragment chat(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof AlertTab) {
                return tab.getChildFragmentManager().findFragmentById(R.id.LLAlertContainer);
            }
        }
        return null;
    }

    /** A push as Firebase hands it to the app's messaging service. */
    private static void push(String subTitle, String message) {
        // HashMap accepts the null message that the evaluation test passes.
        Map<String, String> data = new HashMap<>();
        data.put("subTitle", subTitle);
        data.put("message", message);
        // A new service instance is set up for every push.
        Robolectric.setupService(HausMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /** Hands the user's device the pushes the server queued for it. */
    private void deliverPushes(JSONObject user) throws Exception {
        // The loop iterates over a copy of the pushes table.
        for (JSONObject p : new ArrayList<>(server.table("pushes"))) {
            // Removing token marks a push as delivered: remove returns the value once and null
            // afterwards, so a later call skips pushes already handed over.
            if (p.getInt("toUserId") == user.getInt("id") && p.remove("token") != null) {
                push(p.getString("subTitle"), p.getString("message"));
            }
        }
    }
}
