/*
 * Assigns OwnMessageHolder's three view fields from views found by id in the row, and sets them
 * back to null on unbind.
 */
package dalnevan.com.haus.view.holder.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;

public class OwnMessageHolder_ViewBinding implements Unbinder {
    private OwnMessageHolder target;

    @UiThread
    public OwnMessageHolder_ViewBinding(OwnMessageHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted field name is used in that error message.
        target.typeLinear = Utils.findRequiredViewAsType(source, R.id.type_linear, "field 'typeLinear'", LinearLayout.class);
        target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", HausTextView.class);
        target.messageEmojiText = Utils.findRequiredViewAsType(source, R.id.message_emoji_text, "field 'messageEmojiText'", HausTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OwnMessageHolder target = this.target;
        // Unbinding works only once; a second call throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.typeLinear = null;
        target.hourText = null;
        target.messageEmojiText = null;
    }
}
