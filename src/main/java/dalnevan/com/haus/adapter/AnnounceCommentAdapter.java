/*
 * Shows an announcement's comment thread in a RecyclerView, optionally headed by the announcement
 * itself. When an announcement is given, a blank comment fills position 0 as a placeholder row.
 * onCreateViewHolder turns view type 0 into a header holder built from that announcement, choosing
 * a poll header for the two poll type references. Every other position gets a comment holder bound
 * to its entry in values. addAll swaps in a new list, and addItem updates or appends a single
 * comment.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import dalnevan.com.haus.R;
import dalnevan.com.haus.model.AnnounceCommentResultVO;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.view.holder.announce.AnnounceCommentHolder;
import dalnevan.com.haus.view.holder.announce.AnnounceHeaderHolder;
import dalnevan.com.haus.view.holder.announce.AnnounceHeaderPollHolder;

/**
 * {@link RecyclerView.Adapter} Que puede representar un {@link AnnounceCommentResultVO}.
 */
public class AnnounceCommentAdapter extends RecyclerView.Adapter {

    private ArrayList<AnnounceCommentResultVO> values = new ArrayList<>();
    private Activity activity;
    /**
     * The announcement shown in the header row; when it is null there is no header and position 0
     * is an ordinary comment.
     */
    private AnnounceResultVO announceResultVO;

    /**
     * Type references for which the header uses the poll layout.
     */
    private static int ANNOUNCE_POLL_CLOSE = 6;
    private static int ANNOUNCE_POLL_OPEN  = 7;


    public AnnounceCommentAdapter(Activity activity, AnnounceResultVO announceResultVO) {
        this.activity = activity;
        this.announceResultVO = announceResultVO;

        // Placeholder that holds position 0 so the item count includes the header row.
        if(announceResultVO != null)
            values.add(new AnnounceCommentResultVO());

    }

    public void addAll(ArrayList<AnnounceCommentResultVO> announceCommentResultVOs){
        // The old list is emptied and then replaced by the caller's list, which the adapter now
        // shares. The header placeholder is not re-added, so with a non-null announcement,
        // position 0 still becomes a header row over whatever entry the new list holds first.
        this.values.clear();
        this.values = announceCommentResultVOs;
        notifyDataSetChanged();
    }


    public void addItem(AnnounceCommentResultVO announceCommentResultVO){

        boolean subscribe = false;

        for (int i = 0; i < values.size(); i++) {
            // Every entry with the same id is replaced and refreshed in place; with no match, the
            // comment is appended and the whole list refreshed.
            if(announceCommentResultVO.getId() == values.get(i).getId()){
                values.set(i, announceCommentResultVO);
                subscribe = true;
                notifyItemChanged(i);
            }
        }

        if(!subscribe){
            this.values.add(announceCommentResultVO);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so position 0 can be told apart in
        // onCreateViewHolder; as a result, rows are not recycled across positions.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0 && announceResultVO != null) {
            if(announceResultVO.getTypeRef() == ANNOUNCE_POLL_CLOSE || announceResultVO.getTypeRef() == ANNOUNCE_POLL_OPEN) {
                View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_announce_poll_header, parent, false);
                holder = new AnnounceHeaderPollHolder(viewRoot, activity, announceResultVO);
            }else {
                View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_announce_header, parent, false);
                holder = new AnnounceHeaderHolder(viewRoot, activity, announceResultVO);
            }
        } else {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_announce_comment, parent, false);
            holder = new AnnounceCommentHolder(viewRoot, activity);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders already got the announcement when built, so only comment holders receive
        // a list entry.
        if (holder instanceof AnnounceCommentHolder)
            ((AnnounceCommentHolder) holder).setup(values.get(position), activity);
        else if (holder instanceof AnnounceHeaderHolder)
            ((AnnounceHeaderHolder) holder).setup();
        else if (holder instanceof AnnounceHeaderPollHolder)
            ((AnnounceHeaderPollHolder) holder).setup();
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public int getLastIndex(){
        // Returns the id of the last entry, or 0 for an empty list; for example, ids 3, 7 and 12
        // give 12.
        return values.size() > 0 ? values.get(values.size() - 1).getId(): 0;
    }

}
