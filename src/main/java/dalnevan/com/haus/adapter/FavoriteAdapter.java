/*
 * Shows a user's personal networks as a list where tapping a row marks or unmarks it as a
 * favorite, with at most three favorites at a time. The constructor counts the networks already
 * flagged as favorite. Taps then change the flag on the shared PersonalNetworkVO objects and keep
 * that count in step. getValues hands back the same list the caller passed in, so the caller can
 * read the changed flags.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.PersonalNetworkVO;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.CommuneHolder> {

    private final Activity activity;

    private final ArrayList<PersonalNetworkVO> values;

    /**
     * Favorite flags use 1 for marked and 0 for unmarked. favoriteNumber counts the 1s and is
     * capped by maxFavorite.
     */
    private int maxFavorite = 3;
    private int favoriteNumber = 0;

    public FavoriteAdapter(Activity activity, ArrayList<PersonalNetworkVO> values) {
        this.activity = activity;
        this.values = values;

        // Seeds the count from the incoming data so that the cap also covers favorites that were
        // set before the adapter existed.
        for(PersonalNetworkVO personalNetwork : values) {
            if(personalNetwork.getFavorite() == 1) {
                favoriteNumber+= 1;
            }
        }
    }

    @Override
    public CommuneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.linear_favorite_item, parent, false);

        return new CommuneHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(final CommuneHolder holder, final int position) {
        final PersonalNetworkVO personalNetworkVO = values.get(position);

        holder.LBNetworkName.setText(personalNetworkVO.getName());

        holder.LLContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a favorite always unmarks it, and a tap on a non-favorite marks it only
                // while fewer than three are marked. For example, with three already marked,
                // tapping a fourth row changes nothing until one of them is unmarked. Flag values
                // other than 0 or 1 are left as they are. The changed row is refreshed with the
                // object as its payload.
                if(personalNetworkVO.getFavorite() == 1) {
                    personalNetworkVO.setFavorite(0);
                    favoriteNumber -= 1;
                    notifyItemChanged(position,personalNetworkVO);
                }else if(personalNetworkVO.getFavorite() == 0 && favoriteNumber < maxFavorite) {
                    personalNetworkVO.setFavorite(1);
                    favoriteNumber+= 1;
                    notifyItemChanged(position,personalNetworkVO);
                }
            }
        });

        // Exactly one of the two favorite images is visible, matching the current flag, so a
        // recycled row never keeps the previous item's state. Any value other than 1 shows the
        // unmarked image.
        if(personalNetworkVO.getFavorite() == 1) {
            holder.IMGFavoriteIn.setVisibility(View.VISIBLE);
            holder.IMGFavoriteOut.setVisibility(View.GONE);
        }else {
            holder.IMGFavoriteIn.setVisibility(View.GONE);
            holder.IMGFavoriteOut.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public ArrayList<PersonalNetworkVO> getValues() {
        return this.values;
    }

    /**
     * Caches the child views of one network row, found once when the row is created.
     */
    public static class CommuneHolder extends RecyclerView.ViewHolder {

        public final LinearLayout LLContainer;

        public final TextView LBNetworkName;

        public final RelativeLayout BTFavorite;

        private ImageView IMGFavoriteOut;

        private ImageView IMGFavoriteIn;

        public CommuneHolder(View itemView) {
            super(itemView);
            LLContainer = (LinearLayout) itemView.findViewById(R.id.container_linear);
            LBNetworkName = (HausTextView) itemView.findViewById(R.id.private_network_name_text);
            IMGFavoriteOut = (ImageView) itemView.findViewById(R.id.IMGFavoriteOut);
            IMGFavoriteIn = (ImageView) itemView.findViewById(R.id.IMGFavoriteIn);
            BTFavorite = (RelativeLayout) itemView.findViewById(R.id.BTFavorite);
        }
    }

}
