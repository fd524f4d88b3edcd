/*
 * setViewPager builds one equal-width text tab per adapter page and registers an inner listener on
 * the pager. That listener keeps selectedPosition and selectionOffset current and forwards every
 * event to the optional outside listener. selectTab recolours the tabs and centres the chosen one,
 * while dispatchDraw paints the underline from the same two fields after the children are drawn.
 * setViewPager must run after the pager has its adapter, and the tabs are not rebuilt if the page
 * count changes later.
 */
package dalnevan.com.haus.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.util.PixelUtil;

/**
 * Row of tabs titled by the pager adapter's getPageTitle, with an underline that follows the
 * pager while it scrolls. Tapping a tab opens its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child; every tab is added here, and it is sized to match its parent.
     */
    private final LinearLayout LLTabs;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int selectedPosition;
    /**
     * How far, from 0 up to but not including 1, the pager has scrolled from the selected page
     * toward the next one.
     */
    private float selectionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Without fill viewport the tab row would be measured only as wide as its content, and the
        // weighted tabs would not stretch across the screen.
        setFillViewport(true);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.primary_color));
        // The underline's thickness, 3 dp converted to pixels and rounded to a whole pixel.
        indicatorHeight = Math.round(PixelUtil.convertDpToPixel(3, context));
        LLTabs = new LinearLayout(context);
        addView(LLTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The listener gets the pager's page changes once setViewPager has run, in either order.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Old tabs are removed so that calling this again rebuilds the row from scratch.
        LLTabs.removeAllViews();
        // The pager must already have its adapter; a null adapter fails at the getCount call
        // below.
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = Math.round(PixelUtil.convertDpToPixel(12, getContext()));
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so that each click listener keeps its own page index.
            final int position = i;
            HausTextView LBTab = new HausTextView(getContext());
            LBTab.setText(adapter.getPageTitle(i));
            LBTab.setGravity(Gravity.CENTER);
            LBTab.setPadding(padding, padding, padding, padding);
            LBTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row, whatever the
            // title length.
            LLTabs.addView(LBTab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Adds rather than sets the listener, so other listeners already on the pager keep
        // receiving events.
        viewPager.addOnPageChangeListener(new TabPageChangeListener());
        // Colours and underlines the tab for the pager's current page at once, before any page
        // event arrives.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        selectedPosition = position;
        // A page selection ends any partial slide, so the underline snaps fully onto the chosen
        // tab.
        selectionOffset = 0;
        for (int i = 0; i < LLTabs.getChildCount(); i++) {
            ((HausTextView) LLTabs.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.primary_color : R.color.gray_label));
        }
        View tab = LLTabs.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the view: with the view 1080 px wide and a 300 px tab whose left
            // edge is at 900, the target x is 900 - (1080 - 300) / 2 = 510.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    /**
     * Draws the underline over the tabs, sliding from the selected tab toward the next one by the
     * scroll offset.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Before setViewPager, or when the adapter has no pages, there is no tab at
        // selectedPosition and nothing is drawn.
        View tab = LLTabs.getChildAt(selectedPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = LLTabs.getChildAt(selectedPosition + 1);
        // Moves both edges toward the next tab: with the selected tab at 0 to 200, the next at 200
        // to 500 and an offset of 0.5, the underline spans 100 to 350.
        if (selectionOffset > 0 && next != null) {
            left += (next.getLeft() - left) * selectionOffset;
            right += (next.getRight() - right) * selectionOffset;
        }
        // Painted after the children, so it sits over the tab texts along the bottom edge of the
        // view.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While swiping back, the pager reports the earlier page as position with a falling
            // offset, so the same forward interpolation covers both directions.
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
