/*
 * Fills one chat row for a message from another user: the time, the sender's name followed by a
 * colon, and the message text rendered from HTML. For an active sender, Glide loads the avatar
 * from the image server, and the avatar opens that user's profile unless the sender is the
 * signed-in user. Any other sender gets a fixed inactive avatar, no click action and a gray name.
 * ButterKnife fills the view fields in the constructor, so bind only works on a constructed
 * holder.
 */
package dalnevan.com.haus.view.holder.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.MessageVO;
import dalnevan.com.haus.util.StringUtil;

public class NeighborMessageChatHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.type_linear)
    protected LinearLayout typeLinear;
    @BindView(R.id.who_say_text)
    protected HausTextView whoSayText;
    @BindView(R.id.message_emoji_text)
    protected HausTextView messageEmojiText;
    @BindView(R.id.hour_text)
    protected HausTextView hourText;

    @BindView(R.id.profile_image)
    protected CircleImageView profileImage;

    /**
     * Serves as the Glide request context and as the source of colours and drawables.
     */
    private Activity activity;

    public NeighborMessageChatHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // Needs the itemView passed to super first, since it looks up the annotated views inside
        // that view.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Rows are recycled, so each branch sets the click listener, avatar and name colour itself;
     * otherwise a previous message's state would remain on the view.
     */
    public void bind(final MessageVO messageVO) {
        hourText.setText(messageVO.getTimeInfo());
        whoSayText.setText(messageVO.getName() + ":");
        messageEmojiText.setText(StringUtil.fromHtml(messageVO.getMessage()));

        // Only a value of 0 takes the avatar-loading path; every other value gets the inactive
        // look.
        if(messageVO.getInactive() == 0) {
            // The address is the base image URL, then "userimages/", then the message's image
            // name, joined with no separator checks.
            String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + messageVO.getImage();
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide go on to show the error drawable set below.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Returning false still lets Glide deliver the bitmap to the into target, so
                    // the image is set here and by that target.
                    profileImage.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.ic_user_image)
                    .error(R.drawable.ic_user_image)
                    .into(profileImage);
            //if it is not your message avatar can be clicked
            if(MainApplication.userVO.getId() != messageVO.getFromUserId()) {
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainApplication.getNeighborDataAndShowProfile(messageVO.getFromUserId());
                    }
                });
            } else {
                // Clearing the listener stops a recycled row for one's own message from keeping
                // another row's profile action.
                profileImage.setOnClickListener(null);
            }

            whoSayText.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            // Cancels any load still pending on this recycled view, so it cannot later replace the
            // inactive drawable.
            Glide.clear(profileImage);
            profileImage.setOnClickListener(null);
            profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_user_image_inactive));
            whoSayText.setTextColor(activity.getResources().getColor(R.color.gray_label));
        }

        typeLinear.setVisibility(View.VISIBLE);
    }
}
