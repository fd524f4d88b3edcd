package dalnevan.com.haus.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * True when every permission is granted. Otherwise all of them are requested again, in the
     * order given, and the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean validate(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
