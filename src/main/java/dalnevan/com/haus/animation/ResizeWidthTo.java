/*
 * Animates a ViewGroup's layout width toward the value scope, either growing with an overshoot
 * curve or shrinking from the current measured width with an ease-in-out curve. The type constant
 * chooses both the per-frame width formula and the duration and interpolator set in start(). Each
 * frame writes the width into the existing layout params and requests layout.
 */
package dalnevan.com.haus.animation;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

public class ResizeWidthTo {

    public static final int TYPE_DECREASE = 0;
    public static final int TYPE_INCREASE = 1;
    private final ViewGroup target;
    private int scope = 0;
    private final int type;

    public ResizeWidthTo(final Activity activity, final ViewGroup target, final int scope, final int type) {
        this.target = target;
        this.scope = scope;
        this.type = type;
    }

    public void start() {
        // Read once when start() runs; a view not yet measured reports 0 here.
        final int initialWidth = target.getMeasuredWidth();
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (type == TYPE_INCREASE) {
                    // Grows from 0 toward scope, not from the current width; the 0.3 term takes
                    // off under a pixel: scope 400 at t 0.5 gives 199.85, truncated to 199.
                    final int padding = (int) (scope * (interpolatedTime) - (interpolatedTime * 0.3));
                    // Frames whose value is not above the minimum width leave the width unchanged.
                    if (padding > target.getMinimumWidth()) {
                        // The final frame snaps exactly to scope.
                        target.getLayoutParams().width = interpolatedTime == 1 ? scope : padding;
                    }
                } else {
                    // DECREASE
                    final int padding = initialWidth - ((int) (initialWidth * (interpolatedTime)));
                    // Width never goes below scope: once the shrinking value drops under it, it is
                    // held at scope.
                    if (padding >= scope) {
                        target.getLayoutParams().width = interpolatedTime == 1 ? scope : padding;
                    } else {
                        target.getLayoutParams().width = scope;
                    }
                }
                target.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (type == TYPE_INCREASE) {
            // Duration is about 3 ms per dp of scope: 600 px at density 2 gives 900 ms.
            animation.setDuration((int) ((scope * 3) / target.getContext().getResources().getDisplayMetrics().density));
            animation.setInterpolator(new OvershootInterpolator());
        } else {
            // DECREASE
            animation.setDuration(800);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        target.startAnimation(animation);
    }

    private int lerp(float from, float to, float iT) {

        return Math.round(from + (to - from) * iT);

    }
}
