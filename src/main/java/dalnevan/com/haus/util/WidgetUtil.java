/*
 * Sends broadcasts to the HausWidget receiver through a PendingIntent: sendCommand puts the given
 * string in the intent action, and restart sends the same kind of intent with no action.
 */
package dalnevan.com.haus.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import dalnevan.com.haus.HausWidget;

public class WidgetUtil {
    public static void sendCommand(Context context, String command) {
        Intent resultIntent = new Intent(context, HausWidget.class);
        resultIntent.setAction(command);
        // Both methods use request code 0. The action is part of PendingIntent matching, so each
        // distinct command gets its own record, and FLAG_UPDATE_CURRENT reuses the record for a
        // repeated one.
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            resultPendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public static void restart(Context context) {
        Intent resultIntent = new Intent(context, HausWidget.class);
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            resultPendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
