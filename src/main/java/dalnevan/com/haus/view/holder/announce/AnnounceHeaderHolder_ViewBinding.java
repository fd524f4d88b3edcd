/*
 * Assigns AnnounceHeaderHolder's image, rich-text description and address tag fields from views
 * found by id in the header layout, and sets them back to null on unbind.
 */
package dalnevan.com.haus.view.holder.announce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausTextView;

public class AnnounceHeaderHolder_ViewBinding implements Unbinder {
    private AnnounceHeaderHolder target;

    @UiThread
    public AnnounceHeaderHolder_ViewBinding(AnnounceHeaderHolder target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view is not the expected class; the
        // quoted field name appears in that error.
        target.announceImage = Utils.findRequiredViewAsType(source, R.id.announce_image, "field 'announceImage'", ImageView.class);
        target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", HausRichText.class);
        target.addressTagText = Utils.findRequiredViewAsType(source, R.id.address_tag_text, "field 'addressTagText'", HausTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnnounceHeaderHolder target = this.target;
        // A second unbind throws, because the first call sets target to null before it clears the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.announceImage = null;
        target.descriptionText = null;
        target.addressTagText = null;
    }
}
