/*
 * Fills NeighborsList's seven view fields by id from a given root view, or from the activity's
 * decor view. Unbinding later clears them.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CoordinatorLayoutHaus;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.SlidingTabLayout;
import dalnevan.com.haus.component.uicustom.TopBar;

public class NeighborsList_ViewBinding implements Unbinder {
  private NeighborsList target;

  @UiThread
  public NeighborsList_ViewBinding(NeighborsList target) {
    // With no root view given, lookups search the whole window, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NeighborsList_ViewBinding(NeighborsList target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.VWPager = Utils.findRequiredViewAsType(source, R.id.pager_view, "field 'VWPager'", ViewPager.class);
    target.STTab = Utils.findRequiredViewAsType(source, R.id.tab_slide, "field 'STTab'", SlidingTabLayout.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayoutHaus.class);
    target.titleLinear = Utils.findRequiredViewAsType(source, R.id.title_linear, "field 'titleLinear'", LinearLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeighborsList target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views.
    target.topBar = null;
    target.VWPager = null;
    target.STTab = null;
    target.hausRelativeLayout = null;
    target.mainCoordinator = null;
    target.titleLinear = null;
    target.appbar = null;
  }
}
