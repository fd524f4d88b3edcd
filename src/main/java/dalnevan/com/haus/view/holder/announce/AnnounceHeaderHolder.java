/*
 * Renders the header of an announcement. The VO is fixed at construction, and setup shows its HTML
 * description, the location tag only when it is not blank, and the first image only when its name
 * is not the text "null". showAnnounceImage switches between an image at the fixed cell height and
 * no image, in which case the description moves up to a quarter-space top margin.
 */
package dalnevan.com.haus.view.holder.announce;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.util.StringUtil;

public class AnnounceHeaderHolder extends AnnounceCellHelper {
    @BindView(R.id.announce_image) protected ImageView announceImage;
    @BindView(R.id.description_text) protected HausRichText descriptionText;
    @BindView(R.id.address_tag_text) protected HausTextView addressTagText;

    public AnnounceHeaderHolder(View itemView, Activity activity, AnnounceResultVO announceResultVO) {
        super(itemView, activity);
        ButterKnife.bind(this, itemView);
        // Stored through the base class so the getters return it in setup.
        setAnnounceResultVO(announceResultVO);
    }

    /**
     * Reads the VO passed to the constructor; bind-time data cannot be changed here.
     */
    public void setup() {
        descriptionText.fromHtml(getAnnounceResultVO().getDescription());
        if (!StringUtil.isBlank(getAnnounceResultVO().getLocation())) {
            addressTagText.setVisibility(View.VISIBLE);
            addressTagText.setText(getAnnounceResultVO().getLocation());

        } else {
            addressTagText.setVisibility(View.GONE);
        }

        // Only the literal text "null" hides the image; any other value, even an empty one, builds
        // a URL and loads it.
        if (getAnnounceResultVO().getImageOne().equals("null")) {
            showAnnounceImage(false);
        } else {
            showAnnounceImage(true);
            String url = RoutesConst.getBaseApplicationURLImages() + "announceimages/" + getAnnounceResultVO().getImageOne();
            // Uses the item view's context from the base class; no placeholder is set, so the
            // image area stays empty until the bitmap arrives.
            Glide.with(getContext()).load(url).asBitmap().listener(new RequestListener<String, Bitmap>() {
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

    public void showAnnounceImage(boolean show) {
        if (show) {
            ViewGroup.LayoutParams existingParams = announceImage.getLayoutParams();
            // getDimension returns pixels as a float; the cast drops the fraction.
            existingParams.height = (int) getContext().getResources().getDimension(R.dimen.cell_announce_image_size);
            announceImage.setLayoutParams(existingParams);
            announceImage.setVisibility(View.VISIBLE);
        } else {
            announceImage.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) descriptionText.getLayoutParams();
            // With the image gone, the description's top margin is set to the quarter-space
            // dimension in pixels, truncated the same way.
            marginParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.quarter_standard_space);
            descriptionText.setLayoutParams(marginParams);

        }
    }
}
