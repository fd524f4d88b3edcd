/*
 * Connects ProfileData's relative field to its view: the constructor looks it up in the inflated
 * source, and unbind clears the reference again.
 */
package dalnevan.com.haus.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;

public class ProfileData_ViewBinding implements Unbinder {
  private ProfileData target;

  @UiThread
  public ProfileData_ViewBinding(ProfileData target, View source) {
    this.target = target;

    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileData target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relative = null;
  }
}
