/*
 * Connects MarketAnnounceDetail's topBar and LLShare fields to views found by id in a view tree,
 * and clears them on unbind. The one-argument constructor uses the activity window's decor view as
 * that tree.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class MarketAnnounceDetail_ViewBinding implements Unbinder {
  private MarketAnnounceDetail target;

  @UiThread
  public MarketAnnounceDetail_ViewBinding(MarketAnnounceDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarketAnnounceDetail_ViewBinding(MarketAnnounceDetail target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.LLShare = Utils.findRequiredViewAsType(source, R.id.LLShare, "field 'LLShare'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketAnnounceDetail target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.LLShare = null;
  }
}
