/*
 * Binds one announcement to a feed cell and wires the cell's tap targets. The constructor binds
 * the child views, saves the description's inflated top margin, and attaches listeners that read
 * the announcement through getAnnounceResultVO when clicked, so they act on whatever setup last
 * stored. setup fills the text, scope, love and comment counters, the item tap and at most one
 * image. The same cell is filled again for other items, so each branch sets every view it touches.
 * The love listener edits the shared announcement object in place, then posts the change to the
 * server.
 */
package dalnevan.com.haus.view.holder.announce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.AnnounceDetailInform;
import dalnevan.com.haus.activity.NeighborsReacted;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.util.StringUtil;

/**
 * Only getAnnounceResultVO, setAnnounceResultVO, getActivity, getContext and itemView are used
 * from the base class.
 */
public class InformHolder extends AnnounceCellHelper{

    @BindView(R.id.share_linear)
    protected LinearLayout shareLinear;

    @BindView(R.id.share_image)
    protected ImageView shareImage;

    @BindView(R.id.user_image)
    protected CircleImageView userImage;

    @BindView(R.id.love_linear)
    protected LinearLayout loveLinear;

    @BindView(R.id.love_image)
    protected ImageView loveImage;

    @BindView(R.id.comment_image)
    protected ImageView commentImage;

    @BindView(R.id.love_text)
    protected HausTextView loveText;

    @BindView(R.id.announce_image)
    protected ImageView announceImage;

    @BindView(R.id.hour_text)
    protected HausTextView hourText;

    @BindView(R.id.address_tag_text)
    protected HausTextView addressTagText;

    @BindView(R.id.who_say_text)
    protected HausTextView whoSayText;

    @BindView(R.id.description_text)
    protected HausRichText descriptionText;

    @BindView(R.id.scope_image)
    protected ImageView scopeImage;

    @BindView(R.id.scope_text)
    protected HausTextView scopeText;

    @BindView(R.id.comments_text)
    protected HausTextView commentsText;

    @BindView(R.id.comment_linear)
    protected LinearLayout commentLinear;

    @BindView(R.id.likes_linear)
    protected LinearLayout likesLinear;

    @BindView(R.id.category_text)
    protected HausTextView categoryText;

    /**
     * Saved once from the inflated layout because setup may shrink this margin for an item without
     * an image; an image item shown later in the same cell gets this value back.
     */
    private final int descriptionTopMargin;

    public InformHolder(View announceView, Activity activity) {
        super(announceView, activity);

        // Must run before the margin read and setupListeners, since both use bound fields that are
        // null until binding.
        ButterKnife.bind(this, announceView);
        // The cast needs the description's parent to give margin-capable layout params; otherwise
        // it throws ClassCastException.
        descriptionTopMargin = ((ViewGroup.MarginLayoutParams) descriptionText.getLayoutParams()).topMargin;

        // Listeners are set only once per cell, so they fetch the announcement at click time
        // rather than capturing one item.
        setupListeners();
    }

