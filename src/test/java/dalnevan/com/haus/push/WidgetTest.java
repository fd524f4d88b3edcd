/*
 * Drives the home-screen widget HausWidget through Robolectric's shadow AppWidgetManager. The
 * first test creates one widget, reads its current views through view and shown, and clicks them
 * through tap, which returns the activity intent the click started. Logged out, the widget shows
 * the Enter area; logged in, it shows the alert buttons. A confirmed alert leaves the widget as an
 * intent to SplashScreen carrying TO_ALERT_PAGE and the alert type, and the app then creates the
 * alert on the server. The second test sends the same kind of intent for a user without a home and
 * checks that no alert is stored.
 */
package dalnevan.com.haus.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.HausMessagingService;
import dalnevan.com.haus.HausWidget;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.LoginActivity;
import dalnevan.com.haus.activity.Settings;
import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.constant.AlertTypesConst;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.model.UserData;

public class WidgetTest extends AppTestBase {
    /**
     * Only the first test sets these. view, shown and tap depend on them, so a test that leaves
     * them unset cannot use those helpers.
     */
    private ShadowAppWidgetManager widgets;
    private int widget;

    private View view(int id) {
        await(() -> true);
        return widgets.getViewFor(widget).findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private Intent tap(int id) {
        // Cleared first so that getNextStartedActivity returns what this click starts, or null if
        // it starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view(id).performClick();
        await(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void widgetConfirmsAndRaisesTheAlertThroughTheApp() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        widget = widgets.createWidget(HausWidget.class, R.layout.haus_widget_one);
        assertTrue(shown(R.id.LLEnter));
        assertFalse(shown(R.id.BTCenter));
        Intent enter = tap(R.id.LLEnter);
        assertEquals(SplashScreen.class.getName(), enter.getComponent().getClassName());
        // Logged out, Enter opens the app without asking for the alert page.
        assertFalse(enter.hasExtra(IntentActionsConst.TO_ALERT_PAGE));

        // Logging in redraws it with the four buttons.
        signUp("Ana Perez", "ana@example.com", "secret1");
        // directionId 1 is what the second test leaves out, and there no alert is stored.
        server.find("users", "email", "ana@example.com").put("directionId", 1);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.email_edit)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.password_edit)).setText("secret1");
        login.findViewById(R.id.continue_button).performClick();
        await(() -> shown(R.id.BTCenter));
        assertFalse(shown(R.id.LLEnter));
        // The login opens its main screen once the offer check replies: let that land before the taps.
        settle();

        // A tap asks for confirmation; cancel goes back, confirm opens the app on the alert.
        tap(R.id.BTFire);
        // LLButtons is the confirmation row, and BTNotSend cancels back to the alert buttons.
        assertTrue(shown(R.id.LLButtons));
        tap(R.id.BTNotSend);
        assertTrue(shown(R.id.BTFire));
        tap(R.id.BTFire);
        // A periodic update while it asks keeps the alert chosen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(RuntimeEnvironment.getApplication(), HausWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widget}));
        // The confirmation row is still shown after the update, and the send intent below confirms
        // that fire stayed chosen.
        assertTrue(shown(R.id.LLButtons));
        Intent send = tap(R.id.send_linear);
        assertTrue(send.getBooleanExtra(IntentActionsConst.TO_ALERT_PAGE, false));
        // The alert type travels under the simple name of AlertTypesConst as its key.
        assertEquals("fire", send.getStringExtra(AlertTypesConst.class.getSimpleName()));
        follow(send);
        MainActivity main = nextUntil(MainActivity.class);
        // The row is created by the app once MainActivity opens, not by the widget, so the test
        // waits for it.
        await(() -> server.table("alerts").size() == 1);
        assertEquals("fire", server.table("alerts").get(0).getString("type"));
        await(() -> main.findViewById(R.id.own_alert_bar_relative) != null && main.findViewById(R.id.own_alert_bar_relative).isShown());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabLayout)).getSelectedTabPosition());

        // Once it has ended, a plain start raises no second alert.
        post("alerts/close", "alertId", "" + server.table("alerts").get(0).getInt("id"), "token", MainApplication.AUTHORIZATION);
        // The alert is closed on the server and the alert_finished push is delivered before the
        // plain relaunch. The single row left afterwards shows that the relaunch raised nothing.
        Robolectric.setupService(HausMessagingService.class).onMessageReceived(new RemoteMessage(Collections.singletonMap("subTitle", "alert_finished")));
        launch(SplashScreen.class, new Intent());
        nextUntil(MainActivity.class);
        settle();
        assertEquals(1, server.table("alerts").size());

        // Logging out redraws it with the Enter area.
        launch(Settings.class, new Intent()).findViewById(R.id.BTMenuLogout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shown(R.id.LLEnter));
    }

    @Test
    public void alertPageRaisesNoAlertForAUserWithoutAHome() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        new UserData(RuntimeEnvironment.getApplication()).setUser("ana@example.com", "secret1");
        // Ana has no directionId here, yet the intent asks for a medic alert on the alert page.
        launch(SplashScreen.class, new Intent().putExtra(IntentActionsConst.TO_ALERT_PAGE, true).putExtra(AlertTypesConst.class.getSimpleName(), "medic"));
        MainActivity main = nextUntil(MainActivity.class);
        // The alert tab shows LLAdvise instead of raising an alert.
        await(() -> main.findViewById(R.id.LLAdvise) != null && main.findViewById(R.id.LLAdvise).isShown());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // The pause gives any request still in flight time to reach the server before the alert
        // count is checked.
        Thread.sleep(500);
        assertEquals(0, server.table("alerts").size());
    }
}
