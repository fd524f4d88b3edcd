/*
 * Works the same way as the large circle view, but at a 100 dp size. A waiting timer grows a
 * clockwise pie-wedge clip over the image, and a faster regress timer shrinks it back before reset
 * zeroes it. The timer threads and onDraw share mClippingPath under a lock, and every path rebuild
 * is followed by postInvalidate because it runs off the UI thread.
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

public class AlertSmallCircleView extends View {

    private Bitmap mBitmap;
    private float mPivotX;
    private float mPivotY;
    private Path mClippingPath;

    /**
     * Replaced on every start or stop call, after the old Timer is cancelled, so only one task
     * type ticks at a time.
     */
    private Timer timerWaiting;
    /**
     * Sweep degrees per 100 progress units; integer division turns progress 50 into a 95 degree
     * target.
     */
    private final int fixMaxValue = 190;
    private int waitingProgress = 0;
    private float oldAngle = 0;
    private float animationAngle = 0;
    private final Context context;

    public AlertSmallCircleView(Context context) {
        super(context);
        this.context = context;
        initilizeImage();
    }

    public AlertSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initilizeImage();
    }

    private void initilizeImage() {
        // A hardware layer is requested on API 11 and later, except in the layout editor preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        mClippingPath = new Path();
        mPivotX = 0;
        mPivotY = 0;

        Bitmap jellyFish = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_luminance);

        // A 100 dp square; at density 3.0 this is 300 pixels per side.
        float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, getResources().getDisplayMetrics());
        float wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, getResources().getDisplayMetrics());

        int imageWidth = (int) ht_px;
        int imageHeight = (int) wt_px;

        mBitmap = Bitmap.createScaledBitmap(jellyFish, imageWidth, imageHeight, false);
    }

    public void startWaiting() {
        if (timerWaiting != null)
            timerWaiting.cancel();
        timerWaiting = new Timer();
        // The first tick comes 75 ms after the call, and later ticks follow at the same interval.
        timerWaiting.schedule(new WaitingTask(), 75, 75);
    }

    public void stopWaiting() {
        if (timerWaiting != null)
            timerWaiting.cancel();
        timerWaiting = new Timer();
        // The 5 ms period makes the collapse much quicker than the growth.
        timerWaiting.schedule(new RegressTask(), 5, 5);
    }

    private float lerp(float a, float b, float t) {
        // Linear interpolation; lerp(10, 20, 0.3) gives 13.
        return a + (b - a) * t;
    }

    private void reset() {
        setProgress();
        waitingProgress = 0;
        oldAngle = animationAngle;
        // With progress just set to 0 this evaluates to 0, so the wedge vanishes without easing.
        animationAngle = (waitingProgress * fixMaxValue) / 100;
        synchronized (mClippingPath) {
            mClippingPath.reset();

            // The oval matches the bitmap bounds at the pivot, so the wedge edge follows the edge
            // of the image.
            RectF oval = new RectF(mPivotX, mPivotY, mPivotX + mBitmap.getWidth(), mPivotY + mBitmap.getHeight());

            mClippingPath.moveTo(0, 0);
            mClippingPath.addArc(oval, -90, animationAngle);
            mClippingPath.lineTo(oval.centerX(), oval.centerY());
        }

        postInvalidate();
    }

    public void setValue(int value) {
        stopWaiting();
        float fValue = (float) value;
        int maxValue = 190;
        // For example, 190 maps to 100 and 1 maps to 0.53, which rounds up to 1.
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

        // Unlike the large view, the bitmap is also drawn inside the lock, so the path cannot
        // change between the clip and the draw.
        synchronized (mClippingPath) {
            canvas.clipPath(mClippingPath);

            canvas.drawBitmap(mBitmap, mPivotX, mPivotY, null);
        }
    }

    private class WaitingTask extends TimerTask {
        @Override
        public void run() {
            waitingProgress = waitingProgress + 5;
            // Progress is clamped at 200 so that the target angle never passes 380 degrees.
            if (waitingProgress >= 200) {
                waitingProgress = 200;
                timerWaiting.cancel();
            }
            oldAngle = animationAngle;
            // Each tick closes 60 percent of the remaining gap to the target, so the wedge lags
            // slightly behind progress.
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
            // Progress drops by 3 per tick; from 100 it reaches zero on the 34th tick.
            waitingProgress = waitingProgress - 3;
            if (waitingProgress <= 0) {
                waitingProgress = 0;
                timerWaiting.cancel();
                // reset runs on this timer thread, so its redraw also goes through postInvalidate.
                reset();
            }
            oldAngle = animationAngle;
            // Eases 30 percent per tick toward the shrinking target.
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
