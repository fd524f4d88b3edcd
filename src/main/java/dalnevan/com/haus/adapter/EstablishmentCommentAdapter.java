/*
 * Binds a list of establishment comments into a RecyclerView. Each row shows the comment's time,
 * author name, rich-text message, a star image and the author's profile picture. The list passed
 * to the constructor is kept and changed in place by addItem, so the caller and the adapter share
 * it. addItem either updates a comment already present by id or appends a new one.
 * onBindViewHolder then draws each row through an EstablishmentCommentViewHolder that holds the
 * looked-up child views, and Glide loads each profile picture from the image base URL.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.EstablishmentCommentVO;

public class EstablishmentCommentAdapter extends RecyclerView.Adapter<EstablishmentCommentAdapter.EstablishmentCommentViewHolder> {

    private final ArrayList<EstablishmentCommentVO> values;
    private final Activity activity;

    public EstablishmentCommentAdapter(Activity activity, ArrayList<EstablishmentCommentVO> values) {
        this.values = values;
        this.activity = activity;
    }

    /**
     * Replaces every entry whose id equals the new comment's id and refreshes just those rows.
     * Only when no entry matches is the comment appended and the whole list refreshed.
     */
    public void addItem(EstablishmentCommentVO establishmentCommentVO) {
        boolean subscribe = false;
        for (int i = 0; i < values.size(); i++) {
            if (establishmentCommentVO.getId() == values.get(i).getId()) {
                values.set(i, establishmentCommentVO);
                subscribe = true;
                notifyItemChanged(i);
            }
        }
        if (!subscribe) {
            values.add(establishmentCommentVO);
            notifyDataSetChanged();
        }
    }

    @Override
    public EstablishmentCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_establishment_comment, parent, false);

        return new EstablishmentCommentViewHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(final EstablishmentCommentViewHolder holder, int position) {
        final EstablishmentCommentVO establishmentCommentVO = values.get(position);

        holder.LBOutHour.setText(establishmentCommentVO.getTimeInfo());
        holder.LBOutWhoSay.setText(establishmentCommentVO.getUserName() + ":");
        // The message is handed to the rich text view's fromHtml method as HTML rather than set as
        // plain text.
        holder.LBMessage.fromHtml(establishmentCommentVO.getMessage());
        holder.LLUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The rating is bucketed at half steps. For example, 3.7 falls in [3.5, 4.5) and shows
        // four stars, 1.5 shows two stars, and anything from 4.5 up shows five. Zero, negative
        // values and anything not caught by a range show the zero-star image.
        Double starts = establishmentCommentVO.getStars();

        if(starts > 0.0 && starts < 1.5 ) {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.one_star));
        }else if(starts >= 1.5 && starts < 2.5 ) {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.two_stars));
        }else if(starts >= 2.5 && starts < 3.5 ) {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.three_stars));
        }else if(starts >= 3.5 && starts < 4.5 ) {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.four_stars));
        }else if(starts >= 4.5 ) {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.five_stars));
        }else {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.zero_stars));
        }

        // The picture path is the image base URL, then the fixed folder "userimages/", then the
        // user's image file name.
        String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + establishmentCommentVO.getUserImage();

        // Both callbacks return false, so Glide still handles the failure and the result itself,
        // and the bitmap is also set on the view directly when ready. The same user icon serves as
        // the placeholder while loading and as the image on failure.
        Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.IMGNeighbor.setImageBitmap(resource);
                return false;
            }
        }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGNeighbor);

        // The author name's colour is set on every bind, so a recycled row always shows it in
        // black.
        holder.LBOutWhoSay.setTextColor(activity.getResources().getColor(R.color.black));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Caches the six child views of one comment row, found once when the row is created.
     */
    public class EstablishmentCommentViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout LLUserInfo;

        final TextView LBOutHour;

        final TextView LBOutWhoSay;

        final HausRichText LBMessage;

        final CircleImageView IMGNeighbor;

        final ImageView IMGStars;

        public EstablishmentCommentViewHolder(View itemView) {
            super(itemView);
            LLUserInfo = (LinearLayout) itemView.findViewById(R.id.user_info_linear);
            LBOutHour = (HausTextView) itemView.findViewById(R.id.hour_text);
            LBOutWhoSay = (HausTextView) itemView.findViewById(R.id.who_say_text);
            LBMessage = (HausRichText) itemView.findViewById(R.id.LBMessage);
            IMGNeighbor = (CircleImageView) itemView.findViewById(R.id.profile_image);
            IMGStars = (ImageView) itemView.findViewById(R.id.IMGStars);
        }
    }
}
