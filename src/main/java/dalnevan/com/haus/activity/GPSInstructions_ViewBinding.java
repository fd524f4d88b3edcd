/*
 * Binds and clears the single top bar field of a GPSInstructions target. The lookup fails with the
 * field name when the view is missing or has another type, and a second unbind throws.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class GPSInstructions_ViewBinding implements Unbinder {
  private GPSInstructions target;

  @UiThread
  public GPSInstructions_ViewBinding(GPSInstructions target) {
    // Without a root view, the target's window decor view is searched, so its content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GPSInstructions_ViewBinding(GPSInstructions target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GPSInstructions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
