/*
 * Binds ConfirmationUpdateNeighborhood's annotated view fields for ButterKnife. A constructor
 * looks up each view by id in a source view and assigns it to the matching field, and unbind sets
 * those fields back to null. ButterKnife.bind(activity) uses the one-argument constructor, which
 * searches the window's decor view.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;

public class ConfirmationUpdateNeighborhood_ViewBinding implements Unbinder {
  private ConfirmationUpdateNeighborhood target;

  @UiThread
  public ConfirmationUpdateNeighborhood_ViewBinding(ConfirmationUpdateNeighborhood target) {
    // The decor view holds the content set by setContentView, so binding has to run after that
    // call, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmationUpdateNeighborhood_ViewBinding(ConfirmationUpdateNeighborhood target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type, so a layout without one of these nine views fails at bind time.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.joinButton = Utils.findRequiredViewAsType(source, R.id.join_button, "field 'joinButton'", HausButton.class);
    target.findManuallyButton = Utils.findRequiredViewAsType(source, R.id.find_manually_button, "field 'findManuallyButton'", HausButton.class);
    target.neighborhoodText = Utils.findRequiredViewAsType(source, R.id.neighborhood_text, "field 'neighborhoodText'", HausTextView.class);
    target.zoneText = Utils.findRequiredViewAsType(source, R.id.zone_text, "field 'zoneText'", HausTextView.class);
    target.neighborhoodImage = Utils.findRequiredViewAsType(source, R.id.neighborhood_image, "field 'neighborhoodImage'", ImageView.class);
    target.neighborsCountText = Utils.findRequiredViewAsType(source, R.id.neighbors_count_text, "field 'neighborsCountText'", HausTextView.class);
    target.streetViewRelative = Utils.findRequiredViewAsType(source, R.id.street_view_relative, "field 'streetViewRelative'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmationUpdateNeighborhood target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the views, so they can be collected
    // even if the activity object lives on.
    target.topBar = null;
    target.hausRelativeLayout = null;
    target.joinButton = null;
    target.findManuallyButton = null;
    target.neighborhoodText = null;
    target.zoneText = null;
    target.neighborhoodImage = null;
    target.neighborsCountText = null;
    target.streetViewRelative = null;
  }
}
