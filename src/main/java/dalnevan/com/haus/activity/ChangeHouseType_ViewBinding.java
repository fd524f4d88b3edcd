/*
 * Assigns the top bar field of ChangeHouseType from its view tree and clears it on unbind. The
 * one-argument constructor searches the window's decor view. The two-argument one throws if
 * R.id.top_bar is missing or is not a TopBar.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class ChangeHouseType_ViewBinding implements Unbinder {
  private ChangeHouseType target;

  @UiThread
  public ChangeHouseType_ViewBinding(ChangeHouseType target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeHouseType_ViewBinding(ChangeHouseType target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeHouseType target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
