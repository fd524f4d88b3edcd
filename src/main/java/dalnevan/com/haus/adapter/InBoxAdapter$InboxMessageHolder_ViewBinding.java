/*
 * Binds the message row holder's user image by looking up a required view with the IMGUser id in
 * the source view. unbind clears that reference again. It may run only once per binding object.
 */
package dalnevan.com.haus.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;

public class InBoxAdapter$InboxMessageHolder_ViewBinding implements Unbinder {
  private InBoxAdapter.InboxMessageHolder target;

  @UiThread
  public InBoxAdapter$InboxMessageHolder_ViewBinding(InBoxAdapter.InboxMessageHolder target, View source) {
    this.target = target;

    target.IMGUser = Utils.findRequiredViewAsType(source, R.id.IMGUser, "field 'IMGUser'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InBoxAdapter.InboxMessageHolder target = this.target;
    // A second unbind finds target already null and throws, so callers must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.IMGUser = null;
  }
}
