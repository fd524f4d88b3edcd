/*
 * Binds and clears the top bar view of HouseType for ButterKnife, looking it up in the window's
 * decor view unless a source view is given. Binding throws if top_bar is missing, and unbinding
 * twice throws IllegalStateException.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class HouseType_ViewBinding implements Unbinder {
  private HouseType target;

  @UiThread
  public HouseType_ViewBinding(HouseType target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HouseType_ViewBinding(HouseType target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseType target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the field, so any later call fails at the check above.
    this.target = null;

    target.topBar = null;
  }
}
