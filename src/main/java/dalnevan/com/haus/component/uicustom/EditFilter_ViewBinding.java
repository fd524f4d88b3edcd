/*
 * Binding object for EditFilter: the constructor finds the search EditText and the clear
 * RelativeLayout by id under the source view and stores them in the target's fields, and unbind
 * nulls them again.
 */
package dalnevan.com.haus.component.uicustom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;

public class EditFilter_ViewBinding implements Unbinder {
  private EditFilter target;

  @UiThread
  public EditFilter_ViewBinding(EditFilter target) {
    // Uses the EditFilter itself as the view to search.
    this(target, target);
  }

  @UiThread
  public EditFilter_ViewBinding(EditFilter target, View source) {
    this.target = target;

    target.searchText = Utils.findRequiredViewAsType(source, R.id.edit_filter_search_text, "field 'searchText'", EditText.class);
    target.clearRelative = Utils.findRequiredViewAsType(source, R.id.edit_filter_clear_relative, "field 'clearRelative'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFilter target = this.target;
    // A second unbind throws, since the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchText = null;
    target.clearRelative = null;
  }
}
