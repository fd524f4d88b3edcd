/*
 * Binds a RecyclerView of neighbors who reacted, showing each one's name, avatar and distance, and
 * lets the current user greet a neighbor or open their profile. Rows for inactive neighbors are
 * grayed out and get no greet button or profile link. The current user's own row, matched on
 * MainApplication.userVO's id, has its click listener cleared and its distance, greet button and
 * arrow hidden. A greeting goes through a confirmation dialog and is sent with HausQuery, using
 * this adapter as listener. The reply arrives in hausQueryResponse, which shows the sent dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.NeighborProfile;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.NeighborResultVO;

import org.json.JSONObject;

public class NeighborReactedAdapter extends RecyclerView.Adapter<NeighborReactedAdapter.NeighborHolder> implements HausQuery.HausQueryListener {
    /**
     * Same list instance the caller passed in; addItem mutates it directly, so the caller sees
     * every change.
     */
    private final ArrayList<NeighborResultVO> values;
    private final Activity activity;

    public NeighborReactedAdapter(Activity activity, ArrayList<NeighborResultVO> values) {
        this.activity = activity;
        this.values = values;
    }

    /**
     * Merges one neighbor into the list. Each entry with the same name and id is replaced in place
     * and redrawn on its own; if none matches, the neighbor is appended and the whole list
     * refreshes. The scan runs to the end, so duplicates already in the list are all replaced.
     */
    public void addItem(NeighborResultVO neighborResultVO) {
        Boolean alreadyOnList = false;
        for (int i = 0; i < values.size(); i++) {
            // Both name and id must match, so a neighbor whose name changed but whose id stayed
            // the same is appended as a new row.
            if(values.get(i).getName().equals(neighborResultVO.getName()) && values.get(i).getId() == neighborResultVO.getId()){
                values.set(i,neighborResultVO);
                alreadyOnList = true;
                notifyItemChanged(i);
            }
        }
        if(!alreadyOnList){
            values.add(neighborResultVO);
            notifyDataSetChanged();
        }
    }

    @Override
    public NeighborHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_neighbor_reacted_item, parent, false);

        return new NeighborHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(final NeighborHolder holder, int position) {
        final NeighborResultVO neighborResultVO = values.get(position);

        holder.LBNeighborName.setText(neighborResultVO.getName());
        // Active neighbor: load the avatar and reset the name color and the visibility of the
        // distance and arrow, because a recycled holder may still carry the gray inactive look.
        if(neighborResultVO.getInactive() == 0) {
            String imageURL = RoutesConst.getBaseApplicationURLImages()+"userimages/"+neighborResultVO.getImage();

            Glide.with(activity)
                    .load(imageURL)
                    .asBitmap()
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
                    .placeholder(R.drawable.ic_user_image)
                    .error(R.drawable.ic_user_image)
                    .into(holder.IMGNeighbor);
            holder.LBNeighborNumber.setVisibility(View.VISIBLE);
            holder.LBNeighborName.setTextColor(activity.getResources().getColor(R.color.black));
            holder.IMGArrow.setVisibility(View.VISIBLE);
        }else{
            holder.LBNeighborNumber.setVisibility(View.GONE);
            holder.LBNeighborName.setTextColor(activity.getResources().getColor(R.color.gray_label));
            holder.IMGArrow.setVisibility(View.GONE);
            // Cancels any avatar request still pending for this recycled view, so it cannot later
            // overwrite the inactive icon set on the next line.
            Glide.clear(holder.IMGNeighbor);
            holder.IMGNeighbor.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_user_image_inactive));
            holder.BTGreet.setVisibility(View.GONE);
        }

        // Greet button and profile link only for other neighbors who are active.
        if(neighborResultVO.getId() != MainApplication.userVO.getId() && neighborResultVO.getInactive() == 0){
            holder.BTGreet.setVisibility(View.VISIBLE);
            // A getSameDirection of 1 opens NeighborProfile and any other value opens
            // NeighborhoodNeighborProfile. Both receive the whole neighbor serialized by Gson
            // under the "data" extra.
            if(neighborResultVO.getSameDirection() == 1){
                holder.LLContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,NeighborProfile.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("data",new Gson().toJson(neighborResultVO));
                        activity.startActivity(intent);
                    }
                });
            }else{
                holder.LLContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,NeighborhoodNeighborProfile.class);
                        intent.putExtra("data",new Gson().toJson(neighborResultVO));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }
            holder.BTGreet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The greeting flag picks the dialog: 0 asks to confirm a new greeting, and
                    // any other value shows the notice for an already active one.
                    if(neighborResultVO.getHasActiveGreeting() == 0){
                        showDialogConfirmationGreeting(neighborResultVO);
                    }else{
                        showDialogCancelGreeting();
                    }
                }
            });
            // Distance arrives as a string and is parsed as kilometres. A value that is not a
            // number makes Float.valueOf throw a NumberFormatException.
            if(neighborResultVO.getDistance() != null){
                String distanceUnit = "Km";
                Float distance = Float.valueOf(neighborResultVO.getDistance());
                String distanceText;
                // Under 1 km the distance is shown in whole metres, so "0.25" becomes 250 and
                // reads "250 mts". From 1 km up it keeps one decimal, so "3.456" reads "3.5 Km".
                if(distance < 1){
                    distanceUnit = "mts";
                    distance = Float.valueOf(neighborResultVO.getDistance());
                    // Zero is left unchanged and prints as "0 mts".
                    if(distance == 0 ){
                        distance = distance;
                    }else {
                        distance = (distance * 1000);
                    }
                    DecimalFormat decimalFormat1 = new DecimalFormat("#");
                    distanceText = decimalFormat1.format(distance);
                }else{
                    DecimalFormat decimalFormat1 = new DecimalFormat("#.0");
                    distanceText = decimalFormat1.format(distance);
                }
                holder.LBNeighborNumber.setText(distanceText +" "+distanceUnit);
            }else{
                // With no distance the label shows a dash.
                holder.LBNeighborNumber.setText("-");
            }
        }else{
            // Own row or inactive neighbor: the listener is cleared so a recycled holder does not
            // keep a previous row's profile link.
            holder.LLContainer.setOnClickListener(null);
            // Reads the entry through getAdapterPosition. When that entry is active, this is the
            // current user's own row, and its distance, greet button and arrow are hidden.
            if(values.get(holder.getAdapterPosition()).getInactive() == 0){
                holder.LBNeighborNumber.setVisibility(View.GONE);
                holder.BTGreet.setVisibility(View.GONE);
                holder.IMGArrow.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Addresses the neighbor by first name, the text before the first space, so "A B" gives "A". A
     * name without spaces is used whole.
     */
    private void showDialogConfirmationGreeting(final NeighborResultVO neighborResultVO){
        String firstName;
        if(neighborResultVO.getName().contains(" ")){
            firstName = neighborResultVO.getName().substring(0,neighborResultVO.getName().indexOf(" "));
        }else{
            firstName = neighborResultVO.getName();
        }
        // The dialog is not cancelable, so only its two buttons close it. Their listeners are
        // attached after show() returns.
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.dialog_greet_confirm_title))
                .titleColorRes(R.color.black)
                .positiveText(R.string.Confirm)
                .negativeText(R.string.cancel)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .negativeColorRes(R.color.red)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(activity.getString(R.string.dialog_greet_confirm_text, firstName))
                .cancelable(false)
                .show();

        // Setting the button's own click listener takes over from the dialog's built-in handling,
        // so the dialog closes only through the explicit dismiss calls.
        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the greeting active on the shared neighbor object right away, without
                // waiting for the reply, so the next tap on this row shows the cancel notice.
                neighborResultVO.setHasActiveGreeting(1);
                String url = RoutesConst.getBaseApplicationURL() + "users/send-greeting";

                Map<String, Object> params = new HashMap<>();
                params.put("fromUserId", MainApplication.userVO.getId());
                params.put("toUserId", neighborResultVO.getId());
                // Request body: the sender is the signed-in user, the receiver is this neighbor,
                // and the type is 5.
                params.put("type", 5);

                // The path doubles as the tag that hausQueryResponse switches on, so the two
                // strings must stay identical.
                HausQuery.query(activity, url, NeighborReactedAdapter.this, "users/send-greeting", params, true);

                confirmationDialog.dismiss();
            }
        });

        MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
        BTDialogNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });

    }

    /**
     * Shown only after the greeting request returns a non-null JSON reply; its OK button just
     * closes it.
     */
    private void showDialogSentGreeting(){
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.dialog_greet_sent_title))
                .titleColorRes(R.color.black)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(activity.getString(R.string.dialog_greet_sent_text))
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmationDialog.dismiss();
            }
        });
    }

    /**
     * Shown instead of the confirmation when the neighbor already has an active greeting. It only
     * informs and sends no request.
     */
    private void showDialogCancelGreeting(){
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.alert_advise_title))
                .titleColorRes(R.color.black)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(activity.getString(R.string.dialog_greet_cancel_greet_text))
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmationDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Receives HausQuery replies tagged by request path, and only the greeting tag is handled. A
     * null reply shows nothing, and any exception thrown while showing the dialog is ignored.
     */
    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        switch (type) {
            case "users/send-greeting":
                if (json != null) {
                    try{
                        showDialogSentGreeting();
                    }catch (Exception e){

                    }
                }
                break;
        }
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding does no further
     * findViewById calls; BTGreet is a LinearLayout used as a button.
     */
    public class NeighborHolder extends RecyclerView.ViewHolder {
        public final LinearLayout LLContainer;
        public final LinearLayout BTGreet;
        public final CircleImageView IMGNeighbor;
        public final TextView LBNeighborName;
        public final TextView LBNeighborNumber;
        public final ImageView IMGArrow;

        public NeighborHolder(View itemView) {
            super(itemView);
            LLContainer = (LinearLayout) itemView.findViewById(R.id.container_linear);
            BTGreet = (LinearLayout) itemView.findViewById(R.id.BTGreet);
            IMGNeighbor = (CircleImageView) itemView.findViewById(R.id.profile_image);
            LBNeighborName = (HausTextView) itemView.findViewById(R.id.LBNeighborName);
            LBNeighborNumber = (HausTextView) itemView.findViewById(R.id.LBNeighborNumber);
            IMGArrow = (ImageView) itemView.findViewById(R.id.IMGArrow);
        }
    }
}
