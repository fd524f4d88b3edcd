/*
 * Looks up the six views a ContactsInvitation screen needs, stores them in its fields, and clears
 * them again on unbind. Binding happens in the constructor, against either the window's decor view
 * or a supplied root. Each lookup uses findRequiredViewAsType, which throws when the id is missing
 * or the view has a different type, naming the field in the message.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.EditFilter;
import dalnevan.com.haus.component.uicustom.TopBar;

public class ContactsInvitation_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks the bindings as released.
   */
  private ContactsInvitation target;

  @UiThread
  public ContactsInvitation_ViewBinding(ContactsInvitation target) {
    // Uses the activity's whole window as the search root, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactsInvitation_ViewBinding(ContactsInvitation target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", HausButton.class);
    target.friendsRecycler = Utils.findRequiredViewAsType(source, R.id.contacts_recycler, "field 'friendsRecycler'", RecyclerView.class);
    target.friendsFilter = Utils.findRequiredViewAsType(source, R.id.edit_filter, "field 'friendsFilter'", EditFilter.class);
    target.selectAllButton = Utils.findRequiredViewAsType(source, R.id.select_all_button, "field 'selectAllButton'", HausButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsInvitation target = this.target;
    // A second unbind fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.hausRelativeLayout = null;
    target.continueButton = null;
    target.friendsRecycler = null;
    target.friendsFilter = null;
    target.selectAllButton = null;
  }
}
