/*
 * Draws a white overlay covering the whole view except a centered circular hole. The rectangle and
 * the circle share one path with the even-odd fill rule, so the area inside both is left
 * unpainted.
 */
package dalnevan.com.haus.component.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import dalnevan.com.haus.util.DimensionUtil;

public class  HausStreetViewMask extends View {

    public HausStreetViewMask(Context context) {
        super(context);
    }

    public HausStreetViewMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HausStreetViewMask(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        Paint myPaint = new Paint();
        myPaint.setColor(Color.WHITE);
        myPaint.setAntiAlias(true);
        myPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0, getHeight());
        path.close();
        // Radius is half the shorter side, e.g. a 400x300 px view gives 150, then capped at the
        // pixel size DimensionUtil returns for 90 dp.
        int radius = getWidth()/2;
        if(getHeight() <= getWidth())
            radius = getHeight()/2;

        if(radius > DimensionUtil.dpToPx(getContext(),90))
            radius = DimensionUtil.dpToPx(getContext(),90);


        // Circle centre uses integer halves, so an odd width of 401 puts it at 200.
        int c_x = getWidth()/2;
        int c_y = getHeight()/2;
        path.addCircle(c_x, c_y, radius, Path.Direction.CW);
        path.close();
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(path, myPaint);
    }
}
