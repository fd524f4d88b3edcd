/*
 * Adapts an EasingProvider curve to Android's Interpolator interface, so each progress value is
 * mapped through EasingProvider.get with the stored ease.
 */
package dalnevan.com.haus.animation;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    private final EasingProvider.EaseConst ease;

    public EasingInterpolator(final EasingProvider.EaseConst ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(final float input) {
        return EasingProvider.get(ease, input);
    }

    public EasingProvider.EaseConst getEase() {
        return ease;
    }
}
