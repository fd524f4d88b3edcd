/*
 * Collects the display settings for a dialog in public fields. The colour fields default to
 * R.color resource ids, not packed colour values.
 */
package dalnevan.com.haus.model;

import android.graphics.drawable.Drawable;

import dalnevan.com.haus.R;

public class DialogVO {
    public Drawable image;
    public String title;
    public String subTitle;
    public String description;
    public int imageBackgroundColor = R.color.orange;
    /**
     * Both button texts are null by default.
     */
    public String positiveText = null;
    public String negativeText = null;
    public int positiveBackgroundColor = R.color.white;
    public int negativeBackgroundColor = R.color.white;
    public int positiveTextColor = R.color.primary_color;
    public int negativeTextColor = R.color.red;
    public int backgroundColor = R.color.white;
}
