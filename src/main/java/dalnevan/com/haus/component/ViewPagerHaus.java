/*
 * A ViewPager whose swiping can be switched off: while ScrollEnabled is false, both touch methods
 * return false without calling the parent, so the pager neither intercepts nor handles touches.
 */
package dalnevan.com.haus.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerHaus extends ViewPager {
    /**
     * The public field and its setter change the same flag, which is read on every touch event.
     */
    public boolean ScrollEnabled = true;

    public ViewPagerHaus(Context context) {
        super(context);
    }

    public ViewPagerHaus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.ScrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.ScrollEnabled ? super.onTouchEvent(event) : false;
    }

    public void setScrollEnabled(boolean enabled) {
        this.ScrollEnabled = enabled;
    }
}
