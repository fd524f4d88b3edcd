/*
 * ButterKnife binding that fills ChangePrivateNetworkMapActivity.topBar from the top_bar view and
 * clears it on unbind.
 */
package dalnevan.com.haus.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class ChangePrivateNetworkMapActivity_ViewBinding implements Unbinder {
  private ChangePrivateNetworkMapActivity target;

  @UiThread
  public ChangePrivateNetworkMapActivity_ViewBinding(ChangePrivateNetworkMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePrivateNetworkMapActivity_ViewBinding(ChangePrivateNetworkMapActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePrivateNetworkMapActivity target = this.target;
    // A second unbind throws because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
