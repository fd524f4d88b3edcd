/*
 * Binds the sign-up screen's views to its protected fields and releases them again. The
 * constructor looks up each view by id under a source view, the window decor view by default, and
 * writes it into the matching field. Unbind sets all of those fields to null and can run only
 * once.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausEditText;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;

public class SignupActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is what makes a second unbind fail.
   */
  private SignupActivity target;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // Uses the window decor view as the source, so the activity's content view has to be set
    // before this is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type. The quoted text names the field in
    // that exception's message.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", HausEditText.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", HausEditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordEdit'", HausEditText.class);
    target.LLContainer = Utils.findRequiredViewAsType(source, R.id.container_linear, "field 'LLContainer'", LinearLayout.class);
    target.facebookButton = Utils.findRequiredViewAsType(source, R.id.facebook_button, "field 'facebookButton'", HausButton.class);
    target.LLPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.LLPrivacyPolicy, "field 'LLPrivacyPolicy'", LinearLayout.class);
    target.LBPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.LBPrivacyPolicy, "field 'LBPrivacyPolicy'", HausTextView.class);
    target.BTContinue = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'BTContinue'", HausButton.class);
    target.facebookLoginButton = Utils.findRequiredViewAsType(source, R.id.facebook_login_button, "field 'facebookLoginButton'", LoginButton.class);
    target.googleButton = Utils.findRequiredViewAsType(source, R.id.google_button, "field 'googleButton'", HausButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivity target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first; the local copy is then used to null each view field.
    this.target = null;

    target.topBar = null;
    target.hausRelativeLayout = null;
    target.nameEdit = null;
    target.emailEdit = null;
    target.passwordEdit = null;
    target.LLContainer = null;
    target.facebookButton = null;
    target.LLPrivacyPolicy = null;
    target.LBPrivacyPolicy = null;
    target.BTContinue = null;
    target.facebookLoginButton = null;
    target.googleButton = null;
  }
}