    public void setup(final AnnounceResultVO announceResultVO){
        // Stored first so the constructor's listeners act on this item from now on.
        super.setAnnounceResultVO(announceResultVO);

        hourText.setText(announceResultVO.getTimeInfo());
        whoSayText.setText(StringUtil.getStringJustSpace(announceResultVO.getName()));
        descriptionText.fromHtml(announceResultVO.getDescription());

        // The URL is the image base plus "userimages/" plus the stored file name, with no check
        // for an empty name.
        String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + announceResultVO.getUserImage();
        MainApplication.setUserImageByUrl(imageURL, userImage);


        // Scope 0 selects the private network label and icon; every other value, negative
        // included, selects the local network ones.
        if(announceResultVO.getScope() == 0){
            scopeText.setText(getContext().getString(R.string.private_network));
            scopeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_private_network));
        }
        else{
            scopeText.setText(getContext().getString(R.string.LocalNetwork));
            scopeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_neighbourhood_type));
        }

        // With loves, say 3, the counter reads "(3)" and tapping the likes row opens
        // NeighborsReacted with the id under "announceId"; the colour then shows whether this user
        // loved it.
        if(announceResultVO.getLoves() > 0){
            loveText.setText( "(" + String.valueOf(announceResultVO.getLoves()) + ")");
            // Replaced on every setup so a reused cell never keeps the previous item's listener.
            likesLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NeighborsReacted.class);
                    intent.putExtra("announceId", announceResultVO.getId());
                    getActivity().startActivity(intent);
                }
            });

            if(announceResultVO.getiLove() > 0){
                loveImage.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.primary_color, null), PorterDuff.Mode.SRC_ATOP);
                loveText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.primary_color, null));
            }
            else {
                loveImage.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.gray_label, null), PorterDuff.Mode.SRC_ATOP);
                loveText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray_label, null));
            }
        }
        else{
            // With no loves the counter is empty and the likes row forwards its tap to loveLinear,
            // so it acts as the love toggle.
            loveText.setText("");
            loveText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray_label, null));
            likesLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loveLinear.performClick();
                }
            });
            loveImage.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.gray_label, null), PorterDuff.Mode.SRC_ATOP);
        }

        // Same rule as the love counter: 2 comments gives "(2)" in the primary colour, and zero
        // gives empty grey text.
        if(announceResultVO.getComments() > 0){
            commentsText.setText( "(" + String.valueOf(announceResultVO.getComments()) + ")");
            commentsText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.primary_color, null));
            commentImage.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.primary_color, null), PorterDuff.Mode.SRC_ATOP);
        }
        else{
            commentsText.setText("");
            commentsText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray_label, null));
            commentImage.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.gray_label, null), PorterDuff.Mode.SRC_ATOP);
        }

        if (!StringUtil.isBlank(announceResultVO.getLocation())){
            addressTagText.setVisibility(View.VISIBLE);
            addressTagText.setText(announceResultVO.getLocation());
        }
        else{
            addressTagText.setVisibility(View.GONE);
        }

        // The address tag is always hidden.
        addressTagText.setVisibility(View.GONE);

        // The detail screen gets the announcement through the static
        // MainApplication.announceResultVO, not an intent extra, so the field must be set before
        // startActivity.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.announceResultVO = announceResultVO;
                Intent intent = new Intent(getActivity(), AnnounceDetailInform.class);
                getActivity().startActivity(intent);
            }
        });

        // Only the first slot whose value is not the literal text "null" is used. If image one is
        // "null" and image two is "a.jpg", url ends in "announceimages/a.jpg" and imageCount is 1.
        // Slots must be non-null strings, because equals is called on them.
        int imageCount = 0;
        boolean hasImage = false;
        String url = "";

        if(!announceResultVO.getImageOne().equals("null")){
            imageCount ++;
            hasImage = true;
            url = RoutesConst.getBaseApplicationURLImages() + "announceimages/" + announceResultVO.getImageOne();
        } else if(!announceResultVO.getImageTwo().equals("null")){
            imageCount ++;
            hasImage = true;
            url = RoutesConst.getBaseApplicationURLImages() + "announceimages/" + announceResultVO.getImageTwo();
        } else if(!announceResultVO.getImageThree().equals("null")){
            imageCount ++;
            hasImage = true;
            url = RoutesConst.getBaseApplicationURLImages() + "announceimages/" + announceResultVO.getImageThree();
        }

        categoryText.setText(AnnounceResultVO.getTag(announceResultVO, getContext()));

        // With an image, the description gets its saved margin back, and the image view is shown
        // and set to cell_announce_image_size, since a previous item may have hidden it.
        if(hasImage){
            ViewGroup.MarginLayoutParams descriptionParams = (ViewGroup.MarginLayoutParams) descriptionText.getLayoutParams();
            descriptionParams.topMargin = descriptionTopMargin;
            descriptionText.setLayoutParams(descriptionParams);
            if(imageCount > 0){
                announceImage.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = announceImage.getLayoutParams();
                // getDimension returns pixels as a float; the cast truncates them.
                layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.cell_announce_image_size);
                announceImage.setLayoutParams(layoutParams);

                // Returning false from both callbacks leaves Glide to finish as usual: on failure
                // its target handles the error, and on success the bitmap is also set directly
                // here.
                Glide.with(getActivity()).load(url)
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                announceImage.setImageBitmap(resource);
                                return false;
                            }
                        }).into(announceImage);
            }

        }
        else{
            // Without an image, the description moves up to half_standard_space and the image view
            // is GONE, so it takes no space.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) descriptionText.getLayoutParams();
            params.topMargin = (int) getContext().getResources().getDimension(R.dimen.half_standard_space);
            descriptionText.setLayoutParams(params);
            announceImage.setVisibility(View.GONE);
        }

    }

    /**
     * Attaches the share, profile, comment and love handlers once per cell.
     */
    private void setupListeners(){
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing works only inside MainActivity; in any other host activity the tap does
                // nothing.
                if(getActivity() instanceof MainActivity){
                    ((MainActivity) getActivity()).sharePost(getAnnounceResultVO());
                }
            }
        });

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's profile using the user id of the announcement shown at click
                // time.
                MainApplication.getNeighborDataAndShowProfile(getAnnounceResultVO().getUserId());
            }
        });

        commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same static hand-off as the item tap, plus a "fromCommentButton" extra set to
                // true.
                MainApplication.announceResultVO = getAnnounceResultVO();
                Intent intent = new Intent(getActivity(), AnnounceDetailInform.class);
                intent.putExtra("fromCommentButton", true);
                getActivity().startActivity(intent);
            }
        });

        loveLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle updates the local object and the views before any request. For
                // example, with iLove 1 and loves 5, action becomes "remove", iLove 0 and loves 4,
                // the icon turns grey and the counter reads "(4) ".
                String action = "add";
                if(getAnnounceResultVO().getiLove() > 0){
                    action = "remove";
                    getAnnounceResultVO().setiLove(0);
                    getAnnounceResultVO().setLoves(getAnnounceResultVO().getLoves() - 1);
                    loveImage.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.gray_label, null), PorterDuff.Mode.SRC_ATOP);
                    loveText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray_label, null));
                } else {
                    getAnnounceResultVO().setiLove(1);
                    getAnnounceResultVO().setLoves(getAnnounceResultVO().getLoves() + 1);
                    loveImage.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.primary_color, null), PorterDuff.Mode.SRC_ATOP);
                    loveText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.primary_color, null));
                }

                // A count of zero clears the text, matching setup's empty case.
                if(getAnnounceResultVO().getLoves() > 0){
                    loveText.setText("(" + String.valueOf(getAnnounceResultVO().getLoves())+ ") ");
                } else{
                    loveText.setText("");
                }

                // Sends action, the signed-in user's id from MainApplication.userVO and the
                // announcement id to announces/update-like. The route is also passed as the tag
                // argument. No reply is read here, and userVO must be non-null when the user taps.
                String url = RoutesConst.getBaseApplicationURL() + "announces/update-like";
                Map<String, Object> params = new HashMap<>();
                params.put("action", action);
                params.put("userId", MainApplication.userVO.getId());
                params.put("announceId", getAnnounceResultVO().getId());
                HausQuery.query(getActivity(), url, null, "announces/update-like", params, true);
            }
        });
    }
}
