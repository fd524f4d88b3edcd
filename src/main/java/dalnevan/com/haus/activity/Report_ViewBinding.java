/*
 * Assigns Report's hausRelativeLayout from the view tree and sets it back to null on unbind. The
 * one-argument constructor uses the window's decor view as that tree.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;

public class Report_ViewBinding implements Unbinder {
  private Report target;

  @UiThread
  public Report_ViewBinding(Report target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Report_ViewBinding(Report target, View source) {
    this.target = target;

    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Report target = this.target;
    // target is cleared before the field, so a second unbind call throws instead of clearing
    // anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hausRelativeLayout = null;
  }
}
