/*
 * Binds Chat's top bar, message field, main relative layout and send row from the given root view
 * into the activity's fields, and unbind clears all four. Binding must follow setContentView, and
 * unbind throws if the binding was already cleared.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.uicustom.TopBar;

public class Chat_ViewBinding implements Unbinder {
  private Chat target;

  @UiThread
  public Chat_ViewBinding(Chat target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Chat_ViewBinding(Chat target, View source) {
    this.target = target;

    // A missing id or a view of another class fails here with an exception naming the quoted
    // field, so the layout must keep all four ids with these view types.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_edit, "field 'messageText'", EditText.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.sendLinear = Utils.findRequiredViewAsType(source, R.id.send_linear, "field 'sendLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Chat target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the check above.
    this.target = null;

    target.topBar = null;
    target.messageText = null;
    target.hausRelativeLayout = null;
    target.sendLinear = null;
  }
}
