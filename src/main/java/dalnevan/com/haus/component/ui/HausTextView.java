/*
 * Replaces this AppCompat text view's typeface during construction with one looked up from the
 * HausTypeFace singleton. The lookup is handed the attribute set the view was built with.
 */
package dalnevan.com.haus.component.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * TextView that takes its font from HausTypeFace, chosen by the android:textStyle value given in
 * XML.
 */
public class HausTextView extends android.support.v7.widget.AppCompatTextView {

    public HausTextView(Context context) {
        super(context);
        // Built from code, so there are no XML attributes and getTypeFace receives null.
        init(null);
    }

    public HausTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HausTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // Each constructor calls this after super returns, because the lookup needs getContext(),
        // which exists only once the superclass constructor has run.
        setTypeface(HausTypeFace.getInstance(getContext()).getTypeFace(attrs));
    }
}
