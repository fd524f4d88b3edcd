/*
 * Generated ButterKnife binder that sets NeighborProfile.topBar from the view tree and clears it
 * again on unbind.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class NeighborProfile_ViewBinding implements Unbinder {
  private NeighborProfile target;

  @UiThread
  public NeighborProfile_ViewBinding(NeighborProfile target) {
    // Uses the window's decor view as the search root for the binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NeighborProfile_ViewBinding(NeighborProfile target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no top_bar view of type TopBar.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeighborProfile target = this.target;
    // A second unbind call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
