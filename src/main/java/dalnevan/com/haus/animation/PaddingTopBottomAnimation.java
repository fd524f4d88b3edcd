/*
 * Animates a view's top and bottom padding between given values over 300 ms, keeping left and
 * right padding as they are on each frame.
 */
package dalnevan.com.haus.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PaddingTopBottomAnimation extends Animation {

    private float fromTop;
    private float toTop;
    private float fromBottom;
    private float toBottom;
    private View view;

    public PaddingTopBottomAnimation(View view, float fromTop, float toTop, float fromBottom, float toBottom) {
        this.view = view;
        this.fromTop = fromTop;
        this.toTop = toTop;
        this.fromBottom = fromBottom;
        this.toBottom = toBottom;

        this.setDuration(300l);
    }

    @Override
    protected void applyTransformation(float iT, Transformation t) {

        // These locals shadow the target fields and hold this frame's rounded padding; the fields
        // themselves stay unchanged.
        int toTop = lerp(fromTop, this.toTop, iT);
        int toBottom = lerp(fromBottom, this.toBottom, iT);

        view.setPadding(view.getPaddingLeft(), toTop, view.getPaddingRight(), toBottom);
        view.requestLayout();

    }

    private int lerp(float from, float to, float iT) {

        // Rounds rather than truncates: from 0 to 30 at iT 0.5 gives 15, and 14.5 would become 15.
        return Math.round(from + (to - from) * iT);

    }
}
