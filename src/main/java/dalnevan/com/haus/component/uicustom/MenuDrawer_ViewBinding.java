/*
 * Connects each annotated view field of a MenuDrawer to the matching child view found by id, and
 * later clears those fields. The constructor assigns all fifteen fields at once and throws if any
 * id is missing or points to a view of another class, while unbind sets them all to null and may
 * be called only once per binding.
 */
package dalnevan.com.haus.component.uicustom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;

public class MenuDrawer_ViewBinding implements Unbinder {
  private MenuDrawer target;

  @UiThread
  public MenuDrawer_ViewBinding(MenuDrawer target) {
    // A MenuDrawer is itself the root that holds the inflated layout, so it is both the object
    // whose fields are filled and the view that is searched.
    this(target, target);
  }

  @UiThread
  public MenuDrawer_ViewBinding(MenuDrawer target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is not found
    // under source or the view is of another class; the fields are protected or public, so this
    // class in the same package can assign them directly.
    target.profileRelative = Utils.findRequiredViewAsType(source, R.id.menu_drawer_profile_relative, "field 'profileRelative'", RelativeLayout.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.menu_drawer_profile_image, "field 'profileImage'", CircleImageView.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.menu_drawer_username_text, "field 'userNameText'", HausTextView.class);
    target.neighborhoodRelative = Utils.findRequiredViewAsType(source, R.id.menu_drawer_neighborhood_relative, "field 'neighborhoodRelative'", RelativeLayout.class);
    target.privateRelative = Utils.findRequiredViewAsType(source, R.id.menu_drawer_private_relative, "field 'privateRelative'", RelativeLayout.class);
    target.neighborhoodNumberText = Utils.findRequiredViewAsType(source, R.id.menu_drawer_neighborhood_number_text, "field 'neighborhoodNumberText'", HausTextView.class);
    target.neighborhoodNameText = Utils.findRequiredViewAsType(source, R.id.menu_drawer_neighborhood_name_text, "field 'neighborhoodNameText'", HausTextView.class);
    target.privateNameText = Utils.findRequiredViewAsType(source, R.id.menu_drawer_private_name_text, "field 'privateNameText'", HausTextView.class);
    target.privateNumberText = Utils.findRequiredViewAsType(source, R.id.menu_drawer_private_number_text, "field 'privateNumberText'", HausTextView.class);
    target.settingsLinear = Utils.findRequiredViewAsType(source, R.id.menu_drawer_settings_linear, "field 'settingsLinear'", RelativeLayout.class);
    target.friendInvitationLinear = Utils.findRequiredViewAsType(source, R.id.menu_drawer_friend_invitation_linear, "field 'friendInvitationLinear'", RelativeLayout.class);
    target.neighborhoodButton = Utils.findRequiredViewAsType(source, R.id.menu_drawer_neighborhood_button, "field 'neighborhoodButton'", HausButton.class);
    target.neighborhoodImage = Utils.findRequiredViewAsType(source, R.id.menu_drawer_neighborhood_image, "field 'neighborhoodImage'", ImageView.class);
    target.privateButton = Utils.findRequiredViewAsType(source, R.id.menu_drawer_private_button, "field 'privateButton'", HausButton.class);
    target.privateImage = Utils.findRequiredViewAsType(source, R.id.menu_drawer_private_image, "field 'privateImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared before the fields are touched, so a second call finds null
    // and throws instead of clearing twice.
    MenuDrawer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means the drawer no longer holds its child views through these
    // fields.
    target.profileRelative = null;
    target.profileImage = null;
    target.userNameText = null;
    target.neighborhoodRelative = null;
    target.privateRelative = null;
    target.neighborhoodNumberText = null;
    target.neighborhoodNameText = null;
    target.privateNameText = null;
    target.privateNumberText = null;
    target.settingsLinear = null;
    target.friendInvitationLinear = null;
    target.neighborhoodButton = null;
    target.neighborhoodImage = null;
    target.privateButton = null;
    target.privateImage = null;
  }
}
