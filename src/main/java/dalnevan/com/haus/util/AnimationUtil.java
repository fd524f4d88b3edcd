/*
 * Static helpers for views. One starts a ResizeAnimation from the view's current size to a target
 * size. The other two return Runnables that hide or show a view when they run.
 */
package dalnevan.com.haus.util;

import android.view.View;
import android.view.animation.Animation;

import dalnevan.com.haus.animation.ResizeAnimation;

public class AnimationUtil {

    /**
     * Animates the view from its current size to width by height pixels.
     */
    public static void resizeView(View view, int width, int height, int duration, Animation.AnimationListener listener) {
        // The start size comes from getWidth and getHeight at call time, so a view that has not
        // been laid out yet animates from 0 by 0.
        ResizeAnimation resizeAnimation = new ResizeAnimation(view, view.getWidth(), view.getHeight(), width, height);
        resizeAnimation.setDuration(duration);
        resizeAnimation.setAnimationListener(listener);
        view.startAnimation(resizeAnimation);
    }

    /**
     * Nothing changes until the returned Runnable runs. GONE also removes the view's space from
     * the layout, unlike INVISIBLE.
     */
    public static Runnable executeGoneRunnableAction(final View view) {
        return new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        };
    }

    public static Runnable executeVisibleRunnableAction(final View view) {
        return new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        };
    }
}
