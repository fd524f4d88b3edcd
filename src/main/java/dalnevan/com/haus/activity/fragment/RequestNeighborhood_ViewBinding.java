/*
 * Connects RequestNeighborhood's annotated fields to views by id and clears them again. The
 * constructor looks up each of the seven views with Utils.findRequiredViewAsType, which reports
 * the named field if the view is absent or of another type. unbind sets each field back to null
 * and refuses a second call.
 */
package dalnevan.com.haus.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.TopBar;

public class RequestNeighborhood_ViewBinding implements Unbinder {
  private RequestNeighborhood target;

  @UiThread
  public RequestNeighborhood_ViewBinding(RequestNeighborhood target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequestNeighborhood_ViewBinding(RequestNeighborhood target, View source) {
    this.target = target;

    // The quoted field name is used only in the error reported when the view cannot be found or
    // cast.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.countryEdit = Utils.findRequiredViewAsType(source, R.id.country_edit, "field 'countryEdit'", EditText.class);
    target.cityEdit = Utils.findRequiredViewAsType(source, R.id.city_edit, "field 'cityEdit'", EditText.class);
    target.addressEdit = Utils.findRequiredViewAsType(source, R.id.address_edit, "field 'addressEdit'", EditText.class);
    target.containerLinear = Utils.findRequiredViewAsType(source, R.id.container_linear, "field 'containerLinear'", LinearLayout.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", HausButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestNeighborhood target = this.target;
    // target is nulled below, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.hausRelativeLayout = null;
    target.countryEdit = null;
    target.cityEdit = null;
    target.addressEdit = null;
    target.containerLinear = null;
    target.continueButton = null;
  }
}
