/*
 * Drives neighbour profiles end to end against the API server that AppTestBase exposes as server.
 * startAna seeds three users, two homes in building 1, and Carla's bio and interests, then logs
 * Ana in. profileOf asks MainApplication to load a user by id, takes the activity that call
 * started and waits until its loading indicator is gone. The tests then check that screen's views,
 * the latest dialog, or the rows the server stored. Every test calls startAna first, so each later
 * request is made as Ana.
 */
package dalnevan.com.haus.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.NeighborProfile;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.activity.Report;

public class NeighborProfileTest extends AppTestBase {

    /** Ana and Carla live in building 1; Bruno only shares the neighbourhood, about 1.9 km away. */
    private void startAna() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        signUp("Carla Diaz", "carla@example.com", "secret2");
        signUp("Bruno Soto", "bruno@example.com", "secret3");
        home(server, "ana@example.com", "402");
        home(server, "carla@example.com", "501");
        user("carla@example.com").put("shortBio", "Vivo con dos gatos");
        // Bruno gets no userDirections row, only these coordinates on his user row. They lie
        // 0.0150 degrees of latitude and 0.0090 degrees of longitude from the building at
        // -33.4270, -70.6150.
        user("bruno@example.com").put("lat", "-33.4420").put("lng", "-70.6240");
        // Interest ids 1 and 2 are linked to Carla. The first test expects them in the first row
        // of TLInterestList as Deportes, then Mascotas.
        for (int interest : new int[]{1, 2}) {
            server.insert("userInterests", new JSONObject().put("userId", user("carla@example.com").getInt("id")).put("interestId", interest));
        }
        startLoggedIn("ana@example.com", "secret1");
        drain();
    }

    /** Drops what the start-up left queued (permission requests), so next() meets the screen asked for. */

    static void home(apiserver.ApiServer server, String email, String number) throws Exception {
        // Finds the user by email and inserts a userDirections row for direction 1 at fixed
        // coordinates with the given house number. It then points the user's directionId and
        // userDirectionId at that row, which is where the server's routes read numberOfHouse from.
        // Two calls give two homes in the same direction at the same point.
        JSONObject user = server.find("users", "email", email);
        JSONObject home = server.insert("userDirections", new JSONObject().put("userId", user.getInt("id")).put("directionId", 1)
                .put("numberOfHouse", number).put("lat", "-33.4270").put("lng", "-70.6150"));
        user.put("directionId", 1).put("userDirectionId", home.getInt("id"));
    }

    private JSONObject user(String email) {
        // The tests rely on put calls on this returned row changing later server replies, as the
        // distance test does when it moves Bruno between profile loads.
        return server.find("users", "email", email);
    }

    private Activity profileOf(String email) {
        // The id comes from optInt, so a user row without one sends 0. next() then returns the
        // activity this call opened, and waiting for PBLoading to be GONE makes the assertions
        // read the server's reply rather than the loading state.
        MainApplication.getNeighborDataAndShowProfile(user(email).optInt("id"));
        Activity profile = next();
        await(() -> profile.findViewById(R.id.PBLoading).getVisibility() == View.GONE);
        return profile;
    }


    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileOfSameBuildingOrNeighbourhoodShowsNameDistanceBioAndInterests() throws Exception {
        startAna();
        Activity carla = profileOf("carla@example.com");
        assertTrue(carla instanceof NeighborProfile);
        assertEquals("Carla Diaz", text(carla, R.id.profile_text));
        // Carla's home was given the same coordinates as Ana's, so the distance is zero.
        assertEquals("Very close", text(carla, R.id.LBDistance));
        assertEquals("Vivo con dos gatos", text(carla, R.id.LBBio));
        ViewGroup rows = carla.findViewById(R.id.TLInterestList);
        assertEquals("Deportes", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0).findViewById(R.id.LBText)).getText().toString());
        assertEquals("Mascotas", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1).findViewById(R.id.LBText)).getText().toString());

        Activity bruno = profileOf("bruno@example.com");
        // Bruno has no home in building 1, and he opens as NeighborhoodNeighborProfile, with bio
        // and interest card hidden.
        assertTrue(bruno instanceof NeighborhoodNeighborProfile);
        assertEquals("Bruno Soto", text(bruno, R.id.profile_text));
        // Worked: 0.0150 degrees of latitude is about 1.67 km, and 0.0090 degrees of longitude at
        // this latitude is about 0.84 km. Together that is about 1.87 km, shown rounded as 1.9.
        assertEquals("at 1.9 Km", text(bruno, R.id.LBDistance));
        assertEquals(View.GONE, bruno.findViewById(R.id.LBBio).getVisibility());
        assertEquals(View.GONE, bruno.findViewById(R.id.CVInterest).getVisibility());
    }

    @Test
    public void greetingIsSentOnceThenRefused() throws Exception {
        startAna();
        Activity carla = profileOf("carla@example.com");
        // The first click only asks for confirmation. The positive button sends the greeting, and
        // the test waits for the sent dialog before looking for the inbox row of type 5.
        carla.findViewById(R.id.LLGreet).performClick();
        assertEquals("Send a greeting to Carla?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> carla.getString(R.string.dialog_greet_sent_title).equals(dialog().getTitleView().getText().toString()));
        JSONObject greeting = server.find("inboxes", "type", 5);
        assertEquals(user("ana@example.com").getInt("id"), greeting.getInt("fromUserId"));
        assertEquals(user("carla@example.com").getInt("id"), greeting.getInt("toUserId"));

        carla.findViewById(R.id.LLGreet).performClick();
        // The same screen now refuses on its own.
        assertEquals("You already greeted this neighbor.", dialog().getContentView().getText().toString());
        // A profile opened later learns of the active greeting from the server.
        Activity again = profileOf("carla@example.com");
        again.findViewById(R.id.LLGreet).performClick();
        assertEquals("You already greeted this neighbor.", dialog().getContentView().getText().toString());
        // One inbox row proves that neither refusal stored another greeting.
        assertEquals(1, server.table("inboxes").size());
    }

    @Test
    public void reportNeedsReasonAndCommentThenProfileConfirms() throws Exception {
        startAna();
        Activity bruno = profileOf("bruno@example.com");
        bruno.findViewById(R.id.LLReport).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // follow launches the started intent so the test can drive Report while Bruno's profile
        // stays open.
        Report report = (Report) follow(sent);
        EditText comment = report.findViewById(R.id.TXComment);
        // A comment of only spaces with no reason chosen fails both checks at once: a toast for
        // the option and a field error for the comment.
        comment.setText("   ");
        report.findViewById(R.id.continue_button).performClick();
        assertEquals("Select at least one option", ShadowToast.getTextOfLatestToast());
        assertEquals("Required field", comment.getError().toString());

        ((RadioButton) ((RadioGroup) report.findViewById(R.id.RGReport)).getChildAt(2)).performClick();
        comment.setText("Perfil con foto ajena");
        report.findViewById(R.id.continue_button).performClick();
        await(report::isFinishing);
        JSONObject stored = server.find("reports", "reportedUserId", user("bruno@example.com").getInt("id"));
        // The third radio button, index 2 in RGReport, is stored as type 3.
        assertEquals(3, stored.getInt("type"));
        assertEquals("Perfil con foto ajena", stored.getString("comment"));

        // The report's result is handed back to the profile through receiveResult. Only then does
        // the profile show the Report sent dialog.
        shadowOf(bruno).receiveResult(sent, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        assertEquals("Report sent", dialog().getTitleView().getText().toString());
    }

    @Test
    public void distanceIsMetresBelowOneKmAndVeryCloseWithin50mAndOwnIdOpensNothing() throws Exception {
        startAna();
        // 0.0036 degrees of latitude at an unchanged longitude is about 400 m. Under one
        // kilometre, the distance is shown in metres.
        user("bruno@example.com").put("lat", "-33.4234").put("lng", "-70.6150");
        assertEquals("at 400 mts", text(profileOf("bruno@example.com"), R.id.LBDistance));
        // 0.00027 degrees of latitude is about 30 m, inside the 50 m shown as Very close.
        user("bruno@example.com").put("lat", "-33.42727").put("lng", "-70.6150");
        // My own id asks nothing: the next profile to open is Bruno's.
        MainApplication.getNeighborDataAndShowProfile(MainApplication.userVO.getId());
        Activity next = profileOf("bruno@example.com");
        assertEquals("Bruno Soto", text(next, R.id.profile_text));
        assertEquals("Very close", text(next, R.id.LBDistance));
    }
}
