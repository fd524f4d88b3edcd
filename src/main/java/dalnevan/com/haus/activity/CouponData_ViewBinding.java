/*
 * Fills CouponData's single ButterKnife-bound field, topBar, from the window or a given root view,
 * and nulls it on unbind; CouponData looks up its other views itself in onCreate.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class CouponData_ViewBinding implements Unbinder {
  private CouponData target;

  @UiThread
  public CouponData_ViewBinding(CouponData target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponData_ViewBinding(CouponData target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponData target = this.target;
    // Unbinding twice throws, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
