package dalnevan.com.haus.util;

import android.content.Context;

public class DimensionUtil {

    /**
     * Rounds to the nearest pixel: 90 dp at density 1.5 gives 135.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(PixelUtil.convertDpToPixel(dp, context));
    }
}
