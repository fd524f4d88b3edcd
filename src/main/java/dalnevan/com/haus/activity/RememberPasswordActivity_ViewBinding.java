/*
 * Connects RememberPasswordActivity's four annotated view fields to the views with matching ids,
 * and clears them again on unbind. The one-argument constructor searches the activity window's
 * decor view, and the two-argument one searches the given root. Each lookup goes through
 * findRequiredViewAsType, which takes the field description string for its failure message. unbind
 * nulls the stored target before clearing the fields, so a second call throws
 * IllegalStateException.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.TopBar;

public class RememberPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings have already been cleared.
   */
  private RememberPasswordActivity target;

  @UiThread
  public RememberPasswordActivity_ViewBinding(RememberPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RememberPasswordActivity_ViewBinding(RememberPasswordActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", EditText.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", HausButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RememberPasswordActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the activity no longer points at views of a torn-down
    // layout.
    target.topBar = null;
    target.hausRelativeLayout = null;
    target.emailEdit = null;
    target.continueButton = null;
  }
}
