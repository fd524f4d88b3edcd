/*
 * Connects the eleven @BindView fields of AnnounceDetailInform to their views and later clears
 * them. The one-argument constructor searches the activity's window decor view, while the other
 * looks up each id under the given root, checks the view's type and writes it into the target's
 * field. unbind nulls the same fields and works only once.
 */
package dalnevan.com.haus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;

public class AnnounceDetailInform_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which marks this binding as
   * cleared.
   */
  private AnnounceDetailInform target;

  @UiThread
  public AnnounceDetailInform_ViewBinding(AnnounceDetailInform target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnnounceDetailInform_ViewBinding(AnnounceDetailInform target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or its view has another type, so a layout
    // missing one of these ids fails at that field.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", CircleImageView.class);
    target.whoSayText = Utils.findRequiredViewAsType(source, R.id.who_say_text, "field 'whoSayText'", HausTextView.class);
    target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", HausTextView.class);
    target.loveLinear = Utils.findRequiredViewAsType(source, R.id.love_linear, "field 'loveLinear'", LinearLayout.class);
    target.loveImage = Utils.findRequiredViewAsType(source, R.id.love_image, "field 'loveImage'", ImageView.class);
    target.likesLinear = Utils.findRequiredViewAsType(source, R.id.likes_linear, "field 'likesLinear'", LinearLayout.class);
    target.loveText = Utils.findRequiredViewAsType(source, R.id.love_text, "field 'loveText'", HausTextView.class);
    target.shareLinear = Utils.findRequiredViewAsType(source, R.id.share_linear, "field 'shareLinear'", LinearLayout.class);
    target.facebookLoginButton = Utils.findRequiredViewAsType(source, R.id.facebook_login_button, "field 'facebookLoginButton'", LoginButton.class);
    target.messageEdit = Utils.findRequiredViewAsType(source, R.id.message_edit, "field 'messageEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnounceDetailInform target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.userImage = null;
    target.whoSayText = null;
    target.hourText = null;
    target.loveLinear = null;
    target.loveImage = null;
    target.likesLinear = null;
    target.loveText = null;
    target.shareLinear = null;
    target.facebookLoginButton = null;
    target.messageEdit = null;
  }
}
