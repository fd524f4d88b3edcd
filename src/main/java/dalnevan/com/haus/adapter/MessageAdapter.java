/*
 * Shows chat messages in a recycler list with two row layouts: one for messages sent by the
 * signed-in user and one for messages from others. The layout is chosen per position by comparing
 * the sender id with the user id held in the application. Rows have stable ids taken from message
 * ids. Single messages are appended in place, while a full reload is posted to the UI thread so
 * callbacks running off that thread can supply it.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.model.MessageVO;
import dalnevan.com.haus.view.holder.chat.NeighborMessageChatHolder;
import dalnevan.com.haus.view.holder.chat.OwnMessageChatHolder;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ArrayList<MessageVO> values;

    /**
     * getItemViewType returns only these two codes, so onCreateViewHolder always builds one of the
     * two holders.
     */
    private static int OWN_MESSAGE = 1;
    private static int NEIGHBOR_MESSAGE = 2;

    public MessageAdapter(Activity activity, ArrayList<MessageVO> messageVOs) {
        this.activity = activity;
        this.values = messageVOs;
        // Stable ids let RecyclerView keep a row's holder across full refreshes. They rely on
        // message ids being unique within the list.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return values.get(position).getId();
    }

    /**
     * Appends without any de-duplication and notifies only the new last index. Unlike addAll, it
     * runs on the calling thread.
     */
    public void addItemWithoutFilter(MessageVO messageVO) {
        values.add(messageVO);
        notifyItemInserted(values.size() - 1);
    }

    /**
     * This replaces the whole content. The replacement and refresh are posted with runOnUiThread,
     * so the method can be called from a background callback.
     */
    public void addAll(ArrayList<MessageVO> messageVOs) {
        // The copy is taken now, so changes the caller makes to its list before the posted task
        // runs do not reach the adapter.
        final ArrayList<MessageVO> newValues = new ArrayList<MessageVO>(messageVOs);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                values.clear();
                values.addAll(newValues);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<MessageVO> getItems(){
        return values;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == OWN_MESSAGE) {
            View viewRoot = activity.getLayoutInflater().inflate(R.layout.holder_chat_own_message, parent, false);
            viewHolder = new OwnMessageChatHolder(viewRoot);
        }else if(viewType == NEIGHBOR_MESSAGE) {
            View viewRoot = activity.getLayoutInflater().inflate(R.layout.holder_chat_neighbor_message, parent, false);
            viewHolder = new NeighborMessageChatHolder(viewRoot, activity);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        MessageVO messageVO = values.get(position);
        return messageVO.getFromUserId() == MainApplication.userVO.getId() ? OWN_MESSAGE : NEIGHBOR_MESSAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof OwnMessageChatHolder) {
            ((OwnMessageChatHolder) holder).bind(values.get(position));
        }else if(holder instanceof NeighborMessageChatHolder) {
            ((NeighborMessageChatHolder) holder).bind(values.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.values.size();
    }

}
