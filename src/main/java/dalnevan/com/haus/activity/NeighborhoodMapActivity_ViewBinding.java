/*
 * Fills each of NeighborhoodMapActivity's view fields with the view that has the matching id under
 * a root view, and unbind later clears them all. Each lookup is required, so a missing view or one
 * of the wrong type fails with an error that names the field. The binding keeps the activity until
 * unbind, and unbind may run only once.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausPinMaskImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;

public class NeighborhoodMapActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterward marks the bindings as cleared.
   */
  private NeighborhoodMapActivity target;

  @UiThread
  public NeighborhoodMapActivity_ViewBinding(NeighborhoodMapActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NeighborhoodMapActivity_ViewBinding(NeighborhoodMapActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view cannot be cast to the given type; the string names
    // the field in that error.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.centerPositionImage = Utils.findRequiredViewAsType(source, R.id.center_position_image, "field 'centerPositionImage'", ImageView.class);
    target.localsRelative = Utils.findRequiredViewAsType(source, R.id.locals_relative, "field 'localsRelative'", RelativeLayout.class);
    target.localsProgress = Utils.findRequiredViewAsType(source, R.id.locals_progress, "field 'localsProgress'", ProgressBar.class);
    target.selectNeighborhoodButton = Utils.findRequiredViewAsType(source, R.id.select_neighborhood_button, "field 'selectNeighborhoodButton'", HausButton.class);
    target.requestNeighborhoodButton = Utils.findRequiredViewAsType(source, R.id.request_neighborhood_button, "field 'requestNeighborhoodButton'", HausButton.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.localsNoNeighborhoodText = Utils.findRequiredViewAsType(source, R.id.locals_no_neighborhood_text, "field 'localsNoNeighborhoodText'", HausTextView.class);
    target.autocompleteRelative = Utils.findRequiredViewAsType(source, R.id.autocomplete_relative, "field 'autocompleteRelative'", RelativeLayout.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", HausTextView.class);
    target.pinUserImage = Utils.findRequiredViewAsType(source, R.id.pin_user_image, "field 'pinUserImage'", HausPinMaskImageView.class);
    target.pinImage = Utils.findRequiredViewAsType(source, R.id.pin_image, "field 'pinImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeighborhoodMapActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    // Every bound field is set back to null so the activity stops referencing its views.
    target.topBar = null;
    target.hausRelativeLayout = null;
    target.centerPositionImage = null;
    target.localsRelative = null;
    target.localsProgress = null;
    target.selectNeighborhoodButton = null;
    target.requestNeighborhoodButton = null;
    target.recycler = null;
    target.localsNoNeighborhoodText = null;
    target.autocompleteRelative = null;
    target.addressText = null;
    target.pinUserImage = null;
    target.pinImage = null;
  }
}
