/*
 * Adds fromHtml, which passes a string through KnifeParser and sets the parsed styled result as
 * the text; the three constructors only forward to HausTextView.
 */
package dalnevan.com.haus.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import dalnevan.com.haus.component.ui.HausTextView;
import io.github.mthli.knife.KnifeParser;

/**
 * HausTextView that shows HTML with its styling kept.
 */
public class HausRichText extends HausTextView {

    public HausRichText(Context context) {
        super(context);
    }

    public HausRichText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HausRichText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void fromHtml(String html) {
        // Use this instead of setText for HTML, since setText with the raw string would show the
        // tags as plain characters.
        setText(KnifeParser.fromHtml(html));
    }
}
