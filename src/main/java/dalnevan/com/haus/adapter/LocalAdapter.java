/*
 * Lists local networks as rows with a name, a neighbor count and a radio button, and lets the user
 * choose one for the NeighborhoodMapActivity that owns the adapter. The adapter starts empty, is
 * filled through addAll or addItem, and is emptied through removeAll. It keeps its own record of
 * the row holders attached to the window, so a click can set every visible radio button at once.
 * Choosing a row stores that network in the static MainApplication.localNetworkVO field and tells
 * the activity to enable entering the network.
 */
package dalnevan.com.haus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.NeighborhoodMapActivity;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.LocalNetworkVO;

public class LocalAdapter extends RecyclerView.Adapter<LocalAdapter.CommuneHolder> {

    private ArrayList<LocalNetworkVO> localNetworkVOs;

    private NeighborhoodMapActivity neighborhoodMapActivity;

    /**
     * Holds only the holders currently attached to the window; the attach and detach callbacks add
     * and remove them, and the click handler walks this list to set the radio buttons.
     */
    private ArrayList<RecyclerView.ViewHolder> viewHolders;

    public LocalAdapter(NeighborhoodMapActivity neighborhoodMapActivity) {
        this.neighborhoodMapActivity = neighborhoodMapActivity;
        localNetworkVOs = new ArrayList<>();
        viewHolders = new ArrayList<>();
    }

    /**
     * Appends to the current items rather than replacing them, so removeAll must be called first
     * to show a fresh set.
     */
    public void addAll(ArrayList<LocalNetworkVO> localNetworkVOs) {
        this.localNetworkVOs.addAll(localNetworkVOs);
        notifyDataSetChanged();
    }

    public void addItem(LocalNetworkVO localNetworkToAdd) {
        localNetworkVOs.add(localNetworkToAdd);
        notifyDataSetChanged();
    }

    public void removeAll() {
        // The clear and the refresh are posted to the activity's UI thread, so removeAll may be
        // called from a caller on another thread.
        neighborhoodMapActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                localNetworkVOs.clear();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public CommuneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_commune_item, parent, false);
        return new CommuneHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(final CommuneHolder holder, final int position) {
        final LocalNetworkVO localNetworkVO = localNetworkVOs.get(position);

        holder.LBCommuneName.setText(localNetworkVO.getName());
        holder.LBNeighborNumber.setText(String.valueOf(localNetworkVO.getNeighbors()));
        // Every bind clears the radio button, so a recycled or re-shown row starts unchecked, even
        // the row that was chosen earlier.
        holder.RBCommune.setChecked(false);
        holder.LLContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the clicked row's radio button stays checked
                for(int i = 0; i < viewHolders.size(); i++) {
                    // Detached rows are not in viewHolders, so they are not touched here; they
                    // come back unchecked when they are bound again.
                    CommuneHolder communeHolder = (CommuneHolder)viewHolders.get(i);
                    if(communeHolder == holder) {
                        communeHolder.RBCommune.setChecked(true);
                    }else {
                        communeHolder.RBCommune.setChecked(false);
                    }
                }
                // The chosen network goes into shared static state before the activity is told, so
                // anything the activity does in response can already read it.
                MainApplication.localNetworkVO = localNetworkVO;
                neighborhoodMapActivity.enterNetworkEnabled(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return localNetworkVOs.size();
    }


    /**
     * Together with the detach callback, this keeps viewHolders equal to the rows on screen; a
     * holder is removed by reference when it leaves the window.
     */
    @Override
    public void onViewAttachedToWindow(CommuneHolder holder) {
        super.onViewAttachedToWindow(holder);
        viewHolders.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(CommuneHolder holder) {
        super.onViewDetachedFromWindow(holder);
        viewHolders.remove(holder);
    }

    public class CommuneHolder extends RecyclerView.ViewHolder {

        public final LinearLayout LLContainer;

        public final TextView LBCommuneName;

        public final TextView LBNeighborNumber;

        public final RadioButton RBCommune;


        /**
         * ButterKnife binds first, and then each child view is looked up by id to fill the final
         * fields.
         */
        public CommuneHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            LLContainer = (LinearLayout) itemView.findViewById(R.id.container_linear);
            LBCommuneName = (HausTextView) itemView.findViewById(R.id.LBCommuneName);
            LBNeighborNumber = (HausTextView) itemView.findViewById(R.id.LBNeighborNumber);
            RBCommune = (RadioButton)itemView.findViewById(R.id.RBCommune);
        }
    }
}
