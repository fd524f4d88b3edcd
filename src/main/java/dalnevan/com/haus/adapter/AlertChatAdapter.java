/*
 * Shows chat messages in a RecyclerView, using one row layout for the current user's messages and
 * another for everyone else's. Messages come in through addItem or addItemWithoutFilter. addItem
 * posts its work to the UI thread and either replaces a matching entry or appends.
 * addItemWithoutFilter always appends on the calling thread. getItemViewType compares each sender
 * with MainApplication.userVO, onCreateViewHolder turns that type into a holder, and
 * onBindViewHolder hands the message to it.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.model.AlertChatResultVO;
import dalnevan.com.haus.view.holder.alert.NeighborMessageHolder;
import dalnevan.com.haus.view.holder.alert.OwnMessageHolder;

public class AlertChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Usar array ista generica para manejar los datos obtenidos en el chat
    private ArrayList<AlertChatResultVO> values = new ArrayList<>();
    /**
     * Used both to post list changes onto the UI thread and to build the holders.
     */
    private final Activity activity;

    public AlertChatAdapter(Activity activity, ArrayList<AlertChatResultVO> values) {
        this.activity = activity;
        // The list passed in becomes the adapter's storage, so the caller and the adapter share
        // it; the empty list from the field initializer is discarded.
        this.values = values;
    }

    public void addItem(final AlertChatResultVO alertChatResultVO) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set when any existing entry was replaced, which stops the append below.
                boolean subscribe = false;
                // Messages with no time info skip matching and are always appended.
                if(alertChatResultVO.getTimeInfo() != null) {
                    for (int i = 0; i < values.size(); i++) {
                        // An entry matches when it has the same id, or when both are from the
                        // current user and carry equal text. The loop does not stop at the first
                        // match, so every matching entry is replaced.
                        if (alertChatResultVO.getId() == values.get(i).getId() || (alertChatResultVO.getFromUserId() == MainApplication.userVO.getId() && (alertChatResultVO.getFromUserId() == values.get(i).getFromUserId()) && alertChatResultVO.getMessage().equals(values.get(i).getMessage()))) {
                            subscribe = true;
                            values.set(i, alertChatResultVO);
                            notifyItemChanged(i, alertChatResultVO);
                        }
                    }
                }

                if (!subscribe) {
                    values.add(alertChatResultVO);
                    notifyItemInserted(values.size() - 1);
                }
            }
        });
    }

    public void addItemWithoutFilter(AlertChatResultVO alertChatResultVO){
        // Unlike addItem, there is no matching and no thread switch, so duplicates are kept and
        // the caller must already be on the UI thread.
        values.add(alertChatResultVO);
        notifyItemInserted(values.size() - 1);
    }

    public ArrayList<AlertChatResultVO> getItems(){
        // Returns the live list, so changes made by the caller alter the adapter without any
        // notification.
        return values;
    }

    public void clear() {
        // The list is emptied at once on the calling thread, while the refresh is posted to the UI
        // thread.
        values.clear();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewRoot;
        if (viewType == 1){
            viewRoot = inflater.inflate(R.layout.linear_alert_chat_item, parent, false);
            viewHolder = new NeighborMessageHolder(viewRoot, activity);
        } else if(viewType == 2) {
            viewRoot = inflater.inflate(R.layout.linear_alert_chat_owner_item, parent, false);
            viewHolder = new OwnMessageHolder(viewRoot, activity);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks messages sent by the current user and type 1 all others; onCreateViewHolder
        // relies on exactly these two values.
        if (values.get(position).getFromUserId() == MainApplication.userVO.getId())
            return 2;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderAdapter, int position) {
        AlertChatResultVO alertChatResultVO = values.get(position);
        // Dispatches by holder class, so any holder that is not an OwnMessageHolder is treated as
        // a NeighborMessageHolder.
        if (holderAdapter instanceof OwnMessageHolder){
            ((OwnMessageHolder) holderAdapter).bind(alertChatResultVO);
        }else {
            ((NeighborMessageHolder) holderAdapter).bind(alertChatResultVO);
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

}
