/*
 * Connects InformSettings' topBar field to the TopBar view with id top_bar. The one-argument
 * constructor searches the activity window's decor view; the two-argument one searches the given
 * root. unbind sets the field back to null.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class InformSettings_ViewBinding implements Unbinder {
  private InformSettings target;

  @UiThread
  public InformSettings_ViewBinding(InformSettings target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformSettings_ViewBinding(InformSettings target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformSettings target = this.target;
    // Clearing target first makes any later unbind call throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
