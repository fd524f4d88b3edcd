/*
 * ButterKnife binding for PollDetail: the constructor fills its four annotated view fields from
 * the layout, and unbind clears them again.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;

public class PollDetail_ViewBinding implements Unbinder {
  private PollDetail target;

  /**
   * Uses the activity window's decor view as the root for every lookup.
   */
  @UiThread
  public PollDetail_ViewBinding(PollDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PollDetail_ViewBinding(PollDetail target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is absent or of another type, with the quoted field
    // name in the message.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", CircleImageView.class);
    target.whoSayText = Utils.findRequiredViewAsType(source, R.id.who_say_text, "field 'whoSayText'", HausTextView.class);
    target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", HausTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollDetail target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.userImage = null;
    target.whoSayText = null;
    target.hourText = null;
  }
}
