/*
 * Binds BuyOffer's topBar field to the view with id top_bar, found by default in the window's
 * decor view, and clears the field again on unbind.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class BuyOffer_ViewBinding implements Unbinder {
  private BuyOffer target;

  @UiThread
  public BuyOffer_ViewBinding(BuyOffer target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyOffer_ViewBinding(BuyOffer target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyOffer target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
