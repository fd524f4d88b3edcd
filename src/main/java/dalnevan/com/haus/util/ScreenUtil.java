/*
 * Starts screens by class or class name, and tints the status bar. Each navigation overload ends
 * in the Bundle variant, which does nothing for a null or finishing Activity. It then either
 * clears the task or reuses the top instance. Tinting overlays a coloured view sized to the
 * platform's status bar height.
 */
package dalnevan.com.haus.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ScreenUtil {

	
	public static boolean isActivityValid(Activity activity){
		return activity != null && !activity.isFinishing();
	}
	
    public static void goToScreen(Activity from, String toClass, boolean isNewStack){
        try {
            // The name must be fully qualified; if no class matches, the error is only logged and
            // no screen opens.
            Class nextClass = Class.forName(toClass);
            goToScreen(from, nextClass, null, isNewStack);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

	public static void goToScreen(Activity from, Class to, boolean isNewStack){
		goToScreen(from, to, null, isNewStack);
	}
	
	public static void goToScreen(Activity from, Class to, Bundle bundle, boolean isNewStack){
		if(isActivityValid(from)) {
			Intent it = new Intent(from, to);
			if(bundle != null){
				it.putExtras(bundle);
			}
            // NEW_TASK with CLEAR_TASK empties the back stack so Back cannot return to earlier
            // screens; SINGLE_TOP instead reuses the target if it is already on top.
            if (isNewStack) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

			from.startActivity(it);
		}
	}

    public static void setStatusBarColored(Activity activity, int colorID){
        // Below KitKat nothing changes. On later versions every call adds another overlay view to
        // the decor view; it does not replace the last one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = activity.getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeight = getStatusBarHeight(activity);

            View v = new View(activity);

            v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            v.getLayoutParams().height = statusBarHeight;

            ((ViewGroup) w.getDecorView()).addView(v);
            v.setBackgroundColor(activity.getResources().getColor(colorID));
        }
    }

    public static int getStatusBarHeight(Activity context) {
        int result = 0;
        // Reads the platform's own status_bar_height dimension; if the id is missing the height is
        // 0 and the overlay view is invisible.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
