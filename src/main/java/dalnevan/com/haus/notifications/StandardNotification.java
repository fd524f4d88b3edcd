/*
 * Posts a general notification from a NotificationCenter, picking its sound from the action unless
 * the title marks it silent. Digits are stripped from the title for display. The action's hashCode
 * is the notification id and PendingIntent request code, so a newer notification for the same
 * action replaces the older one. The action, with an optional "1" suffix, names the channel. The
 * tap target goes through BundleUtil and the tap opens SplashScreen.
 */
package dalnevan.com.haus.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.NotificationCenter;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.model.BundleVO;
import dalnevan.com.haus.model.NotificationDataVO;
import dalnevan.com.haus.util.BundleUtil;

public class StandardNotification{

    public void pushStandardNotification(NotificationCenter notificationCenter) {

        int id = notificationCenter.getAction().hashCode();
        Intent intent = new Intent(notificationCenter.getContext(), SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationDataVO notificationDataVO = new NotificationDataVO();
        notificationDataVO.setTitle(notificationCenter.getTitle());
        notificationDataVO.setId(id);
        notificationDataVO.addMessage(notificationCenter.getMessage());

        boolean messageHasChar = false;
        String titleCharAndNumber = notificationCenter.getTitle();

        // a "1" in the title marks a silent notification
        if (titleCharAndNumber.contains("1"))
            messageHasChar = true;
        // Every digit is removed, not just the marker, so "Package 12" is silent and shows
        // "Package " with its trailing space.
        String title = titleCharAndNumber.replaceAll("\\d", "");

        // Sound stays null when silent or when the action is empty; a null sound gives a channel
        // with no sound and a builder with none set.
        Uri sound = null;
        if (!messageHasChar) {
            String packageName = notificationCenter.getContext().getPackageName();
            if(notificationCenter.getAction().length() > 0) {
                // Pet announcements and suspicious-activity reports each get their own sound
                // resource; every other non-empty action shares a third.
                if(notificationCenter.getAction().equals("toAnnouncePetPage")){
                    sound = Uri.parse("android.resource://" + packageName + "/2131689473");
                } else if(notificationCenter.getAction().equals("toAnnounceSuspiciousActivityPage")){
                    sound = Uri.parse("android.resource://" + packageName + "/2131689474");
                } else{
                    sound = Uri.parse("android.resource://" + packageName + "/2131689472");
                }
            }
        }

        BundleVO bundleVO = new BundleVO(notificationCenter.getAction(), true, notificationCenter.getActionLevel());
        BundleUtil.setBundleFromNotification(bundleVO);

        PendingIntent pendingIntent = PendingIntent.getActivity(notificationCenter.getContext(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) notificationCenter.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The action string, followed by "1" when silent, is also the channel id: on O and later a
        // channel's sound is fixed once created and wins over the builder's, so each action has a
        // channel with its sound and a silent one.
        String CHANNEL_ID = notificationCenter.getAction() + (messageHasChar ? "1" : "");

        // For example, action "toAnnouncePetPage" with title "Pet1" posts on channel
        // "toAnnouncePetPage1" with no sound and title "Pet", while title "Pet" uses channel
        // "toAnnouncePetPage" and the pet sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title, importance);
            notificationChannel.setDescription(title);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Before O the builder's vibration and sound apply; from O on the channel's settings
        // decide.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(notificationCenter.getContext(), CHANNEL_ID)
                        .setVibrate(new long[]{0, 100, 0, 100})
                        .setSmallIcon(R.drawable.ic_logo_haus)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(notificationCenter.getMessage())
                        .setSound(sound);

        // Same action gives the same id, so this replaces any notification still shown for that
        // action.
        notificationManager.notify(id, mBuilder.build());
        // Advanced here too, though not used for this id, so the next alert notification still
        // gets a new number.
        MainApplication.messageNotificationNumber++;
    }

}
