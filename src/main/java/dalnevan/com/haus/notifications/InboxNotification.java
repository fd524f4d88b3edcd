/*
 * Posts an inbox notification built from a NotificationCenter. The action string drives
 * everything: its hashCode is the notification id and PendingIntent request code, and it is also
 * the channel id. Together with the action level, it forms the bundle handed to BundleUtil.
 * Tapping opens SplashScreen with the inbox flag set as an intent extra.
 */
package dalnevan.com.haus.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.NotificationCenter;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.model.BundleVO;
import dalnevan.com.haus.model.NotificationDataVO;
import dalnevan.com.haus.util.BundleUtil;

public class InboxNotification {

    public void pushInboxNotification(NotificationCenter notificationCenter) {

        // Equal actions give equal ids, so a newer inbox notification for the same action replaces
        // the earlier one instead of adding another.
        int id = notificationCenter.getAction().hashCode();
        Intent intent = new Intent(notificationCenter.getContext(), SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(IntentActionsConst.TO_INBOX_PAGE, true);

        NotificationDataVO notificationDataVO = new NotificationDataVO();
        notificationDataVO.setTitle(notificationCenter.getTitle());
        notificationDataVO.setId(id);
        notificationDataVO.addMessage(notificationCenter.getMessage());

        BundleVO bundleVO = new BundleVO(notificationCenter.getAction(), true, notificationCenter.getActionLevel());
        BundleUtil.setBundleFromNotification(bundleVO);

        // Using the id as request code keeps one PendingIntent per action; FLAG_UPDATE_CURRENT
        // refreshes its extras on repeat posts.
        PendingIntent pendingIntent = PendingIntent.getActivity(notificationCenter.getContext(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) notificationCenter.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNEL_ID = notificationCenter.getAction();

        // The channel takes the title current when it is first created for this action; later
        // creates with the same id do not change its light or vibration settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, notificationCenter.getTitle(), importance);
            notificationChannel.setDescription(notificationCenter.getTitle());
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Priority 0 is the default level; it only matters before O, where there are no channels.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(notificationCenter.getContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_logo_haus)
                        .setContentTitle(notificationCenter.getTitle())
                        .setContentIntent(pendingIntent)
                        .setContentText(notificationCenter.getMessage())
                        .setOngoing(false)
                        .setPriority(0);

        notificationManager.notify(id, mBuilder.build());
        // The shared counter advances even though this id comes from the action hash, so the next
        // alert notification gets a new number.
        MainApplication.messageNotificationNumber++;
    }
}
