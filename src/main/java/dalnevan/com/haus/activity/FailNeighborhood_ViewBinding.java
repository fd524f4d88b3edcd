/*
 * Binds and clears the single top bar field of FailNeighborhood. A missing or wrongly typed view
 * fails with the field name, and a second unbind throws because the target is already cleared.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class FailNeighborhood_ViewBinding implements Unbinder {
  private FailNeighborhood target;

  @UiThread
  public FailNeighborhood_ViewBinding(FailNeighborhood target) {
    // Searches the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FailNeighborhood_ViewBinding(FailNeighborhood target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FailNeighborhood target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
