/*
 * Connects a NeighborMessageChatHolder to its layout. It finds each view by id, casts it to the
 * field's type and stores it in the holder's fields. unbind nulls those fields and drops the
 * holder, and a second call throws.
 */
package dalnevan.com.haus.view.holder.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;

public class NeighborMessageChatHolder_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks bindings as already cleared.
   */
  private NeighborMessageChatHolder target;

  @UiThread
  public NeighborMessageChatHolder_ViewBinding(NeighborMessageChatHolder target, View source) {
    this.target = target;

    // The description string names the field in the error raised when a view with that id is
    // missing or has another type.
    target.typeLinear = Utils.findRequiredViewAsType(source, R.id.type_linear, "field 'typeLinear'", LinearLayout.class);
    target.whoSayText = Utils.findRequiredViewAsType(source, R.id.who_say_text, "field 'whoSayText'", HausTextView.class);
    target.messageEmojiText = Utils.findRequiredViewAsType(source, R.id.message_emoji_text, "field 'messageEmojiText'", HausTextView.class);
    target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", HausTextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeighborMessageChatHolder target = this.target;
    // Only one unbind per binding is allowed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call hits the guard above.
    this.target = null;

    target.typeLinear = null;
    target.whoSayText = null;
    target.messageEmojiText = null;
    target.hourText = null;
    target.profileImage = null;
  }
}
