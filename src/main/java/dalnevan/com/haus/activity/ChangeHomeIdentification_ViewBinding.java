/*
 * Assigns the top bar field of ChangeHomeIdentification from its view tree and clears it again on
 * unbind. The one-argument constructor searches the window's decor view. The two-argument one
 * searches the given view and throws if R.id.top_bar is missing or is not a TopBar.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class ChangeHomeIdentification_ViewBinding implements Unbinder {
  private ChangeHomeIdentification target;

  @UiThread
  public ChangeHomeIdentification_ViewBinding(ChangeHomeIdentification target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeHomeIdentification_ViewBinding(ChangeHomeIdentification target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeHomeIdentification target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
