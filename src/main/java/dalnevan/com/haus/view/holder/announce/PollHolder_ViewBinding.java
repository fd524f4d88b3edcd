/*
 * Binds and releases the three annotated views of PollHolder: the constructor looks each up by id
 * with a checked cast, and unbind() sets them back to null.
 */
package dalnevan.com.haus.view.holder.announce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;

public class PollHolder_ViewBinding implements Unbinder {
  private PollHolder target;

  @UiThread
  public PollHolder_ViewBinding(PollHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the view is missing or of another type.
    target.voteSpace = Utils.findRequiredViewAsType(source, R.id.vote_space, "field 'voteSpace'", Space.class);
    target.scopeImage = Utils.findRequiredViewAsType(source, R.id.scope_image, "field 'scopeImage'", ImageView.class);
    target.scopeText = Utils.findRequiredViewAsType(source, R.id.scope_text, "field 'scopeText'", HausTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollHolder target = this.target;
    // Target is cleared on the first unbind(), so a second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voteSpace = null;
    target.scopeImage = null;
    target.scopeText = null;
  }
}
