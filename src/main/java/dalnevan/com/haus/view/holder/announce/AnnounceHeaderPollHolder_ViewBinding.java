/*
 * A ButterKnife binder for AnnounceHeaderPollHolder: its constructor looks up each bound view by
 * id in the given root and stores it in the holder's fields, and unbind clears them again.
 * findRequiredViewAsType throws when an id is missing or the view has another type, and names the
 * field in the message.
 */
package dalnevan.com.haus.view.holder.announce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.PollProgressBar;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;

public class AnnounceHeaderPollHolder_ViewBinding implements Unbinder {
  private AnnounceHeaderPollHolder target;

  @UiThread
  public AnnounceHeaderPollHolder_ViewBinding(AnnounceHeaderPollHolder target, View source) {
    this.target = target;

    target.pollImage = Utils.findRequiredViewAsType(source, R.id.poll_image, "field 'pollImage'", ImageView.class);
    target.NoButton = Utils.findRequiredViewAsType(source, R.id.NoButton, "field 'NoButton'", HausButton.class);
    target.voteSpace = Utils.findRequiredViewAsType(source, R.id.vote_space, "field 'voteSpace'", Space.class);
    target.YesButton = Utils.findRequiredViewAsType(source, R.id.YesButton, "field 'YesButton'", HausButton.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", HausTextView.class);
    target.PBAnswer = Utils.findRequiredViewAsType(source, R.id.PBAnswer, "field 'PBAnswer'", PollProgressBar.class);
    target.LBPercentNegative = Utils.findRequiredViewAsType(source, R.id.LBPercentNegative, "field 'LBPercentNegative'", HausTextView.class);
    target.LBPercentPositive = Utils.findRequiredViewAsType(source, R.id.LBPercentPositive, "field 'LBPercentPositive'", HausTextView.class);
    target.LLPollData = Utils.findRequiredViewAsType(source, R.id.LLPollData, "field 'LLPollData'", LinearLayout.class);
    target.LBAudience = Utils.findRequiredViewAsType(source, R.id.LBAudience, "field 'LBAudience'", HausTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnounceHeaderPollHolder target = this.target;
    // Guards against a second unbind: target is set to null just below, so a repeated call throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines every view field is null, so the holder must not touch its views until it
    // is bound again.
    target.pollImage = null;
    target.NoButton = null;
    target.voteSpace = null;
    target.YesButton = null;
    target.titleText = null;
    target.PBAnswer = null;
    target.LBPercentNegative = null;
    target.LBPercentPositive = null;
    target.LLPollData = null;
    target.LBAudience = null;
  }
}
