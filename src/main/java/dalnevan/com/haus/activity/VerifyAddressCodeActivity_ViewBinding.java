/*
 * Generated ButterKnife binding that fills the activity's protected topBar and BTVerificationCode
 * fields from the view tree and clears them again on unbind. The text field and the layout wrapper
 * are not part of it.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;

public class VerifyAddressCodeActivity_ViewBinding implements Unbinder {
  private VerifyAddressCodeActivity target;

  @UiThread
  public VerifyAddressCodeActivity_ViewBinding(VerifyAddressCodeActivity target) {
    // Without an explicit root, views are searched in the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyAddressCodeActivity_ViewBinding(VerifyAddressCodeActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.BTVerificationCode = Utils.findRequiredViewAsType(source, R.id.BTVerificationCode, "field 'BTVerificationCode'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyAddressCodeActivity target = this.target;
    // A second unbind fails fast; target is cleared before the fields, so any later call hits this
    // guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.BTVerificationCode = null;
  }
}
