/*
 * Shared font chooser: getInstance keeps the Context from its first call, and getTypeFace maps a
 * view's android:textStyle attribute to one of four Nunito files in assets.
 */
package dalnevan.com.haus.component.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class HausTypeFace {

    private final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    private static HausTypeFace instance;
    private Context context;
    private Typeface face;

    public HausTypeFace() {
    }

    /**
     * Later calls ignore their context argument and reuse the one stored at creation.
     */
    public static HausTypeFace getInstance(Context context) {
        if (instance == null){
            instance = new HausTypeFace();
            instance.context = context;
        }
        return instance;
    }

    public Typeface getTypeFace(AttributeSet attrs){
        int textStyle = 0;
        if(attrs != null) {
            textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0);
        }
        // NORMAL is 0, BOLD 1, ITALIC 2; any other value, such as 3 for bold|italic, falls to the
        // bold-italic file. A new Typeface is loaded from assets on each call.
        switch (textStyle){
            case Typeface.NORMAL:
                face = Typeface.createFromAsset(context.getAssets(), "fonts/Nunito-Regular.ttf");
                break;
            case Typeface.BOLD:
                face = Typeface.createFromAsset(context.getAssets(), "fonts/Nunito-Bold.ttf");
                break;
            case Typeface.ITALIC:
                face = Typeface.createFromAsset(context.getAssets(), "fonts/Nunito-Italic.ttf");
                break;
            default:
                face = Typeface.createFromAsset(context.getAssets(), "fonts/Nunito-BoldItalic.ttf");
                break;
        }

        return face;
    }
}
