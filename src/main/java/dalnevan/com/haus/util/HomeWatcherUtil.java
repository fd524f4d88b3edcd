/*
 * Turns system-dialog-close broadcasts into home and recent-apps callbacks. startWatch registers
 * the one receiver for ACTION_CLOSE_SYSTEM_DIALOGS, the receiver reads the intent's "reason" extra
 * and calls the listener, and stopWatch unregisters it. The watching flag pairs each registration
 * with a single unregistration, so repeated start or stop calls do nothing.
 */
package dalnevan.com.haus.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports home and recent-apps key presses, seen as ACTION_CLOSE_SYSTEM_DIALOGS broadcasts, while
 * watching.
 */
public class HomeWatcherUtil {

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private final HomeReceiver receiver = new HomeReceiver();
    private OnHomePressedListener listener;
    /**
     * True between registerReceiver and unregisterReceiver; without it a second stopWatch would
     * unregister a receiver that is not registered, which Android rejects with
     * IllegalArgumentException.
     */
    private boolean watching;

    public interface OnHomePressedListener {
        void onHomePressed();
        void onHomeLongPressed();
    }

    public HomeWatcherUtil(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (!watching) {
            context.registerReceiver(receiver, filter);
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }

    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // The listener may be set after watching starts, or never, and a broadcast may carry
            // no reason; both cases are ignored.
            if (listener == null || reason == null) {
                return;
            }
            // Only "homekey" and "recentapps" reach the listener; any other reason is dropped.
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onHomeLongPressed();
            }
        }
    }
}
