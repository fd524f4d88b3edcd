/*
 * Button that centers its text and takes its font from the shared HausTypeFace, which picks a
 * Nunito file from the android:textStyle value in the XML attributes.
 */
package dalnevan.com.haus.component.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;

public class HausButton  extends android.support.v7.widget.AppCompatButton {
    private final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    public HausButton(Context context) {
        this(context, null);
    }

    public HausButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HausButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs after super so the attrs passed to the constructor can be read; a null attrs, as from
     * the one-argument constructor, gives the regular font.
     */
    private void init(AttributeSet attrs){
        setGravity(Gravity.CENTER);
        setTypeface(HausTypeFace.getInstance(getContext()).getTypeFace(attrs));
    }
}
