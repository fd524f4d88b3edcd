/*
 * Links a TopBar to the six child views of its inflated layout under ButterKnife's Unbinder
 * contract: the constructor looks each id up in the source view, checks its class and stores it in
 * the bar's protected fields, and unbind clears them. TopBar.init reaches this through
 * ButterKnife.bind(this) right after inflating, so every id must exist by then.
 */
package dalnevan.com.haus.component.uicustom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;

public class TopBar_ViewBinding implements Unbinder {
  private TopBar target;

  @UiThread
  public TopBar_ViewBinding(TopBar target) {
    this(target, target);
  }

  @UiThread
  public TopBar_ViewBinding(TopBar target, View source) {
    this.target = target;

    target.topBarLinear = Utils.findRequiredViewAsType(source, R.id.top_bar_linear, "field 'topBarLinear'", LinearLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.top_bar_title_text, "field 'titleText'", HausTextView.class);
    target.leftLinear = Utils.findRequiredViewAsType(source, R.id.top_bar_left_linear, "field 'leftLinear'", LinearLayout.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.top_bar_left_image, "field 'leftImage'", ImageView.class);
    target.rightLinear = Utils.findRequiredViewAsType(source, R.id.top_bar_right_linear, "field 'rightLinear'", LinearLayout.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.top_bar_right_image, "field 'rightImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopBar target = this.target;
    // A second unbind throws, because the first call clears the target reference before nulling
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarLinear = null;
    target.titleText = null;
    target.leftLinear = null;
    target.leftImage = null;
    target.rightLinear = null;
    target.rightImage = null;
  }
}
