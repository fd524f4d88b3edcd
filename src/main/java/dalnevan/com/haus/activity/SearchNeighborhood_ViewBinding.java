/*
 * Assigns SearchNeighborhood's three injected views, the top bar, city image and manual-search
 * button, from the view tree, and sets them back to null on unbind. The one-argument constructor
 * looks them up in the window's decor view. unbind clears its target first, so a second call
 * throws IllegalStateException.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.TopBar;

public class SearchNeighborhood_ViewBinding implements Unbinder {
  private SearchNeighborhood target;

  @UiThread
  public SearchNeighborhood_ViewBinding(SearchNeighborhood target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchNeighborhood_ViewBinding(SearchNeighborhood target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type; the quoted field name labels the error
    // when one is missing.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.cityImage = Utils.findRequiredViewAsType(source, R.id.city_image, "field 'cityImage'", ImageView.class);
    target.findManuallyButton = Utils.findRequiredViewAsType(source, R.id.find_manually_button, "field 'findManuallyButton'", HausButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchNeighborhood target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable for the nulling below after the field is
    // cleared.
    this.target = null;

    target.topBar = null;
    target.cityImage = null;
    target.findManuallyButton = null;
  }
}
