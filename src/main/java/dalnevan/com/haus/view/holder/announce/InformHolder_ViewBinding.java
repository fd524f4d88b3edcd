/*
 * Connects each InformHolder view field to the child view with the matching id under a root view,
 * and clears the fields again. The constructor looks up every id under source, checks the view's
 * class and assigns it to the holder's field, failing with the quoted field name if a view is
 * absent or of another type. unbind nulls the same fields and works only once, because it first
 * clears its own reference to the holder.
 */
package dalnevan.com.haus.view.holder.announce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausTextView;

public class InformHolder_ViewBinding implements Unbinder {
  /**
   * The holder filled by this binding; null once unbind has run, which marks the binding as
   * released.
   */
  private InformHolder target;

  /**
   * Must run on the UI thread, after the holder's views are inflated under source.
   */
  @UiThread
  public InformHolder_ViewBinding(InformHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class, so a layout missing any of these ids fails when the cell is created.
    target.shareLinear = Utils.findRequiredViewAsType(source, R.id.share_linear, "field 'shareLinear'", LinearLayout.class);
    target.shareImage = Utils.findRequiredViewAsType(source, R.id.share_image, "field 'shareImage'", ImageView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", CircleImageView.class);
    target.loveLinear = Utils.findRequiredViewAsType(source, R.id.love_linear, "field 'loveLinear'", LinearLayout.class);
    target.loveImage = Utils.findRequiredViewAsType(source, R.id.love_image, "field 'loveImage'", ImageView.class);
    target.commentImage = Utils.findRequiredViewAsType(source, R.id.comment_image, "field 'commentImage'", ImageView.class);
    target.loveText = Utils.findRequiredViewAsType(source, R.id.love_text, "field 'loveText'", HausTextView.class);
    target.announceImage = Utils.findRequiredViewAsType(source, R.id.announce_image, "field 'announceImage'", ImageView.class);
    target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", HausTextView.class);
    target.addressTagText = Utils.findRequiredViewAsType(source, R.id.address_tag_text, "field 'addressTagText'", HausTextView.class);
    target.whoSayText = Utils.findRequiredViewAsType(source, R.id.who_say_text, "field 'whoSayText'", HausTextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", HausRichText.class);
    target.scopeImage = Utils.findRequiredViewAsType(source, R.id.scope_image, "field 'scopeImage'", ImageView.class);
    target.scopeText = Utils.findRequiredViewAsType(source, R.id.scope_text, "field 'scopeText'", HausTextView.class);
    target.commentsText = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'commentsText'", HausTextView.class);
    target.commentLinear = Utils.findRequiredViewAsType(source, R.id.comment_linear, "field 'commentLinear'", LinearLayout.class);
    target.likesLinear = Utils.findRequiredViewAsType(source, R.id.likes_linear, "field 'likesLinear'", LinearLayout.class);
    target.categoryText = Utils.findRequiredViewAsType(source, R.id.category_text, "field 'categoryText'", HausTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformHolder target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops holding the holder even though it keeps
    // running.
    this.target = null;

    // Dropping every view reference lets the holder outlive its views without keeping them alive.
    target.shareLinear = null;
    target.shareImage = null;
    target.userImage = null;
    target.loveLinear = null;
    target.loveImage = null;
    target.commentImage = null;
    target.loveText = null;
    target.announceImage = null;
    target.hourText = null;
    target.addressTagText = null;
    target.whoSayText = null;
    target.descriptionText = null;
    target.scopeImage = null;
    target.scopeText = null;
    target.commentsText = null;
    target.commentLinear = null;
    target.likesLinear = null;
    target.categoryText = null;
  }
}
