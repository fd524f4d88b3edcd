package dalnevan.com.haus.component.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * EditText that takes its font from HausTypeFace, chosen by the android:textStyle value given in
 * XML. The two-argument constructor keeps the default edit text style.
 */
public class HausEditText extends android.support.v7.widget.AppCompatEditText {

    public HausEditText(Context context) {
        super(context);
        init(null);
    }

    public HausEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HausEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        setTypeface(HausTypeFace.getInstance(getContext()).getTypeFace(attrs));
    }
}
