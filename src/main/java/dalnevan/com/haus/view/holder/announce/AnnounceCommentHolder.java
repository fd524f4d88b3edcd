/*
 * Renders one comment on an announcement. setup fills in the time, the sender name followed by a
 * colon and the HTML message, then branches on the author's inactive flag. An active author gets
 * an avatar loaded with Glide and a black name. The avatar is clickable and calls
 * MainApplication.getNeighborDataAndShowProfile, unless the author is the current user. An
 * inactive author gets a fixed inactive icon and a grey name. The constructor looks up the views
 * by id, and setup receives the activity used for Glide and resources.
 */
package dalnevan.com.haus.view.holder.announce;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.AnnounceCommentResultVO;
import dalnevan.com.haus.util.StringUtil;

/**
 * Holder para los comentarios del anuncio
 */
public class AnnounceCommentHolder extends RecyclerView.ViewHolder {
    /**
     * Controller donde se pinta el mensaje del comentario del anuncio
     */
    private HausTextView LBMessage;
    /**
     * Controller donde se muestra la hora del comentario
     */
    private HausTextView LBOutHour;
    /**
     * Shows the sender name; the avatar is in IMGNeighbor.
     */
    private HausTextView LBOutWhoSay;
    private CircleImageView IMGNeighbor;

    private Activity activity;
    public AnnounceCommentResultVO announceCommentResultVO;

    public AnnounceCommentHolder(View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The fields are filled with findViewById, which returns null for an id missing from the
        // layout; setup would then fail on first use.
        LBOutHour = (HausTextView) itemView.findViewById(R.id.hour_text);
        LBOutWhoSay = (HausTextView) itemView.findViewById(R.id.who_say_text);
        LBMessage = (HausTextView) itemView.findViewById(R.id.LBMessage);
        IMGNeighbor = (CircleImageView) itemView.findViewById(R.id.profile_image);
    }

    public void setup(final AnnounceCommentResultVO announceCommentResultVO, Activity activity) {
        // The activity is stored here, not in the constructor, so every setup call must pass it.
        this.activity = activity;
        this.announceCommentResultVO = announceCommentResultVO;
        LBOutHour.setText(announceCommentResultVO.getTimeInfo());
        // A name "X" is shown as "X:".
        LBOutWhoSay.setText(announceCommentResultVO.getName() + ":");
        LBMessage.setText(StringUtil.fromHtml(announceCommentResultVO.getMessage()));

        // Cleared first because rows are recycled: without it, a listener from an earlier binding
        // would stay on a row that now shows an inactive author or the current user's comment.
        IMGNeighbor.setOnClickListener(null);
        // Only 0 counts as active; any other value takes the inactive branch.
        if (announceCommentResultVO.getInactive() == 0) {
            String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + announceCommentResultVO.getUserImage();
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    IMGNeighbor.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(IMGNeighbor);


            // Comments written by the current user get no profile click.
            if (MainApplication.userVO.getId() != announceCommentResultVO.getFromUserId()) {
                IMGNeighbor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainApplication.getNeighborDataAndShowProfile(announceCommentResultVO.getFromUserId());
                    }
                });
            }
            // The colour is set again because a recycled row may still be grey from an inactive
            // author.
            LBOutWhoSay.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            // Clearing cancels any pending Glide load for this view, so a late avatar from an
            // earlier binding cannot overwrite the inactive icon.
            Glide.clear(IMGNeighbor);
            IMGNeighbor.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_user_image_inactive));
            LBOutWhoSay.setTextColor(activity.getResources().getColor(R.color.gray_label));
        }

    }
}
