/*
 * Fills the bound view fields of a FacebookInvitation from a view tree and clears them again on
 * unbind. Each lookup is by layout id and fails, naming the quoted field, when the view is missing
 * or has another type.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.EditFilter;
import dalnevan.com.haus.component.uicustom.TopBar;

public class FacebookInvitation_ViewBinding implements Unbinder {
  private FacebookInvitation target;

  @UiThread
  public FacebookInvitation_ViewBinding(FacebookInvitation target) {
    // With no root given, the activity window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FacebookInvitation_ViewBinding(FacebookInvitation target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.facebookLoginButton = Utils.findRequiredViewAsType(source, R.id.facebook_login_button, "field 'facebookLoginButton'", LoginButton.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", HausButton.class);
    target.friendsRecycler = Utils.findRequiredViewAsType(source, R.id.contacts_recycler, "field 'friendsRecycler'", RecyclerView.class);
    target.friendsFilter = Utils.findRequiredViewAsType(source, R.id.edit_filter, "field 'friendsFilter'", EditFilter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FacebookInvitation target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views, so the object keeps none
    // after unbinding.
    target.topBar = null;
    target.hausRelativeLayout = null;
    target.facebookLoginButton = null;
    target.continueButton = null;
    target.friendsRecycler = null;
    target.friendsFilter = null;
  }
}
