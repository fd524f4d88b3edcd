/*
 * Checks that the profile picture's camera choice starts image capture only when both camera and
 * storage permissions are granted. After a sign-up and logged-in start the profile screen is
 * opened and its camera menu item is chosen twice: first with storage denied, then with both
 * granted.
 */
package dalnevan.com.haus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPopupMenu;

import dalnevan.com.haus.activity.ProfileCoordinator;

public class PermissionTest extends AppTestBase {

    @Test
    public void profileCameraOpensOnlyWithCameraAndStorageGranted() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        startLoggedIn("ana@example.com", "secret1");
        ProfileCoordinator profile = launch(ProfileCoordinator.class, new Intent());
        ShadowActivity screen = shadowOf(profile);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        app.grantPermissions(Manifest.permission.CAMERA);
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseCamera(profile);
        // With storage denied, both permissions must be requested, camera first, and no capture
        // may start.
        assertArrayEquals(both, screen.getLastRequestedPermission().requestedPermissions);
        assertFalse(cameraStarted(screen));

        app.grantPermissions(both);
        chooseCamera(profile);
        assertTrue(cameraStarted(screen));
    }

    private static boolean cameraStarted(ShadowActivity screen) {
        boolean camera = false;
        // Drains every activity started for result since the last call, so each check sees only
        // the starts of its own choice; a start counts only with ACTION_IMAGE_CAPTURE and request
        // code 1.
        for (ShadowActivity.IntentForResult started; (started = screen.getNextStartedActivityForResult()) != null; ) {
            camera |= MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()) && started.requestCode == 1;
        }
        return camera;
    }

    private static void chooseCamera(ProfileCoordinator profile) {
        // Clicking the profile image opens a popup menu; its listener is then called directly with
        // the camera item, as a tap on that item would.
        profile.findViewById(R.id.profile_image).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.typeCamera));
    }
}
