/*
 * Binds ProfileCoordinator's annotated view fields to their layout views by id and nulls them
 * again on unbind. Each lookup uses ButterKnife's required-view helper, which fails when a view is
 * missing or of the wrong type, so the layout must contain all sixteen ids. unbind works once per
 * binding: it drops its reference to the activity before clearing the fields, and a second call
 * throws.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.SlidingTabLayout;
import dalnevan.com.haus.component.ViewPagerResizable;
import dalnevan.com.haus.component.ui.HausTextView;

public class ProfileCoordinator_ViewBinding implements Unbinder {
  private ProfileCoordinator target;

  @UiThread
  public ProfileCoordinator_ViewBinding(ProfileCoordinator target) {
    // Binding from an activity searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileCoordinator_ViewBinding(ProfileCoordinator target, View source) {
    this.target = target;

    // The quoted field names appear only in the error message when a view cannot be found or cast.
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.profileText = Utils.findRequiredViewAsType(source, R.id.profile_text, "field 'profileText'", HausTextView.class);
    target.bioText = Utils.findRequiredViewAsType(source, R.id.bio_text, "field 'bioText'", HausTextView.class);
    target.backFrame = Utils.findRequiredViewAsType(source, R.id.back_frame, "field 'backFrame'", FrameLayout.class);
    target.joinNetworkLinear = Utils.findRequiredViewAsType(source, R.id.join_network_Linear, "field 'joinNetworkLinear'", LinearLayout.class);
    target.pagerView = Utils.findRequiredViewAsType(source, R.id.pager_view, "field 'pagerView'", ViewPagerResizable.class);
    target.tabSlide = Utils.findRequiredViewAsType(source, R.id.tab_slide, "field 'tabSlide'", SlidingTabLayout.class);
    target.bioLinear = Utils.findRequiredViewAsType(source, R.id.bio_linear, "field 'bioLinear'", LinearLayout.class);
    target.facebookLoginButton = Utils.findRequiredViewAsType(source, R.id.facebook_login_button, "field 'facebookLoginButton'", LoginButton.class);
    target.fixedContentLinear = Utils.findRequiredViewAsType(source, R.id.fixed_content_linear, "field 'fixedContentLinear'", LinearLayout.class);
    target.userContentLinear = Utils.findRequiredViewAsType(source, R.id.user_content_linear, "field 'userContentLinear'", LinearLayout.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_tool_bar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileCoordinator target = this.target;
    // A binding already cleared keeps a null target, so a repeated unbind throws
    // IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding views after unbinding.
    target.backImage = null;
    target.profileImage = null;
    target.profileText = null;
    target.bioText = null;
    target.backFrame = null;
    target.joinNetworkLinear = null;
    target.pagerView = null;
    target.tabSlide = null;
    target.bioLinear = null;
    target.facebookLoginButton = null;
    target.fixedContentLinear = null;
    target.userContentLinear = null;
    target.nestedScroll = null;
    target.coordinator = null;
    target.collapsingToolbar = null;
    target.appbar = null;
  }
}
