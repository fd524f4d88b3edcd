/*
 * Connects IntroActivity's view fields to the views in its layout and releases them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * given root. The two-argument constructor assigns all eleven fields, each found by its resource
 * id and checked against its expected class. unbind drops the target and nulls the same eleven
 * fields, and it may run only once per binding.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target) {
    // The decor view is the root of the whole window, so any view placed by setContentView is
    // found from it; the activity must already have set its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target, View source) {
    this.target = target;

    // Each lookup takes the id, a field description used in the error message and the expected
    // class. A view missing from the layout, or one of another type, makes the lookup fail, so the
    // layout must define all eleven ids.
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.signupButton = Utils.findRequiredViewAsType(source, R.id.signup_button, "field 'signupButton'", HausButton.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", HausButton.class);
    target.neighborhoodRequestRelative = Utils.findRequiredViewAsType(source, R.id.neighborhood_request_relative, "field 'neighborhoodRequestRelative'", RelativeLayout.class);
    target.neighborhoodRequestOkLinear = Utils.findRequiredViewAsType(source, R.id.neighborhood_request_ok_linear, "field 'neighborhoodRequestOkLinear'", LinearLayout.class);
    target.neighborhoodRequestFacebookImage = Utils.findRequiredViewAsType(source, R.id.neighborhood_request_facebook_image, "field 'neighborhoodRequestFacebookImage'", ImageView.class);
    target.neighborhoodRequestTwitterImage = Utils.findRequiredViewAsType(source, R.id.neighborhood_request_twitter_image, "field 'neighborhoodRequestTwitterImage'", ImageView.class);
    target.neighborhoodRequestYoutubeImage = Utils.findRequiredViewAsType(source, R.id.neighborhood_request_youtube_image, "field 'neighborhoodRequestYoutubeImage'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ExtensiblePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so after unbind this binding
    // holds neither the activity nor its views.
    this.target = null;

    target.hausRelativeLayout = null;
    target.logoImage = null;
    target.signupButton = null;
    target.loginButton = null;
    target.neighborhoodRequestRelative = null;
    target.neighborhoodRequestOkLinear = null;
    target.neighborhoodRequestFacebookImage = null;
    target.neighborhoodRequestTwitterImage = null;
    target.neighborhoodRequestYoutubeImage = null;
    target.viewPager = null;
    target.indicator = null;
  }
}
