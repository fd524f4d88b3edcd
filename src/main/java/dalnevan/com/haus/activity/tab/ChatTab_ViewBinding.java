/*
 * Binds ChatTab's six view fields to the views with matching ids in the inflated layout and clears
 * them again on unbind. Each lookup throws an exception naming the field if its id is missing or
 * the view has a different type.
 */
package dalnevan.com.haus.activity.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;

public class ChatTab_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as already cleared.
   */
  private ChatTab target;

  @UiThread
  public ChatTab_ViewBinding(ChatTab target, View source) {
    this.target = target;

    target.hausRelative = Utils.findRequiredViewAsType(source, R.id.haus_relative, "field 'hausRelative'", HausRelativeLayout.class);
    target.groupsSwipe = Utils.findRequiredViewAsType(source, R.id.groups_swipe, "field 'groupsSwipe'", SwipeRefreshLayout.class);
    target.groupsRecycler = Utils.findRequiredViewAsType(source, R.id.groups_recycler, "field 'groupsRecycler'", RecyclerView.class);
    target.introChatPageLinear = Utils.findRequiredViewAsType(source, R.id.intro_chat_page_linear, "field 'introChatPageLinear'", LinearLayout.class);
    target.neighborsListLinear = Utils.findRequiredViewAsType(source, R.id.neighbors_list_linear, "field 'neighborsListLinear'", LinearLayout.class);
    target.newChatFloat = Utils.findRequiredViewAsType(source, R.id.new_chat_float, "field 'newChatFloat'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatTab target = this.target;
    // A second unbind call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields nulled, the fragment no longer holds references to the views of its layout.
    target.hausRelative = null;
    target.groupsSwipe = null;
    target.groupsRecycler = null;
    target.introChatPageLinear = null;
    target.neighborsListLinear = null;
    target.newChatFloat = null;
  }
}
