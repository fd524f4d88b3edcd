/*
 * Generated ButterKnife binding for AlertChat. Its only constructor takes an explicit root view,
 * so the caller must supply an already inflated view tree. Each of the twenty-two fields it
 * assigns must exist in that tree with the declared type, or binding fails with an exception
 * naming the field. unbind reverses this by nulling the same twenty-two fields, and it may be
 * called only once.
 */
package dalnevan.com.haus.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CoordinatorLayoutHaus;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;

public class AlertChat_ViewBinding implements Unbinder {
  private AlertChat target;

  /**
   * No decor-view constructor is generated here, so binding always goes through this two-argument
   * form.
   */
  @UiThread
  public AlertChat_ViewBinding(AlertChat target, View source) {
    this.target = target;

    // The layout wrapper is typed as the custom HausRelativeLayout, so a plain RelativeLayout
    // under this id would fail the type check.
    target.hausRelativeLayout = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelativeLayout'", HausRelativeLayout.class);
    // Views prefixed receiver_alert and own_alert form two parallel groups, each with a bar
    // container, view text, address text and a type image; only the receiver group has a user
    // text.
    target.receiverAlertBarRelative = Utils.findRequiredViewAsType(source, R.id.receiver_alert_bar_relative, "field 'receiverAlertBarRelative'", RelativeLayout.class);
    target.receiverAlertUserText = Utils.findRequiredViewAsType(source, R.id.receiver_alert_user_text, "field 'receiverAlertUserText'", HausTextView.class);
    target.receiverAlertViewText = Utils.findRequiredViewAsType(source, R.id.receiver_alert_view_text, "field 'receiverAlertViewText'", HausTextView.class);
    target.receiverAlertAddressText = Utils.findRequiredViewAsType(source, R.id.receiver_alert_address_text, "field 'receiverAlertAddressText'", HausTextView.class);
    target.receiverAlertTypeImage = Utils.findRequiredViewAsType(source, R.id.receiver_alert_type_image, "field 'receiverAlertTypeImage'", ImageView.class);
    target.ownAlertBarRelative = Utils.findRequiredViewAsType(source, R.id.own_alert_bar_relative, "field 'ownAlertBarRelative'", RelativeLayout.class);
    target.ownAlertViewText = Utils.findRequiredViewAsType(source, R.id.own_alert_view_text, "field 'ownAlertViewText'", HausTextView.class);
    target.ownAlertAddressText = Utils.findRequiredViewAsType(source, R.id.own_alert_address_text, "field 'ownAlertAddressText'", HausTextView.class);
    target.ownAlertTypeImage = Utils.findRequiredViewAsType(source, R.id.own_alert_type_image, "field 'ownAlertTypeImage'", ImageView.class);
    target.alertFinishingWarnRelative = Utils.findRequiredViewAsType(source, R.id.alert_finishing_warn_relative, "field 'alertFinishingWarnRelative'", RelativeLayout.class);
    // The message input, the list and the send container are bound as their concrete types, so
    // AlertChat can use them without casts.
    target.messageEdit = Utils.findRequiredViewAsType(source, R.id.message_edit, "field 'messageEdit'", EditText.class);
    target.alertChatRecycler = Utils.findRequiredViewAsType(source, R.id.alert_chat_recycler, "field 'alertChatRecycler'", RecyclerView.class);
    target.sendLinear = Utils.findRequiredViewAsType(source, R.id.send_linear, "field 'sendLinear'", LinearLayout.class);
    target.topContainerRelative = Utils.findRequiredViewAsType(source, R.id.top_container_relative, "field 'topContainerRelative'", RelativeLayout.class);
    // appbar uses the design support AppBarLayout and mainCoordinator the custom
    // CoordinatorLayoutHaus; both ids must hold exactly these classes.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayoutHaus.class);
    target.alertProgress = Utils.findRequiredViewAsType(source, R.id.alert_progress, "field 'alertProgress'", ProgressBar.class);
    // The last four views, whose ids contain test, are required like all the others, so a layout
    // lacking them fails to bind.
    target.ownAlertTypeTestText = Utils.findRequiredViewAsType(source, R.id.own_alert_type_test_text, "field 'ownAlertTypeTestText'", HausTextView.class);
    target.receiverAlertTypeTestText = Utils.findRequiredViewAsType(source, R.id.receiver_alert_type_test_text, "field 'receiverAlertTypeTestText'", HausTextView.class);
    target.alertTestCancelLinear = Utils.findRequiredViewAsType(source, R.id.alert_test_cancel_linear, "field 'alertTestCancelLinear'", LinearLayout.class);
    target.alertTestCancelButton = Utils.findRequiredViewAsType(source, R.id.alert_test_cancel_button, "field 'alertTestCancelButton'", HausButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertChat target = this.target;
    // Clearing target before the fields means any later unbind hits this guard and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so AlertChat keeps no view references
    // after unbinding; a field added above must also be cleared here.
    target.hausRelativeLayout = null;
    target.receiverAlertBarRelative = null;
    target.receiverAlertUserText = null;
    target.receiverAlertViewText = null;
    target.receiverAlertAddressText = null;
    target.receiverAlertTypeImage = null;
    target.ownAlertBarRelative = null;
    target.ownAlertViewText = null;
    target.ownAlertAddressText = null;
    target.ownAlertTypeImage = null;
    target.alertFinishingWarnRelative = null;
    target.messageEdit = null;
    target.alertChatRecycler = null;
    target.sendLinear = null;
    target.topContainerRelative = null;
    target.appbar = null;
    target.mainCoordinator = null;
    target.alertProgress = null;
    target.ownAlertTypeTestText = null;
    target.receiverAlertTypeTestText = null;
    target.alertTestCancelLinear = null;
    target.alertTestCancelButton = null;
  }
}
