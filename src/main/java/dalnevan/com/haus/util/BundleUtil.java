package dalnevan.com.haus.util;

import android.os.Bundle;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.model.BundleVO;

public class BundleUtil {

    /**
     * Replaces MainApplication.bundle with the notification's action: the action name as a
     * boolean flag and the level under ACTION_LEVEL, the keys MainActivity.loadBundle reads.
     */
    public static void setBundleFromNotification(BundleVO bundleVO) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(bundleVO.getActionName(), bundleVO.isActionFlag());
        bundle.putString(IntentActionsConst.ACTION_LEVEL, bundleVO.getActionLevel());
        MainApplication.bundle = bundle;
    }

    /** Hands a launch intent's own extras (the widget's toAlertPage and type) on the same way. */
    public static void setBundleFromIntent(Bundle extras) {
        if (extras != null) {
            MainApplication.bundle = extras;
        }
    }
}
