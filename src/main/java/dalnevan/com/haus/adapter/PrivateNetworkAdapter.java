/*
 * Lists the user's addresses as radio rows, each showing a condominium or street name and a
 * neighbor count, and lets one be picked. Items are added without duplicate ids. A tap stores the
 * pick both in this adapter and in MainApplication.directionVO. Holders currently on screen are
 * tracked so a tap can uncheck every visible radio before checking its own, and rows bound later
 * take their state from the stored pick.
 */
package dalnevan.com.haus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.DirectionVO;

public class PrivateNetworkAdapter extends RecyclerView.Adapter<PrivateNetworkAdapter.CommuneHolder> {

    /**
     * Per-row flags kept in parallel with values. A 1 forces the row's radio on when it is bound,
     * and addItem appends 0 for each new direction.
     */
    private ArrayList<Integer> directionIdentifiers = new ArrayList<>();
    private ArrayList<DirectionVO> values = new ArrayList<>();
    private DirectionVO directionSelected = new DirectionVO();
    /**
     * Holders currently attached to the window, kept current by onViewAttachedToWindow and
     * onViewDetachedFromWindow.
     */
    private ArrayList<CommuneHolder> holders = new ArrayList<>();

    /**
     * Replaces the list contents with the given directions, dropping any whose id repeats an
     * earlier one, then redraws once more at the end.
     */
    public void addAllItems(ArrayList<DirectionVO> directionsVO) {
        values.clear();
        for (DirectionVO directionVO : directionsVO) {
            addItem(directionVO);
        }
        notifyDataSetChanged();
    }

    /**
     * Skips a direction whose id equals the id of one already listed.
     */
    private void addItem(DirectionVO directionVO) {
        Boolean exist = false;
        for (DirectionVO d : values) {
            if(directionVO.getId() == d.getId()){
                exist = true;
            }
        }
        if(!exist){
            values.add(directionVO);
            directionIdentifiers.add(0);
            notifyDataSetChanged();
        }

    }

    /**
     * Empties the list; the selected direction and MainApplication.directionVO stay as they were.
     */
    public void removeAllItens(){
        values.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(CommuneHolder holder) {
        super.onViewAttachedToWindow(holder);
        this.holders.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(CommuneHolder holder) {
        super.onViewDetachedFromWindow(holder);
        this.holders.remove(holder);
    }

    @Override
    public CommuneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_commune_item, parent, false);

        return new CommuneHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(final CommuneHolder holder, int position) {
        DirectionVO directionVO = values.get(position);
        int directionIdentification = directionIdentifiers.get(position);

        holder.directionVO = directionVO;

        String condoName = directionVO.getCondoName();
        String street = directionVO.getStreetName();
        String number = directionVO.getStreet_number();

        // A condominium name wins. If it is null, empty or the text "null", the street is shown
        // instead, with the house number added when getHouseTypeId is 3. For example, street "Elm"
        // with number "null" gives "Elm ".
        if(condoName == null || condoName.equals("null") || condoName.equals("")){
            if(directionVO.getHouseTypeId() == 3){
                holder.LBCommuneName.setText((street.equals("null") ? "" : street )+" "+(number.equals("null") ? "" : number));
            }else{
                holder.LBCommuneName.setText((street.equals("null") ? "" : street ));
            }
        }else{
            holder.LBCommuneName.setText(directionVO.getCondoName());
        }

        holder.LBNeighborNumber.setText(String.valueOf(directionVO.getNeighbors()));

        // A tap reads the holder's directionVO at click time, which the latest bind has set to the
        // row now shown.
        holder.LLContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directionSelected = holder.directionVO;
                MainApplication.directionVO = holder.directionVO;
                // Only attached holders are reached here; off-screen rows get their checked state
                // when they are bound again.
                for (CommuneHolder ch : holders) {
                    ch.RBCommune.setChecked(false);
                }
                holder.RBCommune.setChecked(true);
            }
        });

        // On bind the checked state comes from directionIdentifiers or from the last tap.
        holder.RBCommune.setChecked(directionIdentification == 1 || directionVO == directionSelected);
    }

    /**
     * Before any tap this returns the empty DirectionVO created with the adapter.
     */
    public DirectionVO getDirectionSelected() {
        return directionSelected;
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class CommuneHolder extends RecyclerView.ViewHolder {
        /**
         * Item from the most recent bind, read by the row's click listener.
         */
        public DirectionVO directionVO = new DirectionVO();
        public final LinearLayout LLContainer;
        public final TextView LBCommuneName;
        public final TextView LBNeighborNumber;
        public final RadioButton RBCommune;

        public CommuneHolder(View itemView) {
            super(itemView);
            LLContainer = (LinearLayout) itemView.findViewById(R.id.container_linear);
            LBCommuneName = (HausTextView) itemView.findViewById(R.id.LBCommuneName);
            LBNeighborNumber = (HausTextView) itemView.findViewById(R.id.LBNeighborNumber);
            RBCommune = (RadioButton) itemView.findViewById(R.id.RBCommune);
        }
    }

}
