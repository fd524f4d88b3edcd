package dalnevan.com.haus.view.holder.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.Chat;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.GroupResultVO;
import dalnevan.com.haus.model.GroupVO;
import dalnevan.com.haus.util.StringUtil;

/**
 * Binds one row of the chat list to a GroupResultVO. Private chats show the other user's photo and
 * name; other groups show a standard group icon and a "# " before the name.
 */
public class ChatTabHolder extends RecyclerView.ViewHolder {

    private Activity activity;

    protected LinearLayout groupLinear;
    protected HausTextView groupNameText;
    protected HausTextView waitingMessagesText;
    protected HausTextView lastMessageEmojiText;
    protected HausTextView timeText;

    protected CircleImageView profileImage;

    /**
     * Views are looked up once here, so setup can run again each time the holder is recycled for
     * another row.
     */
    public ChatTabHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;

        groupLinear = itemView.findViewById(R.id.group_linear);
        groupNameText = itemView.findViewById(R.id.group_name_text);
        waitingMessagesText = itemView.findViewById(R.id.waiting_messages_text);
        lastMessageEmojiText = itemView.findViewById(R.id.last_message_emoji_text);
        timeText = itemView.findViewById(R.id.time_text);
        profileImage = itemView.findViewById(R.id.profile_image);
    }

    public void setup(final GroupResultVO groupResultVO) {

        // Only private chats show a photo that opens the other member's profile when tapped.
        if(groupResultVO.getType() == GroupResultVO.PRIVATE_TYPE) {
            profileImage.setVisibility(View.VISIBLE);

            // The image field may hold the text "null" as well as an empty string. Both mean no
            // photo, so no load is started.
            if (!groupResultVO.getImage().equals("null") && !groupResultVO.getImage().equals("")) {
                String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + groupResultVO.getImage();
                // Both callbacks return false, so Glide still handles the result itself. On
                // success it also sets the bitmap, and on failure it shows the error drawable.
                Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        profileImage.setImageBitmap(resource);
                        return false;
                    }
                }).placeholder(R.drawable.ic_user_image)
                        .error(R.drawable.ic_user_image)
                        .into(profileImage);
            }
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainApplication.getNeighborDataAndShowProfile(groupResultVO.getDirectUserId());
                }
            });
            groupNameText.setText(groupResultVO.getName());

        } else {
            // Other rows reset the icon and drop the profile listener, because a recycled holder
            // may still hold a private row's image and listener.
            profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_group_standard));
            profileImage.setOnClickListener(null);
            groupNameText.setText("# " + groupResultVO.getName());
        }

        // A group id of 0 or less hides the whole row. Only positive ids get text, a badge and a
        // click handler.
        if(groupResultVO.getGroupId() > 0) {
            // An empty last message shows a prompt to start a conversation instead.
            if(groupResultVO.getLastMessage().length() > 0)
                lastMessageEmojiText.setText(StringUtil.fromHtml(groupResultVO.getLastMessage()));
            else
                lastMessageEmojiText.setText(activity.getString(R.string.start_a_conversation));
            timeText.setText(groupResultVO.getLastMessageDate());

            // The badge shows only for a positive count: 3 shows "3", while 0 hides it.
            if(groupResultVO.getUnreadMessages() > 0) {
                waitingMessagesText.setVisibility(View.VISIBLE);
                waitingMessagesText.setText(String.valueOf(groupResultVO.getUnreadMessages()));
            } else
                waitingMessagesText.setVisibility(View.GONE);

            // Tapping builds a GroupVO from this row and passes it to Chat as Gson JSON under
            // GroupVO.SERIALIZABLE_NAME. Chat must read the same key.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupVO groupVO = new GroupVO();
                    groupVO.setId(groupResultVO.getGroupId());
                    groupVO.setName(groupResultVO.getName());
                    groupVO.setSilentType(groupResultVO.getSilentType());
                    groupVO.setOwnerId(groupResultVO.getOwnerUserId());
                    groupVO.setType(groupResultVO.getType());

                    Intent showChatActivity = new Intent(activity, Chat.class);
                    showChatActivity.putExtra(GroupVO.SERIALIZABLE_NAME, new Gson().toJson(groupVO));
                    // CLEAR_TOP removes activities above an existing Chat, so the tap reuses it
                    // rather than stacking another.
                    showChatActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    showChatActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(showChatActivity);
                }
            });

            if(groupResultVO.getUnreadMessages() > 0) {
                waitingMessagesText.setVisibility(View.VISIBLE);
                waitingMessagesText.setText(String.valueOf(groupResultVO.getUnreadMessages()));
            } else
                waitingMessagesText.setVisibility(View.GONE);

            groupLinear.setVisibility(View.VISIBLE);
        } else
            groupLinear.setVisibility(View.GONE);
    }
}
