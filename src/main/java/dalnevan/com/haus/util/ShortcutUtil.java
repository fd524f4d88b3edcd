/*
 * Publishes app shortcuts on the launcher on API 25 and up, and can remove them. prepareShortcuts
 * builds four entries and turns each into an Intent and a ShortcutInfo. The first opens
 * MainActivity on the suspicious-activity page. The other three open SplashScreen with an alert
 * type. getBitmap rasterizes each drawable so it can be used as an Icon. Below API 25 both public
 * methods do nothing.
 */
package dalnevan.com.haus.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.constant.AlertTypesConst;
import dalnevan.com.haus.constant.IntentActionsConst;

public class ShortcutUtil {

    public static void removeShortcuts(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    public static void prepareShortcuts(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            List<android.content.pm.ShortcutInfo> shortcuts = new ArrayList<>();

            // A local holder pairing the label, icon and alert type with whether the entry opens
            // an alert.
            class ShortcutModel {
                public ShortcutModel(String t, Icon i, String tt, boolean ia) {
                    title = t;
                    icon = i;
                    type = tt;
                    isAlert = ia;
                }

                String title;
                Icon icon;
                String type;
                boolean isAlert = false;
            }

            ArrayList<ShortcutModel> items = new ArrayList<ShortcutModel>();

            // The suspicious-activity entry has no type and isAlert false, so it takes the
            // MainActivity branch below.
            items.add(new ShortcutModel(
                    activity.getResources().getString(R.string.title_announce_suspicious),
                    Icon.createWithBitmap(
                            getBitmap(activity, R.drawable.ic_setting_suspicious_activity)),
                    null,
                    false));

            items.add(new ShortcutModel(
                    activity.getResources().getString(R.string.label_alert_type_fire),
                    Icon.createWithBitmap(
                            getBitmap(activity, R.drawable.alert_fire_button)),
                    "fire", true));

            items.add(new ShortcutModel(
                    activity.getResources().getString(R.string.label_alert_type_medic),
                    Icon.createWithBitmap(
                            getBitmap(activity, R.drawable.alert_medic_button)),
                    "medic", true));

            items.add(new ShortcutModel(
                    activity.getResources().getString(R.string.label_alert_type_police),
                    Icon.createWithBitmap(
                            getBitmap(activity, R.drawable.alert_police_button)),
                    "police", true));

            // Caps the list at four entries; with the four items built above, all are published.
            int max = Math.min(4, items.size());
            for (int i = 0; i < max; i++) {
                Intent intent = null;
                // Alert entries go to SplashScreen with TO_ALERT_PAGE set, and the type ("fire",
                // "medic" or "police") is stored under AlertTypesConst's simple class name. The
                // other entry goes to MainActivity with TO_SUSPICIOUS_PAGE.
                if (!items.get(i).isAlert)
                    intent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY,
                            activity, MainActivity.class);
                else {
                    intent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY,
                            activity, SplashScreen.class);

                    intent.putExtra(IntentActionsConst.TO_ALERT_PAGE, true);
                    intent.putExtra(AlertTypesConst.class.getSimpleName(), items.get(i).type);
                }

                if (!items.get(i).isAlert)
                    intent.putExtra(IntentActionsConst.TO_SUSPICIOUS_PAGE, true);

                // Both kinds of intent get SINGLE_TOP and NEW_TASK, because they are launched from
                // the launcher rather than from a running screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);


                // Each shortcut's id is its list index, "0" to "3", so each call reuses the same
                // ids.
                ShortcutInfo si = new ShortcutInfo.Builder(activity, String.valueOf(i))
                        .setShortLabel(items.get(i).title)
                        .setIcon(items.get(i).icon)
                        .setIntent(intent)
                        .build();
                shortcuts.add(si);
            }

            // setDynamicShortcuts replaces the whole dynamic set, so calling this again does not
            // create duplicates.
            shortcutManager.setDynamicShortcuts(shortcuts);
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap; createBitmap rejects zero
     * or negative sizes, so the drawable must report a positive intrinsic width and height.
     */
    public static Bitmap getBitmap(Activity activity, int drawableRes) {
        Drawable drawable = activity.getResources().getDrawable(drawableRes);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
