/*
 * Sets MarketSettings.topBar from the view with id top_bar when ButterKnife.bind runs, and clears
 * it on unbind; the one-argument constructor searches the activity window's decor view.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class MarketSettings_ViewBinding implements Unbinder {
  private MarketSettings target;

  @UiThread
  public MarketSettings_ViewBinding(MarketSettings target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarketSettings_ViewBinding(MarketSettings target, View source) {
    this.target = target;

    // Throws, with the field name in the message, if the view is missing or is not a TopBar.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketSettings target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
