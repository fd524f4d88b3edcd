/*
 * Assigns Invitation's three view fields from its layout and clears them on unbind. Views are
 * found by id and class, either from the decor view or from a given root, and a missing view makes
 * construction fail. unbind throws when called twice, because the first call sets the target to
 * null.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;

public class Invitation_ViewBinding implements Unbinder {
  private Invitation target;

  @UiThread
  public Invitation_ViewBinding(Invitation target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Invitation_ViewBinding(Invitation target, View source) {
    // The target is kept so that unbind can later null the same three fields.
    this.target = target;

    target.skipLinear = Utils.findRequiredViewAsType(source, R.id.skip_linear, "field 'skipLinear'", LinearLayout.class);
    target.facebookInvitationRelative = Utils.findRequiredViewAsType(source, R.id.facebook_invitation_relative, "field 'facebookInvitationRelative'", RelativeLayout.class);
    target.contactsInvitationRelative = Utils.findRequiredViewAsType(source, R.id.contacts_invitation_relative, "field 'contactsInvitationRelative'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Invitation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skipLinear = null;
    target.facebookInvitationRelative = null;
    target.contactsInvitationRelative = null;
  }
}
