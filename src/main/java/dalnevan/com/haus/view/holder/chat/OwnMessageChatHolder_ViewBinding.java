/*
 * Connects an OwnMessageChatHolder to its layout by finding the three views by id, casting each
 * one and assigning it to the holder's fields. unbind nulls those fields and releases the holder,
 * and calling it again throws IllegalStateException.
 */
package dalnevan.com.haus.view.holder.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;

public class OwnMessageChatHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private OwnMessageChatHolder target;

  @UiThread
  public OwnMessageChatHolder_ViewBinding(OwnMessageChatHolder target, View source) {
    this.target = target;

    target.typeLinear = Utils.findRequiredViewAsType(source, R.id.type_linear, "field 'typeLinear'", LinearLayout.class);
    target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", HausTextView.class);
    // The message text is found under the message_edit id, though it is typed as a HausTextView.
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_edit, "field 'messageText'", HausTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OwnMessageChatHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Reset first so that later unbind calls fail fast instead of clearing twice.
    this.target = null;

    target.typeLinear = null;
    target.hourText = null;
    target.messageText = null;
  }
}
