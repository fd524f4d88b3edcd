package dalnevan.com.haus.animation;

/**
 * Penner easing curves for EasingInterpolator. BACK_IN pulls back below 0 before rising to 1;
 * BACK_OUT overshoots past 1 and settles back.
 */
public class EasingProvider {

    private static final float BACK_OVERSHOOT = 1.70158f;

    public enum EaseConst {
        BACK_IN,
        BACK_OUT
    }

    public static float get(EaseConst ease, float input) {
        switch (ease) {
            case BACK_IN:
                return input * input * ((BACK_OVERSHOOT + 1) * input - BACK_OVERSHOOT);
            case BACK_OUT:
                float t = input - 1;
                return t * t * ((BACK_OVERSHOOT + 1) * t + BACK_OVERSHOOT) + 1;
            default:
                return input;
        }
    }
}
