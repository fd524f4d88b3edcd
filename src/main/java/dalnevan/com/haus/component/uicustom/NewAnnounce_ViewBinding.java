/*
 * Wires a NewAnnounce view to the twenty child views it works with, under ButterKnife's Unbinder
 * contract. The constructor searches the source view's hierarchy for each resource id, checks the
 * found view against the expected class and assigns it straight into the matching field of the
 * target, so those fields cannot be private. The layout holding all twenty ids must already be
 * inside the source when the constructor runs. unbind reverses this by nulling every field it set
 * and forgetting the target, so it can succeed only once per binding object.
 */
package dalnevan.com.haus.component.uicustom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;

public class NewAnnounce_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here marks a binding that has already
   * been released.
   */
  private NewAnnounce target;

  @UiThread
  public NewAnnounce_ViewBinding(NewAnnounce target) {
    // Uses the target itself as the view to search, which compiles because NewAnnounce is accepted
    // where a View is expected, so its own subtree must already contain the inflated layout.
    this(target, target);
  }

  @UiThread
  public NewAnnounce_ViewBinding(NewAnnounce target, View source) {
    this.target = target;

    // Each lookup throws an exception whose message carries the quoted field description if the id
    // is absent or the view has another type, so removing or retyping a view in the layout breaks
    // binding here at construction rather than at first use.
    target.hausRelative = Utils.findRequiredViewAsType(source, R.id.new_announce_haus_relative, "field 'hausRelative'", HausRelativeLayout.class);
    target.blackFrame = Utils.findRequiredViewAsType(source, R.id.new_announce_black_relative, "field 'blackFrame'", RelativeLayout.class);
    target.publishLinear = Utils.findRequiredViewAsType(source, R.id.new_announce_publish_linear, "field 'publishLinear'", LinearLayout.class);
    target.publishButton = Utils.findRequiredViewAsType(source, R.id.new_announce_publish_button, "field 'publishButton'", HausButton.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_edit, "field 'messageText'", EditText.class);
    target.scopeSwitch = Utils.findRequiredViewAsType(source, R.id.scope_switch, "field 'scopeSwitch'", Switch.class);
    target.uploadPhotoText = Utils.findRequiredViewAsType(source, R.id.upload_photo_text, "field 'uploadPhotoText'", HausTextView.class);
    target.locationLinear = Utils.findRequiredViewAsType(source, R.id.location_linear, "field 'locationLinear'", LinearLayout.class);
    target.uploadPhotoImage = Utils.findRequiredViewAsType(source, R.id.upload_photo_image, "field 'uploadPhotoImage'", ImageView.class);
    target.addAddressImage = Utils.findRequiredViewAsType(source, R.id.add_address_image, "field 'addAddressImage'", ImageView.class);
    target.uploadPhotoLinear = Utils.findRequiredViewAsType(source, R.id.upload_photo_linear, "field 'uploadPhotoLinear'", LinearLayout.class);
    target.garbageCategoryLinear = Utils.findRequiredViewAsType(source, R.id.garbage_category_linear, "field 'garbageCategoryLinear'", LinearLayout.class);
    target.lostPetCategoryLinear = Utils.findRequiredViewAsType(source, R.id.lost_pets_category_linear, "field 'lostPetCategoryLinear'", LinearLayout.class);
    target.suspiciousCategoryLinear = Utils.findRequiredViewAsType(source, R.id.suspicious_category_linear, "field 'suspiciousCategoryLinear'", LinearLayout.class);
    target.loudSoundCategoryLinear = Utils.findRequiredViewAsType(source, R.id.loud_sound_category_linear, "field 'loudSoundCategoryLinear'", LinearLayout.class);
    target.eventCategoryLinear = Utils.findRequiredViewAsType(source, R.id.event_category_linear, "field 'eventCategoryLinear'", LinearLayout.class);
    target.solidarityCategoryLinear = Utils.findRequiredViewAsType(source, R.id.solidarity_category_linear, "field 'solidarityCategoryLinear'", LinearLayout.class);
    target.clearImage = Utils.findRequiredViewAsType(source, R.id.clear_image, "field 'clearImage'", ImageView.class);
    target.addressTagText = Utils.findRequiredViewAsType(source, R.id.address_tag_text, "field 'addressTagText'", HausTextView.class);
    target.addAddressText = Utils.findRequiredViewAsType(source, R.id.add_address_text, "field 'addAddressText'", HausTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewAnnounce target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a second unbind hits the check
    // above and throws instead of clearing twice.
    this.target = null;

    // Nulling every bound field lets the old views be released while the target lives on; code
    // that reads these fields after unbind gets null.
    target.hausRelative = null;
    target.blackFrame = null;
    target.publishLinear = null;
    target.publishButton = null;
    target.messageText = null;
    target.scopeSwitch = null;
    target.uploadPhotoText = null;
    target.locationLinear = null;
    target.uploadPhotoImage = null;
    target.addAddressImage = null;
    target.uploadPhotoLinear = null;
    target.garbageCategoryLinear = null;
    target.lostPetCategoryLinear = null;
    target.suspiciousCategoryLinear = null;
    target.loudSoundCategoryLinear = null;
    target.eventCategoryLinear = null;
    target.solidarityCategoryLinear = null;
    target.clearImage = null;
    target.addressTagText = null;
    target.addAddressText = null;
  }
}
