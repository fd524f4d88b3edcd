/*
 * Generated ButterKnife binding for FacebookFeedPublication: it injects continueButton from the
 * dialog's window and nulls it on unbind.
 */
package dalnevan.com.haus.activity.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausButton;

public class FacebookFeedPublication_ViewBinding implements Unbinder {
  private FacebookFeedPublication target;

  @UiThread
  public FacebookFeedPublication_ViewBinding(FacebookFeedPublication target) {
    // The dialog's content view must be set before this runs, since the decor view is the tree
    // that gets searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FacebookFeedPublication_ViewBinding(FacebookFeedPublication target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or holds
    // another view type, so the layout must contain a HausButton with this id.
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", HausButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FacebookFeedPublication target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;
  }
}
