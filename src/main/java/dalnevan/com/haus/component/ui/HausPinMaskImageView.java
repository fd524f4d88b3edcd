/*
 * Image view that, once an image is set through setImage, clips what it draws to the shape of the
 * user_location_pin drawable. onDraw lets the image view draw first, then composites the pin
 * bitmap over it in DST_IN mode, so only pixels under the pin's opaque areas stay visible.
 */
package dalnevan.com.haus.component.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import dalnevan.com.haus.R;

public class HausPinMaskImageView extends android.support.v7.widget.AppCompatImageView{
    /**
     * Bitmap from the last setImage call; while it is null onDraw adds no mask and the view draws
     * like a plain image view.
     */
    private Bitmap original;


    public HausPinMaskImageView(Context context) {
        this(context, null, 0);
    }

    public HausPinMaskImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HausPinMaskImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
    }

    /**
     * The drawable must be a BitmapDrawable, otherwise the cast throws ClassCastException.
     */
    public void setImage(Drawable drawable){
        original = ((BitmapDrawable)drawable).getBitmap();
        setImageBitmap(original);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (original != null) {
            // The mask is decoded on each draw and placed at the top-left corner at its decoded
            // size, not scaled to the view's bounds.
            Bitmap mask = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.user_location_pin);
            Paint paint = new Paint();
            paint.setFilterBitmap(false);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }
}
