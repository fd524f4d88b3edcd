package dalnevan.com.haus.component;

import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTypeFace;

/**
 * The app's snackbar look: black background, white text in the app font.
 */
public class SnackViewPattern {

    /**
     * Returns the same snackbar, so the caller can chain setActionTextColor and show.
     */
    public static Snackbar setPattern(Snackbar snackbar) {
        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.black));
        TextView text = (TextView) view.findViewById(R.id.snackbar_text);
        text.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
        text.setTypeface(HausTypeFace.getInstance(view.getContext()).getTypeFace(null));
        return snackbar;
    }
}
