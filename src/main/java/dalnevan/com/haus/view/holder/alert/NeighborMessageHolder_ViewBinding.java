/*
 * Binds the four views of a neighbour-message row onto the holder's fields and clears them again.
 * The constructor looks each view up by id in the row and checks its class, and unbind nulls the
 * same fields.
 */
package dalnevan.com.haus.view.holder.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;

public class NeighborMessageHolder_ViewBinding implements Unbinder {
    private NeighborMessageHolder target;

    @UiThread
    public NeighborMessageHolder_ViewBinding(NeighborMessageHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is missing from the row or
        // the view has another class, so the row layout must hold all four ids with these types.
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
        target.whoSayText = Utils.findRequiredViewAsType(source, R.id.who_say_text, "field 'whoSayText'", HausTextView.class);
        target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", HausTextView.class);
        target.messageEmojiText = Utils.findRequiredViewAsType(source, R.id.message_emoji_text, "field 'messageEmojiText'", HausTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NeighborMessageHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind throw IllegalStateException
        // instead of clearing twice.
        this.target = null;

        target.profileImage = null;
        target.whoSayText = null;
        target.hourText = null;
        target.messageEmojiText = null;
    }
}
