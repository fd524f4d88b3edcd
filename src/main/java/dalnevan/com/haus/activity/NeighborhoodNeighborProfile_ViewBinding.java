/*
 * Binds the profile screen's top bar field. The one-argument constructor looks the view up in the
 * activity window's decor view and fails if no view with id top_bar of type TopBar is found.
 * unbind clears that field and the stored target, so a second unbind throws IllegalStateException.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class NeighborhoodNeighborProfile_ViewBinding implements Unbinder {
  private NeighborhoodNeighborProfile target;

  @UiThread
  public NeighborhoodNeighborProfile_ViewBinding(NeighborhoodNeighborProfile target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NeighborhoodNeighborProfile_ViewBinding(NeighborhoodNeighborProfile target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeighborhoodNeighborProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
