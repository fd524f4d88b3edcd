/*
 * Lists neighbours in a recycler view with name, avatar, a distance label, and a marker shown when
 * the result's same-direction flag is 1. The same flag decides which of two profile screens a tap
 * opens, and the neighbour is passed to that screen as JSON. Items are merged into the list by id
 * or replaced wholesale. Distances under 1 are shown in metres or as a very-close text, and larger
 * ones in kilometres.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;

import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.NeighborProfile;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.NeighborResultVO;

public class NeighborAdapter extends RecyclerView.Adapter<NeighborAdapter.NeighborHolder> {

    private ArrayList<NeighborResultVO> values;
    private Activity activity;

    public NeighborAdapter(Activity activity, ArrayList<NeighborResultVO> neighborhoodVOs) {
        this.activity = activity;
        values = neighborhoodVOs;
    }

    /**
     * Replaces every entry whose id matches and refreshes just those rows. If none matched, the
     * item is appended and the whole list is refreshed.
     */
    public void addItem(NeighborResultVO neighborhoodVO) {
        boolean subscribe = false;
        for (int i=0; i < values.size(); i++) {
            if(values.get(i).getId() == neighborhoodVO.getId()) {
                values.set(i, neighborhoodVO);
                subscribe = true;
                notifyItemChanged(i);
            }
        }
        if (!subscribe) {
            values.add(neighborhoodVO);
            notifyDataSetChanged();
        }
    }

    public void addAll(ArrayList<NeighborResultVO> neighborhoodVOs) {
        // Adopts the given list as the backing list without copying, so later changes by the
        // caller show up here on the next refresh. A null list yields zero items.
        values = neighborhoodVOs;
        notifyDataSetChanged();
    }

    @Override
    public NeighborHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_neighbor, parent, false);
        return new NeighborHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(final NeighborHolder holder, int position) {
        final NeighborResultVO neighborResultVO = values.get(position);

        holder.LBNeighborName.setText(neighborResultVO.getName());
        // A flag of 1 shows the marker and opens NeighborProfile; any other value hides it and
        // opens NeighborhoodNeighborProfile. Both branches set a new listener, so a recycled row
        // never keeps the previous neighbour's target.
        if(neighborResultVO.getSameDirection() == 1) {
            holder.IMGNeighborhood.setVisibility(View.VISIBLE);
            holder.containerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NeighborProfile.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The whole result is serialised with Gson under the key "data" for the
                    // profile screen.
                    intent.putExtra("data", new Gson().toJson(neighborResultVO));
                    activity.startActivity(intent);
                }
            });
        }else{
            holder.IMGNeighborhood.setVisibility(View.GONE);
            holder.containerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NeighborhoodNeighborProfile.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("data", new Gson().toJson(neighborResultVO));
                    activity.startActivity(intent);
                }
            });
        }

        // Distances below 1 are multiplied by 1000 and formatted with the "#" pattern: 0.3 becomes
        // "300 mts", while anything up to and including 50 metres, such as 0.04 (40) or 0, shows
        // the very-close text. Distances of 1 or more keep "Km" with one decimal, so 12.34 shows
        // as "12.3 Km". DecimalFormat uses the default locale's decimal separator.
        String unit = "Km";

        DecimalFormat format = null;
        Float dist = Float.valueOf(neighborResultVO.getDistance());

        String text = "";

        if(dist != null) {
            if (dist < 1) {
                unit = "mts";
                dist = Float.valueOf(neighborResultVO.getDistance());
                if (dist.floatValue() == 0) {
                    dist = dist;
                } else {
                    dist = dist * 1000;
                }
                format = new DecimalFormat("#");

                if (dist > 50) {
                    text = format.format(dist);
                    text += " " + unit;
                } else {
                    text = activity.getString(R.string.very_close);
                }

            } else {
                format = new DecimalFormat("#.0");
                text = format.format(dist);
                text += " " + unit;
            }
        }

        holder.LBNeighborNumber.setText(text);

        // Every row loads an avatar from the user image path. The placeholder shows while loading,
        // and the same drawable replaces it on failure.
        String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/"+neighborResultVO.getImage();
        Glide.with(activity)
                .load(imageURL)
                .asBitmap()
                .placeholder(R.drawable.ic_user_image)
                .error(R.drawable.ic_user_image)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.IMGNeighbor.setImageBitmap(resource);
                        return false;
                    }
                })
                .into(holder.IMGNeighbor);
    }

    @Override
    public int getItemCount() {
        // The null check covers a null list handed to the constructor or to addAll.
        return values != null ? values.size() : 0;
    }

    /**
     * Child views are looked up once per holder, and each cast must match the view type declared
     * in the row layout.
     */
    public class NeighborHolder extends RecyclerView.ViewHolder {

        public RelativeLayout containerRelative;
        public ImageView IMGNeighborhood;
        public CircleImageView IMGNeighbor;
        public HausTextView LBNeighborName;
        public HausTextView LBNeighborNumber;

        public NeighborHolder(View itemView) {
            super(itemView);

            this.containerRelative = (RelativeLayout) itemView.findViewById(R.id.container_relative);
            this.IMGNeighborhood = (ImageView) itemView.findViewById(R.id.IMGNeighborhood);
            this.IMGNeighbor = (CircleImageView) itemView.findViewById(R.id.profile_image);
            this.LBNeighborName = (HausTextView) itemView.findViewById(R.id.LBNeighborName);
            this.LBNeighborNumber = (HausTextView) itemView.findViewById(R.id.LBNeighborNumber);
        }

    }
}
