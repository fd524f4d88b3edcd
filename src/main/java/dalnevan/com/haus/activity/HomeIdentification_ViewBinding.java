/*
 * Binds the top bar view of HomeIdentification for ButterKnife and clears it again. The
 * one-argument constructor looks the view up in the activity's window decor view, and the lookup
 * throws if top_bar is absent.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class HomeIdentification_ViewBinding implements Unbinder {
  private HomeIdentification target;

  @UiThread
  public HomeIdentification_ViewBinding(HomeIdentification target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeIdentification_ViewBinding(HomeIdentification target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeIdentification target = this.target;
    // A second unbind fails rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
