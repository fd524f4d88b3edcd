/*
 * Coordinator layout that never intercepts touch events, so every touch goes straight to its
 * children. It also records the vertical offset of an AppBarLayout: setTouchChild stores the given
 * view, app bar and activity, then subscribes to the app bar's offset changes, and each change is
 * written into tabBarOffset.
 */
package dalnevan.com.haus.component;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CoordinatorLayoutHaus extends CoordinatorLayout {

    private View touchChild;
    private AppBarLayout appBarLayout;
    private int tabBarOffset;
    private Activity activity;

    public CoordinatorLayoutHaus(Context context) {
        super(context);
    }

    public CoordinatorLayoutHaus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayoutHaus(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false means this layout never takes a gesture away from its children,
        // including interception that CoordinatorLayout would otherwise run for its behaviors.
        return false;
    }

    private void setTabBarOffset(int value) {
        this.tabBarOffset = value;
    }

    /**
     * appBarLayout must not be null. Each call adds one more listener to it, so calling this twice
     * leaves both listeners active.
     */
    public void setTouchChild(View view, AppBarLayout appBarLayout, Activity activity) {
        this.touchChild = view;
        this.appBarLayout = appBarLayout;
        this.activity = activity;

        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and becomes more negative
                // as it collapses.
                setTabBarOffset(verticalOffset);
            }
        });
    }
}
