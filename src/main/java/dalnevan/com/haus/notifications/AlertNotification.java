/*
 * Turns an alert push payload into a system notification. The first "itens" element of the JSON
 * message is parsed into an AlertVO and stored on MainApplication. On Android O and later, a
 * channel keyed by the alert type is created. A notification is then posted whose title and large
 * icon depend on whether the type is police, fire or medic. Tapping it opens SplashScreen, with
 * the destination handed to BundleUtil rather than the intent, and an OnAlertEvent then goes out
 * on the default EventBus.
 */
package dalnevan.com.haus.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.model.AlertVO;
import dalnevan.com.haus.model.BundleVO;
import dalnevan.com.haus.util.BundleUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertNotification {

    public void pushAlertNotification(Context context, String message) {
        try {
            String title = context.getString(R.string.alert);
            // Both static updates happen before parsing, so they stick even when the payload is
            // rejected.
            MainApplication.firstAppear = true;
            // Post-increment: the notification id is the counter's current value and the shared
            // counter moves on, so successive alerts get distinct ids and stack instead of
            // replacing each other; a counter of 3 gives id 3 and leaves 4.
            int notificationNumber = MainApplication.messageNotificationNumber++;

            JSONObject notificationJson = new JSONObject(message);
            JSONArray alertsVos = notificationJson.getJSONArray("itens");
            JSONObject alertJSONObject = alertsVos.getJSONObject(0);

            AlertVO alertVO = new AlertVO();

            // getInt and getString throw JSONException when a key is missing or has the wrong
            // type, which skips the rest of the method; directionId alone uses optInt, so a
            // missing value becomes 0.
            alertVO.setId(alertJSONObject.getInt("id"));
            alertVO.setType(alertJSONObject.getString("type"));
            alertVO.setDateTime(alertJSONObject.getString("dateTime"));
            alertVO.setDirectionId(alertJSONObject.optInt("directionId"));
            alertVO.setFromUserId(alertJSONObject.getInt("fromUserId"));
            alertVO.setHints(alertJSONObject.getInt("hints"));
            alertVO.setOwnerName(alertJSONObject.getString("name"));
            alertVO.setStreetName(alertJSONObject.getString("streetName"));
            alertVO.setOwnerNumberOfHouse(alertJSONObject.getString("numberOfHouse"));
            alertVO.setUserImage(alertJSONObject.getString("userImage"));
            alertVO.setLat(alertJSONObject.getString("lat"));
            alertVO.setLng(alertJSONObject.getString("lng"));

            // Each call overwrites the previously stored alert.
            MainApplication.alertVO = alertVO;

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The alert type is also the channel id, so each type gets its own channel on O and
            // later.
            String CHANNEL_ID = alertVO.getType();
            switch (CHANNEL_ID) {
                case "police":
                    break;
                case "fire":
                    break;
                case "medic":
                    break;
            }

            // Calling createNotificationChannel again with an existing id does not change its
            // sound, lights or vibration, so the settings below only take hold when a type's
            // channel is first created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // The channel name is the generic alert string, not the type-specific title chosen
                // further down.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title, importance);
                AudioAttributes att = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                notificationChannel.setDescription(title);
                notificationChannel.enableLights(true);

                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131689475"), att);

                notificationChannel.setLightColor(Color.GREEN);
                // Pattern values alternate wait and vibrate in milliseconds: start at once,
                // vibrate 1000, pause 500, vibrate 1000.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Intent intent = new Intent(context, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            BundleVO bundleVO = new BundleVO(IntentActionsConst.TO_ALERT_PAGE, true, null);
            BundleUtil.setBundleFromNotification(bundleVO);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every alert notification share one
            // PendingIntent, refreshed by the newest call.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The generic icon and title stay for any type other than the three handled below.
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_alert);

            if (alertVO.getType().equals("police")) {
                title = context.getString(R.string.alert_police);
                iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_police);
            }
            if (alertVO.getType().equals("fire")) {
                title = context.getString(R.string.alert_fire);
                iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_fire);
            }
            if (alertVO.getType().equals("medic")) {
                title = context.getString(R.string.alert_medic);
                iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_medic);
            }

            // Before O the builder's vibration, sound and defaults decide how the notification
            // behaves; from O on the channel's settings govern instead.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,CHANNEL_ID)
                    .setVibrate(new long[]{0, 100, 0, 100})
                    .setLargeIcon(iconBitmap)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131689475"))
                    .setSmallIcon(R.drawable.ic_logo_haus)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setContentText(alertVO.getOwnerName() + " #" + alertVO.getOwnerNumberOfHouse());

            // DEFAULT_SOUND is kept out of the mask so the explicit sound on the builder is not
            // replaced by the system default.
            int defaults = 0;
            defaults |= Notification.DEFAULT_LIGHTS;
            defaults |= Notification.DEFAULT_VIBRATE;
            mBuilder.setDefaults(defaults);
            mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131689475"));

            notificationManager.notify(notificationNumber, mBuilder.build());

            // The event carries no data; subscribers can read the alert from
            // MainApplication.alertVO, set above.
            EventBus.getDefault().post(new AlertEventBus.OnAlertEvent());

        } catch (JSONException e) {
            // Parse errors are only printed: no notification and no event are produced.
            e.printStackTrace();
        }
    }
}
