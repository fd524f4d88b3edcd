/*
 * Keeps a reference to one page view. On measure, that view is measured at the pager's width with
 * no height limit, and its height becomes the pager's exact height. The height always follows the
 * view passed most recently, so callers pass the new page each time the shown page changes.
 */
package dalnevan.com.haus.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose height follows the page passed to measureCurrentView. Until a page is given it
 * measures as a plain ViewPager.
 */
public class ViewPagerResizable extends ViewPager {

    private View currentView;

    public ViewPagerResizable(Context context) {
        super(context);
    }

    public ViewPagerResizable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentView != null) {
            // UNSPECIFIED height lets the page report its full content height instead of being
            // limited by the pager's own constraint.
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void measureCurrentView(View currentView) {
        this.currentView = currentView;
        // Requests a new measure pass so the new page's height takes effect right away.
        requestLayout();
    }
}
