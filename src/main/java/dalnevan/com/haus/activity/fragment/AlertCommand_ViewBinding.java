/*
 * ButterKnife binding for AlertCommand. The constructor looks up each @BindView id under the
 * inflated view and assigns it to the fragment's field; unbind nulls those fields and drops the
 * target.
 */
package dalnevan.com.haus.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.AlertSmallCircleView;
import dalnevan.com.haus.component.ui.HausTextView;

public class AlertCommand_ViewBinding implements Unbinder {
  private AlertCommand target;

  /**
   * Reached through ButterKnife.bind(this, view) in AlertCommand.onCreateView with the fragment
   * and its root view.
   */
  @UiThread
  public AlertCommand_ViewBinding(AlertCommand target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent or the view is
    // of another type.
    target.alertRangeText = Utils.findRequiredViewAsType(source, R.id.alert_range_text, "field 'alertRangeText'", HausTextView.class);
    target.alertRangeSlaveText = Utils.findRequiredViewAsType(source, R.id.alert_range_slave_text, "field 'alertRangeSlaveText'", HausTextView.class);
    target.alertRangeLinear = Utils.findRequiredViewAsType(source, R.id.alert_range_linear, "field 'alertRangeLinear'", LinearLayout.class);
    target.testButtonRelative = Utils.findRequiredViewAsType(source, R.id.test_button_relative, "field 'testButtonRelative'", RelativeLayout.class);
    target.testButtonAlertCircle = Utils.findRequiredViewAsType(source, R.id.test_button_alert_circle, "field 'testButtonAlertCircle'", AlertSmallCircleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertCommand target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertRangeText = null;
    target.alertRangeSlaveText = null;
    target.alertRangeLinear = null;
    target.testButtonRelative = null;
    target.testButtonAlertCircle = null;
  }
}
