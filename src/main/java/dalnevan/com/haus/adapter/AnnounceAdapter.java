/*
 * Lists announcements in a RecyclerView, picking the row layout from each item's type reference.
 * getItemViewType returns that value unchanged. onCreateViewHolder maps it to a poll,
 * new-announcement or inform holder, and onBindViewHolder fills the holder from the item at that
 * position. addAll rebuilds the list with one extra leading entry ahead of the supplied items.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import dalnevan.com.haus.R;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.view.holder.announce.InformHolder;
import dalnevan.com.haus.view.holder.announce.NewAnnounceHolder;
import dalnevan.com.haus.view.holder.announce.PollHolder;

/**
 * {@link RecyclerView.Adapter} Que puede representar un {@link AnnounceResultVO}.
 */
public class AnnounceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Final reference to the caller's list; addAll and clear change its contents in place rather
     * than swapping it.
     */
    private final ArrayList<AnnounceResultVO> announceResultVOs;
    private final Activity activity;

    public AnnounceAdapter(Activity activity, ArrayList<AnnounceResultVO> announceResultVOs) {
        this.announceResultVOs = announceResultVOs;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type reference doubles as the view type, so items with the same value share
        // recycled holders.
        return  announceResultVOs.get(position).getTypeRef();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        View viewRoot;
        // Any value other than the poll-open and new-announcement constants falls through to the
        // inform layout.
        if (viewType == AnnounceResultVO.ANNOUNCE_POLL_OPEN_CATEGORY) {
            viewRoot = inflater.inflate(R.layout.holder_announce_poll_open, parent,
                    false);
            viewHolder = new PollHolder(viewRoot, activity);
        }else if(viewType == AnnounceResultVO.ANNOUNCE_NEW_CATEGORY){
            viewRoot = inflater.inflate(R.layout.holder_announce_new, parent,false);
            viewHolder = new NewAnnounceHolder(viewRoot, activity);
        }else {
            viewRoot = inflater.inflate(R.layout.holder_announce_inform, parent,
                    false);
            viewHolder = new InformHolder(viewRoot, activity);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderAdapter, int position) {
        AnnounceResultVO holder = announceResultVOs.get(position);

        // Only inform and poll holders receive data here; other holder types are left as created.
        if (holderAdapter instanceof InformHolder) {
            ((InformHolder) holderAdapter).setup(holder);
        }else if(holderAdapter instanceof PollHolder){
            ((PollHolder) holderAdapter).setup(holder);
        }

    }

    @Override
    public int getItemCount() {
        return announceResultVOs.size();
    }

    public void addAll(ArrayList<AnnounceResultVO> announceResultVOs) {

        // A blank item with type reference 8 is put first, so after addAll the list holds one more
        // entry than was passed in. For example, five announcements give a count of six, and the
        // first row gets whichever holder onCreateViewHolder chooses for type 8.
        AnnounceResultVO announceResultVO = new AnnounceResultVO();
        announceResultVO.setTypeRef(8);

        // Clearing before adding means each call replaces the whole list instead of appending to
        // it.
        this.announceResultVOs.clear();
        this.announceResultVOs.add(announceResultVO);
        this.announceResultVOs.addAll(announceResultVOs);
        notifyDataSetChanged();
    }

    public void clear() {
        announceResultVOs.clear();
        notifyDataSetChanged();
    }

}
