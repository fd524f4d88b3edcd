/*
 * Looks up MainActivity's Facebook login button, pager, drawer layout, menu drawer and main
 * relative layout by id in the given root view and stores them in the activity's fields; unbind
 * sets those fields back to null. The ids are searched inside the inflated layout, so the binding
 * must be created after the activity's content view is set, and unbind may be called only once per
 * binding.
 */
package dalnevan.com.haus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ViewPagerHaus;
import dalnevan.com.haus.component.uicustom.MenuDrawer;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window from its decor view, which holds the content only after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view has another
    // class, so a layout that drops or retypes one of these views fails here at bind time.
    target.facebookLoginButton = Utils.findRequiredViewAsType(source, R.id.facebook_login_button, "field 'facebookLoginButton'", LoginButton.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'pager'", ViewPagerHaus.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.menuDrawer = Utils.findRequiredViewAsType(source, R.id.menu_drawer, "field 'menuDrawer'", MenuDrawer.class);
    target.hausRelative = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelative'", HausRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Because target is nulled on the first call, a second unbind hits this check and throws
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.facebookLoginButton = null;
    target.pager = null;
    target.drawerLayout = null;
    target.menuDrawer = null;
    target.hausRelative = null;
  }
}
