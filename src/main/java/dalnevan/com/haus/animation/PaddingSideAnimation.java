/*
 * Animates a view's left and right padding between given values over 300 ms, keeping top and
 * bottom padding as they are on each frame.
 */
package dalnevan.com.haus.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PaddingSideAnimation extends Animation {

    private View view;
    private float fromLeft;
    private float toLeft;
    private float fromRight;
    private float toRight;

    public PaddingSideAnimation(View view, float fromLeft, float toLeft, float fromRight, float toRight) {
        this.view = view;
        this.fromLeft = fromLeft;
        this.toLeft = toLeft;
        this.fromRight = fromRight;
        this.toRight = toRight;
        this.setDuration(300l);
    }

    @Override
    protected void applyTransformation(float iT, Transformation t) {

        // These locals shadow the target fields and hold this frame's rounded padding; the fields
        // themselves stay unchanged.
        int toLeft = lerp(fromLeft, this.toLeft, iT);
        int toRight = lerp(fromRight, this.toRight, iT);

        view.setPadding(toLeft, view.getPaddingTop(), toRight, view.getPaddingBottom());
        view.requestLayout();

    }

    private int lerp(float from, float to, float iT) {

        // Rounds rather than truncates: from 10 to 20 at iT 0.55 gives 15.5, which becomes 16.
        return Math.round(from + (to - from) * iT);

    }

}
