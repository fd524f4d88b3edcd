/*
 * Checks the notification-level screens reached from Settings. ROWS, KEYS and LEVELS are parallel
 * arrays: entry i is the menu row, the column in the server's settings row, and the level the test
 * sets. The first test sets each level, presses back, and waits for the server row to hold it. It
 * then reopens Settings and reads every screen again. openSettings resets the cached settings and
 * waits for a fresh copy with an id before it opens the menu.
 */
package dalnevan.com.haus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.AccountSettings;
import dalnevan.com.haus.activity.PrivacyPolicy;
import dalnevan.com.haus.activity.Settings;
import dalnevan.com.haus.model.UserSettingsVO;

public class SettingsTest extends AppTestBase {
    /**
     * A new screen needs an entry at the same index in all three arrays.
     */
    private static final int[] ROWS = {R.id.LLSurvey, R.id.LLSuspiciousActivity, R.id.LLPetLoss, R.id.LLInforms, R.id.LLMarketAnnounce};
    private static final String[] KEYS = {"surveyNotification", "suspiciousActivityNotification", "petLossNotification",
            "informNotification", "offerNotification"};
    /** What each screen is set to: 0 off, 1 local, 2 neighbours. */
    private static final int[] LEVELS = {0, 2, 1, 2, 0};

    private Settings openSettings() {
        // A fresh UserSettingsVO has id 0, so the await below passes only after the user's
        // settings have been loaded. Without this reset, the second call would see the old id and
        // open Settings too early.
        MainApplication.userSettingsVO = new UserSettingsVO();
        drain();
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        drain();
        await(() -> MainApplication.userSettingsVO.getId() != 0);
        main.findViewById(R.id.menu_drawer_settings_linear).performClick();
        return (Settings) next();
    }

    @Test
    public void eachLevelIsShownSavedOnBackAndReadAgain() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        Settings settings = openSettings();
        // row is the server's settings row for Ana, so the await below sees each save as it is
        // stored.
        JSONObject row = server.find("settings", "userId", MainApplication.userVO.getId());
        for (int i = 0; i < ROWS.length; i++) {
            settings.findViewById(ROWS[i]).performClick();
            Activity screen = next();
            SwitchCompat on = screen.findViewById(R.id.SCShowNotifications);
            SeekBar range = screen.findViewById(R.id.SBRange);
            // Each screen starts switched on with the slider at 0.
            assertTrue(KEYS[i], on.isChecked());
            assertEquals(0, range.getProgress());
            if (LEVELS[i] == 0) {
                // Tapping LLNotification turns the switch off and also disables the slider.
                screen.findViewById(R.id.LLNotification).performClick();
                assertTrue(!on.isChecked() && !range.isEnabled());
            }
            // Slider 100 means neighbours and 0 means local. For example, LEVELS[1] is 2, so the
            // slider is set to 100 and suspiciousActivityNotification must be saved as 2. When the
            // switch is off, the slider is set to 0 and 0 is stored.
            range.setProgress(LEVELS[i] == 2 ? 100 : 0);
            if (LEVELS[i] != 0) {
                // The label under the end the slider is at names the level saved.
                ViewGroup labels = (ViewGroup) screen.findViewById(R.id.LBLocalNetwork).getParent();
                assertEquals(KEYS[i], screen.getString(LEVELS[i] == 2 ? R.string.Neighbors : R.string.LocalNetwork),
                        ((TextView) labels.getChildAt(LEVELS[i] == 2 ? labels.getChildCount() - 1 : 0)).getText().toString());
            }
            screen.onBackPressed();
            // The loop variable changes between iterations, so the lambda captures this copy.
            int index = i;
            await(() -> row.optInt(KEYS[index]) == LEVELS[index] && screen.isFinishing());
        }

        settings = openSettings();
        for (int i = 0; i < ROWS.length; i++) {
            settings.findViewById(ROWS[i]).performClick();
            Activity screen = next();
            // On reopening, the switch is on exactly for non-zero levels, and the slider is at 100
            // only for level 2.
            assertEquals(KEYS[i], LEVELS[i] != 0, ((SwitchCompat) screen.findViewById(R.id.SCShowNotifications)).isChecked());
            assertEquals(KEYS[i], LEVELS[i] == 2 ? 100 : 0, ((SeekBar) screen.findViewById(R.id.SBRange)).getProgress());
        }
    }

    @Test
    public void accountSettingsOpensPrivacyPolicyAndDeleteConfirmation() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        openSettings().findViewById(R.id.BTAccount).performClick();
        AccountSettings account = (AccountSettings) next();
        account.findViewById(R.id.BTPrivacyPolicy).performClick();
        assertTrue(next() instanceof PrivacyPolicy);

        account.findViewById(R.id.BTDeleteAccount).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(account.getString(R.string.dialog_delete_account_title), dialog.getTitleView().getText().toString());
        // Cancelling closes the dialog and leaves Ana's user row on the server.
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        assertTrue(!dialog.isShowing());
        assertNotNull(server.find("users", "email", "ana@example.com"));
    }
}
