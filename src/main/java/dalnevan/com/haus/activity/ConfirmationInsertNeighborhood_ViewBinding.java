/*
 * Binds each annotated view field of ConfirmationInsertNeighborhood to its layout view by id, and
 * clears those fields on unbind. The one-argument constructor searches the activity's whole
 * window, while the two-argument one searches a given root. Every lookup is required, so a missing
 * view or one of the wrong class throws during binding.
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

public class ConfirmationInsertNeighborhood_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as already cleared.
   */
  private ConfirmationInsertNeighborhood target;

  @UiThread
  public ConfirmationInsertNeighborhood_ViewBinding(ConfirmationInsertNeighborhood target) {
    // Uses the window's decor view as the root, so every id is searched across the full activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmationInsertNeighborhood_ViewBinding(ConfirmationInsertNeighborhood target,
      View source) {
    this.target = target;

    // Throws if the id is absent or the view is not the stated class; the quoted field name
    // appears in that error message.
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
    ConfirmationInsertNeighborhood target = this.target;
    // A second unbind call throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binding never holds the
    // activity after unbind.
    this.target = null;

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
