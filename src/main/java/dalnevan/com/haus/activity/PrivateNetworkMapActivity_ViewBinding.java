/*
 * Binds the activity's annotated view fields to the views with matching ids, and clears them again
 * on unbind. ButterKnife.bind(this) in onCreate creates this binder after setContentView, so the
 * lookups search the inflated layout. Each lookup uses findRequiredViewAsType, which fails if the
 * id is absent or the view has a different type, so the layout and the field types must agree.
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

public class PrivateNetworkMapActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as cleared.
   */
  private PrivateNetworkMapActivity target;

  @UiThread
  public PrivateNetworkMapActivity_ViewBinding(PrivateNetworkMapActivity target) {
    // Searches the activity's whole window by using its decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateNetworkMapActivity_ViewBinding(PrivateNetworkMapActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.centerPositionImage = Utils.findRequiredViewAsType(source, R.id.center_position_image, "field 'centerPositionImage'", ImageView.class);
    target.localsProgress = Utils.findRequiredViewAsType(source, R.id.locals_progress, "field 'localsProgress'", ProgressBar.class);
    target.newNetworkButton = Utils.findRequiredViewAsType(source, R.id.new_network_button, "field 'newNetworkButton'", HausButton.class);
    target.joinSelectedNetworkButton = Utils.findRequiredViewAsType(source, R.id.join_selected_network_button, "field 'joinSelectedNetworkButton'", HausButton.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.localsNoNeighborhoodText = Utils.findRequiredViewAsType(source, R.id.locals_no_neighborhood_text, "field 'localsNoNeighborhoodText'", HausTextView.class);
    target.autocompleteRelative = Utils.findRequiredViewAsType(source, R.id.autocomplete_relative, "field 'autocompleteRelative'", RelativeLayout.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", HausTextView.class);
    target.pinUserImage = Utils.findRequiredViewAsType(source, R.id.pin_user_image, "field 'pinUserImage'", HausPinMaskImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateNetworkMapActivity target = this.target;
    // A second unbind call fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views once the bindings are
    // cleared.
    target.topBar = null;
    target.hausRelativeLayout = null;
    target.centerPositionImage = null;
    target.localsProgress = null;
    target.newNetworkButton = null;
    target.joinSelectedNetworkButton = null;
    target.recycler = null;
    target.localsNoNeighborhoodText = null;
    target.autocompleteRelative = null;
    target.addressText = null;
    target.pinUserImage = null;
  }
}
