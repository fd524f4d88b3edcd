/*
 * Binds the activity's topBar field to the view with id top_bar, and clears it again on unbind.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class UpdatePrivateNetwork_ViewBinding implements Unbinder {
  private UpdatePrivateNetwork target;

  @UiThread
  public UpdatePrivateNetwork_ViewBinding(UpdatePrivateNetwork target) {
    // The window's decor view serves as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePrivateNetwork_ViewBinding(UpdatePrivateNetwork target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePrivateNetwork target = this.target;
    // A second unbind throws, because target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
