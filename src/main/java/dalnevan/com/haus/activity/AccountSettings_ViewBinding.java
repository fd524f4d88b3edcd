/*
 * Finds the top bar by id in the given root view and stores it in AccountSettings' topBar field;
 * unbind nulls that field and the held activity, and throws if called a second time.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class AccountSettings_ViewBinding implements Unbinder {
  private AccountSettings target;

  @UiThread
  public AccountSettings_ViewBinding(AccountSettings target) {
    // Uses the window's decor view as the root, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettings_ViewBinding(AccountSettings target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
