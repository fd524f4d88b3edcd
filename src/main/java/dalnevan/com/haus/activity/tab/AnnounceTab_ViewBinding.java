/*
 * Binds AnnounceTab's annotated view fields to views in an inflated layout and clears them again
 * on unbind. The constructor fills every field, and unbind may run only once afterwards.
 */
package dalnevan.com.haus.activity.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;

public class AnnounceTab_ViewBinding implements Unbinder {
  private AnnounceTab target;

  @UiThread
  public AnnounceTab_ViewBinding(AnnounceTab target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.SCAnnounces = Utils.findRequiredViewAsType(source, R.id.SCAnnounces, "field 'SCAnnounces'", SwipeRefreshLayout.class);
    target.RVAnnounces = Utils.findRequiredViewAsType(source, R.id.RVAnnounces, "field 'RVAnnounces'", RecyclerView.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.LLIMGWithoutAnnounce = Utils.findRequiredViewAsType(source, R.id.LLIMGWithoutAnnounce, "field 'LLIMGWithoutAnnounce'", LinearLayout.class);
    target.addFloating = Utils.findRequiredViewAsType(source, R.id.add_floating, "field 'addFloating'", FloatingActionButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AnnounceTab target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw rather than quietly
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.SCAnnounces = null;
    target.RVAnnounces = null;
    target.hausRelativeLayout = null;
    target.LLIMGWithoutAnnounce = null;
    target.addFloating = null;
  }
}
