/*
 * Animates a view's left and top margins from a start point to an end point over 300 ms, rewriting
 * its layout params on every frame.
 */
package dalnevan.com.haus.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Used for margin changed animations
 */
public class MarginAnimation extends Animation {

    private float toY;
    private float toX;
    private float fromY;
    private float fromX;
    private View view;

    public MarginAnimation(View v, float fromX, float fromY, float toX, float toY) {
        this.toY = toY;
        this.toX = toX;
        this.fromY = fromY;
        this.fromX = fromX;
        this.view = v;
        this.setDuration(300l);
    }

    @Override
    protected void applyTransformation(float iT, Transformation t) {

        // Linear blend at interpolated time iT: fromY 0, toY 100, iT 0.25 gives 25; the int cast
        // below truncates toward zero, so 12.9 becomes 12.
        final float y = fromY + (toY - fromY) * iT;
        final float x = fromX + (toX - fromX) * iT;
        // The view's layout params must be MarginLayoutParams, otherwise this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        p.leftMargin = (int) x;
        p.topMargin = (int) y;

        // The params object is changed in place, so a layout request is what makes the new margins
        // take effect.
        view.requestLayout();

    }

}
