/*
 * Makes the top overscroll of a ScrollView pull a target view group down from above the content.
 * deltaTarget moves the target with translationY to follow a negative scroll offset, and
 * rollBackScroll snaps the scroll back to the top. The target's height becomes both the hidden
 * offset and the allowed overscroll distance. Flings set isInMovement so onScrollChanged can snap
 * back once they slow down, and touch end or cancel snaps back too. setTarget must be called
 * before any scroll or touch, because these paths read target directly.
 */
package dalnevan.com.haus.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

@SuppressWarnings("ALL")
public class OverScrollView extends ScrollView {
    /**
     * Pixels of vertical overscroll allowed; 100 only until deltaTarget replaces it with the
     * target's height.
     */
    private int overscrollDistance = 100;

    public OverScrollView(Context context) {
        this(context, null, 0);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OverScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBounce();
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBounce();
    }

    private boolean isInMovement;
    private boolean isInTouch;
    /**
     * Zero means the target has not been measured yet; while the target's height is still 0, every
     * deltaTarget call reads it again.
     */
    private int scrollOffset;

    private void initBounce() {
        if (getContext() != null) {
            setSmoothScrollingEnabled(true);
            setVerticalFadingEdgeEnabled(false);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // canForce is true at the top (t == 0), which resets the target to its fully hidden
        // position.
        deltaTarget(t, t == 0);

        // Ends a fling-driven movement once a step is under 4 px, the offset reaches the view's
        // height, or the scroll is back at the top, then snaps back.
        if (isInMovement && ((Math.abs(t - oldt) < 4) || (t >= getMeasuredHeight()) || (t == 0))) {
            isInMovement = false;
            rollBackScroll();
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Positive scrollY is passed as 0, and maxOverScrollY is replaced by overscrollDistance,
        // so vertical overscroll can reach the target's height.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY > 0 ? 0 : scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, overscrollDistance, isTouchEvent);
    }

    private void deltaTarget(int y, boolean canForce) {
        if (scrollOffset == 0) {
            scrollOffset = target.getHeight();
            overscrollDistance = scrollOffset;
            initBounce();
        }
        // Example: scrollOffset 200 and y = -50 gives translation -150, showing 50 px of target; y
        // below -220 leaves it unchanged; y = 0 with canForce gives -200, fully hidden.
        if ((target != null) && ((y < 0) && (Math.abs(y) < scrollOffset * 1.1f) || canForce)) {
            target.setTranslationY(-scrollOffset - y);
        }
    }

    /**
     * The deltaTarget call with y = 0 and no force does not move the target; the hidden position
     * comes back through onScrollChanged once the scroll reaches 0.
     */
    private void rollBackScroll() {
        smoothScrollTo(0, 0);
        deltaTarget(0, false);
    }

    private ViewGroup target;

    public void setTarget(ViewGroup target) {
        this.target = target;
    }

    /**
     * Flags the fling so onScrollChanged can detect when it settles and snap back.
     */
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        isInMovement = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                isInTouch = false;
                rollBackScroll();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A GONE target is placed far beyond its hidden offset before it becomes visible;
                // deltaTarget moves it back into range during overscroll or at the top.
                if (target.getVisibility() == View.GONE) {
                    target.setTranslationY(-scrollOffset - 16842963);
                    target.setVisibility(View.VISIBLE);
                }
                isInTouch = true;
                break;
            }
            // Cancel and outside events snap back only when no fling is running; otherwise
            // onScrollChanged does it once the fling settles.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                isInTouch = false;
                if (!isInMovement) {
                    rollBackScroll();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (target.getVisibility() == View.GONE) {
                    target.setTranslationY(-scrollOffset - 16842963);
                    target.setVisibility(View.VISIBLE);
                }
                isInTouch = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                isInTouch = false;
                rollBackScroll();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                isInTouch = false;
                if (!isInMovement) {
                    rollBackScroll();
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
