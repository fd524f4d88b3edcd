package dalnevan.com.haus.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Used for size changed animations: blends the view's layout width and height from the start to
 * the end values, in pixels.
 */
public class ResizeAnimation extends Animation {

    private float fromWidth;
    private float fromHeight;
    private float toWidth;
    private float toHeight;
    private View view;

    public ResizeAnimation(View v, float fromWidth, float fromHeight, float toWidth, float toHeight) {
        this.fromWidth = fromWidth;
        this.fromHeight = fromHeight;
        this.toWidth = toWidth;
        this.toHeight = toHeight;
        this.view = v;
        this.setDuration(300l);
    }

    @Override
    protected void applyTransformation(float iT, Transformation t) {

        // The params are edited in place, so requestLayout is needed.
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.width = Math.round(fromWidth + (toWidth - fromWidth) * iT);
        p.height = Math.round(fromHeight + (toHeight - fromHeight) * iT);

        view.requestLayout();

    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
