/*
 * Slides a view in a RelativeLayout up to a zero top margin over eight seconds at constant speed.
 * The starting margin is captured once when the object is built, and start() shrinks it linearly
 * to zero by writing the layout params on each frame.
 */
package dalnevan.com.haus.animation;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class MoveVerticalToZero {

    private final View target;
    private final int actualVerticalPosition;


    public MoveVerticalToZero(final Activity activity, final View target, final int scope) {
        this.target = target;
        // The target's params must be RelativeLayout.LayoutParams or this cast throws.
        final RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) target.getLayoutParams();
        // Read at construction, so margin changes made before start() are not seen by the
        // animation.
        this.actualVerticalPosition = p.topMargin;
    }

    public void start() {
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // Remaining margin is start times (1 - t): a start of 200 at t 0.25 gives 150, and
                // t 1 gives 0.
                final int padding = (int) (actualVerticalPosition - (actualVerticalPosition * interpolatedTime));
                final RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) target.getLayoutParams();
                p.topMargin = padding;
                target.setLayoutParams(p);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(8000);
        animation.setInterpolator(new LinearInterpolator());
        target.startAnimation(animation);
    }

}
