/*
 * Draws a square image clipped to a pie wedge that starts at the top and sweeps clockwise, which
 * works as an animated progress ring. startWaiting runs a timer that widens the wedge step by
 * step. stopWaiting swaps that timer for a faster one that narrows the wedge to nothing and then
 * calls reset. Timer threads rebuild mClippingPath while the UI thread clips with it in onDraw, so
 * both sides lock on it, and the timer side redraws through postInvalidate.
 */
package dalnevan.com.haus.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import dalnevan.com.haus.R;

public class AlertLargeCircleView extends View {

    private Bitmap mBitmap;
    private float mPivotX;
    private float mPivotY;
    private Path mClippingPath;

    /**
     * At most one timer is live, because startWaiting and stopWaiting cancel the previous one
     * before creating a replacement; a cancelled Timer cannot be scheduled again.
     */
    private Timer timerWaiting;
    /**
     * Degrees of sweep per 100 progress units: progress 100 targets 190 degrees, and the cap of
     * 200 targets 380.
     */
    private final int fixMaxValue = 190;
    private int waitingProgress = 0;
    private float oldAngle = 0;
    private float animationAngle = 0;
    private final Context context;

    public AlertLargeCircleView(Context context) {
        super(context);
        this.context = context;
        initilizeImage();
    }

    public AlertLargeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initilizeImage();
    }

    private void initilizeImage() {
        // A hardware layer keeps the clipped drawing on the GPU; it is skipped in the layout
        // editor preview, where isInEditMode is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        mClippingPath = new Path();
        mPivotX = 0;
        mPivotY = 0;

        Bitmap jellyFish = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_luminance);

        // The bitmap is scaled to a 221 dp square. At density 2.0 that is 442 by 442 pixels, and
        // the int casts drop any fraction.
        float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 221.0f, getResources().getDisplayMetrics());
        float wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 221.0f, getResources().getDisplayMetrics());

        int imageWidth = (int) ht_px;
        int imageHeight = (int) wt_px;

        mBitmap = Bitmap.createScaledBitmap(jellyFish, imageWidth, imageHeight, false);
    }

    /**
     * A second call restarts growth from the current waitingProgress, not from zero.
     */
    public void startWaiting() {
        if (timerWaiting != null)
            timerWaiting.cancel();
        timerWaiting = new Timer();
        timerWaiting.schedule(new WaitingTask(), 75, 75);
    }

    public void stopWaiting() {
        if (timerWaiting != null)
            timerWaiting.cancel();
        timerWaiting = new Timer();
        timerWaiting.schedule(new RegressTask(), 5, 5);
    }

    /**
     * Moves fraction t of the way from a to b; lerp(0, 9, 0.6) gives 5.4.
     */
    private float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Snaps the sweep to zero at once, without easing; RegressTask calls this when progress
     * reaches zero.
     */
    private void reset() {
        setProgress();
        waitingProgress = 0;
        oldAngle = animationAngle;
        animationAngle = (waitingProgress * fixMaxValue) / 100;
        synchronized (mClippingPath) {
            mClippingPath.reset();

            RectF oval = new RectF(mPivotX, mPivotY, mPivotX + mBitmap.getWidth(), mPivotY + mBitmap.getHeight());

            mClippingPath.moveTo(0, 0);
            // A start of -90 degrees is the top of the oval, and positive sweeps run clockwise.
            mClippingPath.addArc(oval, -90, animationAngle);
            // Joining the arc's end to the centre of the oval makes the clip a filled wedge rather
            // than a thin arc.
            mClippingPath.lineTo(oval.centerX(), oval.centerY());
        }

        postInvalidate();
    }

    public void setValue(int value) {
        stopWaiting();
        float fValue = (float) value;
        int maxValue = 190;
        // Gives a percentage of 190, rounded up: 95 gives 50, and 100 gives 52.63, which becomes
        // 53.
        float percent = fValue * 100 / maxValue;
        percent = (float) Math.ceil(percent);
        setPercent((int) percent);
    }

    private void setPercent(int percent) {
        stopWaiting();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (mClippingPath) {
            // Clipping under the lock stops a timer thread from resetting the path while the
            // canvas reads it.
            canvas.clipPath(mClippingPath);
        }

        canvas.drawBitmap(mBitmap, mPivotX, mPivotY, null);
    }

    private class WaitingTask extends TimerTask {
        @Override
        public void run() {
            // Every 75 ms progress rises by 5, so the cap of 200 is reached after 40 ticks, about
            // 3 seconds. The tick that hits the cap still updates the path before the timer stops.
            waitingProgress = waitingProgress + 5;
            if (waitingProgress >= 200) {
                waitingProgress = 200;
                timerWaiting.cancel();
            }
            oldAngle = animationAngle;
            // Eases 60 percent of the way toward the target on each tick. At progress 5 the target
            // is 950 / 100 = 9 by integer division, so from 0 the angle becomes 5.4.
            animationAngle = lerp(oldAngle, (waitingProgress * fixMaxValue) / 100, .6f);
            synchronized (mClippingPath) {
                mClippingPath.reset();

                RectF oval = new RectF(mPivotX, mPivotY, mPivotX + mBitmap.getWidth(), mPivotY + mBitmap.getHeight());

                mClippingPath.moveTo(0, 0);
                mClippingPath.addArc(oval, -90, animationAngle);
                mClippingPath.lineTo(oval.centerX(), oval.centerY());
            }

            postInvalidate();
        }
    }

    private class RegressTask extends TimerTask {
        @Override
        public void run() {
            // Every 5 ms progress falls by 3, so from 200 it reaches zero on the 67th tick, about
            // a third of a second.
            waitingProgress = waitingProgress - 3;
            if (waitingProgress <= 0) {
                waitingProgress = 0;
                timerWaiting.cancel();
                // The rest of this tick still runs after reset, but with progress 0 the target and
                // the eased angle both stay 0.
                reset();
            }
            oldAngle = animationAngle;
            animationAngle = lerp(oldAngle, (waitingProgress * fixMaxValue) / 100, .3f);
            synchronized (mClippingPath) {
                mClippingPath.reset();

                RectF oval = new RectF(mPivotX, mPivotY, mPivotX + mBitmap.getWidth(), mPivotY + mBitmap.getHeight());

                mClippingPath.moveTo(0, 0);
                mClippingPath.addArc(oval, -90, animationAngle);
                mClippingPath.lineTo(oval.centerX(), oval.centerY());
            }

            postInvalidate();
        }
    }

    private void setProgress() {
    }

}
