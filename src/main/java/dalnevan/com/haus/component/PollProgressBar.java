/*
 * Extends ProgressBar with a Paint whose color both constructors set to black; the attribute-set
 * constructor lets it be inflated from XML.
 */
package dalnevan.com.haus.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class PollProgressBar extends ProgressBar {

    /**
     * Created with default flags; only its color is configured.
     */
    private Paint textPaint = new Paint();

    public PollProgressBar(Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
    }

    public PollProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
    }
}
