/*
 * Binds a list of market offers into recycler rows. Each row shows distance, establishment, title,
 * description, sales count, final and struck-through initial price, time info, a star bucket, a
 * type icon, a hot-sale badge, an optional sticker and the first available offer image. Holders
 * are reused, so every optional view is set in both its shown and its hidden branch. Tapping a row
 * or its button stores the offer in a shared static field and opens the detail screen. The adapter
 * also handles query responses, and for the want-product type shows a confirmation dialog that
 * posts a tab event when accepted.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.MarketAnnounceDetail;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.TabEventBus;
import dalnevan.com.haus.model.OfferVO;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.NumberUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The list passed in is kept by reference, so the adapter and its creator share one list. The
 * activity is used to load images with Glide and to start screens and dialogs.
 */
public class MarketAnnounceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HausQuery.HausQueryListener {

    private final ArrayList<OfferVO> values;
    private final Activity activity;

    public MarketAnnounceAdapter(Activity activity, ArrayList<OfferVO> values) {
        this.values = values;
        this.activity = activity;
    }

     /**
      * Merges one offer by id. An entry with the same id at index point is replaced in place, any
      * other entry with that id is removed, and the offer is appended only if none sat at point.
      * Example: ids [5, 7, 5] with a new id 5 and point 0 replace index 0, drop index 2 and leave
      * [5, 7] without appending. A full refresh follows the per-item notifications.
      */
     public void addItem(OfferVO offerVO, int point) {
         boolean subscribe = false;
         for (int i=0; i < values.size(); i++) {
             if(values.get(i).getId() == offerVO.getId()) {
                 if(i == point) {
                     values.set(i, offerVO);
                     notifyItemChanged(i,offerVO);
                     subscribe = true;
                 }else{
                     values.remove(i);
                     notifyItemRemoved(i);
                     // Stepping back after a removal keeps the element that slid into index i from
                     // being skipped.
                     i--;
                 }
             }
         }
         if (!subscribe) {
             values.add(offerVO);
             notifyItemInserted(values.size());
         }
         notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_market_product, parent, false);
        RecyclerView.ViewHolder viewHolder = new AnnounceHolder(viewRoot);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderAdapter, int position) {

        final OfferVO offerVO = values.get(position);

        final AnnounceHolder holder = (AnnounceHolder) holderAdapter;

        holder.LBDistance.setText(NumberUtil.getDistanceFormat(holder.context, Double.valueOf(offerVO.getEstablishmentDistance())));
        holder.LBEnterprise.setText(offerVO.getEstablishmentName());
        holder.LBTitle.setText(offerVO.getName());
        holder.LBDescription.setText(offerVO.getDescription());
        holder.LBQtdBuys.setText(String.valueOf(offerVO.getSales()) + " " + holder.context.getString(R.string.purchased));

        holder.LBPrice.setText(offerVO.getFormattedFinalPrice());
        holder.LBOldPrice.setText(offerVO.getFormattedInitialPrice());
        // OR-ing the flag keeps any other paint flags, and rebinding the same holder leaves the
        // strike-through set rather than toggling it.
        holder.LBOldPrice.setPaintFlags(holder.LBOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.LBTimeToFinish.setText(offerVO.getTimeInfo());

        // Visibility is reset first because a reused holder may have hidden the stars for an
        // earlier offer.
        holder.IMGStars.setVisibility(View.VISIBLE);
        // Ratings map to whole stars by half-point bounds: 2.7 falls in [2.5, 3.5) and shows three
        // stars, 4.5 or more shows five, and zero or a negative rating hides the image.
        Double starts = offerVO.getEstablishmentStars();
        if(starts > 0 && starts < 1.5) {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(holder.context, R.drawable.one_star));
        }else if(starts >= 1.5 && starts < 2.5) {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(holder.context, R.drawable.two_stars));
        }else if(starts >= 2.5 && starts < 3.5) {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(holder.context, R.drawable.three_stars));
        }else if(starts >= 3.5 && starts < 4.5) {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(holder.context, R.drawable.four_stars));
        }else if(starts >= 4.5)  {
            holder.IMGStars.setImageDrawable(ContextCompat.getDrawable(holder.context, R.drawable.five_stars));
        }else{
            holder.IMGStars.setVisibility(View.GONE);
        }

        // Type 2 gets the service icon, 4 gets the activity icon, and every other value gets the
        // product icon.
        switch (offerVO.getType()) {
            case 2:
                holder.IMGIcon.setImageDrawable(ContextCompat.getDrawable(holder.context, R.drawable.ic_market_service));
                break;
            case 4:
                holder.IMGIcon.setImageDrawable(ContextCompat.getDrawable(holder.context, R.drawable.ic_market_activity));
                break;
            default:
                holder.IMGIcon.setImageDrawable(ContextCompat.getDrawable(holder.context, R.drawable.ic_market_product));
                break;
        }

        // Both branches set visibility, so a recycled row never keeps the badge of an earlier
        // offer. Any non-zero flag shows it.
        if(offerVO.getHotSale() == 0) {
            holder.IMGHotSale.setVisibility(View.GONE);
        }else{
            holder.IMGHotSale.setVisibility(View.VISIBLE);
        }

        // A missing sticker arrives as the literal text "null", so the check compares against that
        // string, not against a null reference.
        if(!offerVO.getSticker().equals("null")) {
            String urlStickers = RoutesConst.getBaseApplicationURLImages() + "offerstickers/"+offerVO.getSticker();

            // The listener returns false so Glide still runs its own handling of the result. On
            // success it also sets the bitmap on the view directly.
            Glide.with(activity)
                    .load(urlStickers)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.IMGStickers.setImageBitmap(resource);
                            return false;
                        }
                    })
                    .into(holder.IMGStickers);
        }else{
            // Clearing the pending request and the drawable keeps a load started for an earlier
            // offer on this reused holder from appearing here.
            Glide.clear(holder.IMGStickers);
            holder.IMGStickers.setImageDrawable(null);
        }

        // Only the first of the three image names that is not "null" is used. The count therefore
        // ends at zero or one and only tells whether any image exists.
        int imageCount = 0;

        String url = "";
        if(!offerVO.getImageOne().equals("null")) {
            imageCount++;
            url = RoutesConst.getBaseApplicationURLImages() + "offerimages/"+offerVO.getImageOne();
        }else if(!offerVO.getImageTwo().equals("null")) {
            imageCount++;
            url = RoutesConst.getBaseApplicationURLImages() + "offerimages/"+offerVO.getImageTwo();
        }else if(!offerVO.getImageThree().equals("null")) {
            imageCount++;
            url = RoutesConst.getBaseApplicationURLImages() + "offerimages/"+offerVO.getImageThree();
        }

        if(imageCount > 0) {
            // The image stays transparent until Glide reports it ready, so the previous offer's
            // picture is not seen while the new one loads. A failed load leaves it transparent.
            holder.IMGAnnounce.setAlpha(0f);
            Glide.with(activity)
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.IMGAnnounce.setAlpha(1.0f);
                            return false;
                        }
                    })
                    .into(holder.IMGAnnounce);
        }else{
            // Alpha is restored here because a reused holder may still be at 0 from a load that
            // never finished.
            holder.IMGAnnounce.setAlpha(1.0f);
            holder.IMGAnnounce.setImageDrawable(ContextCompat.getDrawable(holder.context, R.drawable.img_market_announce_defaut));
        }

        // The button and the whole row do the same thing: store the offer in the shared static
        // field, open the detail screen with an intent that carries no extras, and send the
        // ACTION_SEE_OFFER metric.
        holder.BTSeeOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The intent below carries no extras, so this static field is what holds the
                // chosen offer when the detail screen opens.
                MainApplication.offerVO = offerVO;

                Intent intent = new Intent(activity, MarketAnnounceDetail.class);

                activity.startActivity(intent);

                MetricsUtil.sendMetaData(activity, "ACTION_SEE_OFFER");
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainApplication.offerVO = offerVO;

                Intent intent = new Intent(activity, MarketAnnounceDetail.class);

                activity.startActivity(intent);

                MetricsUtil.sendMetaData(activity, "ACTION_SEE_OFFER");
            }
        });

    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets values. Each
     * cast must match the view type declared in the row layout, or creation fails with a
     * ClassCastException.
     */
    public class AnnounceHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ImageView IMGAnnounce;
        public HausTextView LBDistance;
        public HausTextView LBEnterprise;
        public HausTextView LBTitle;
        public HausRichText LBDescription;
        public HausTextView LBQtdBuys;
        public ImageView IMGStars;

        public ImageView IMGIcon;
        public ImageView IMGHotSale;

        public AutofitTextView LBPrice;
        public AutofitTextView LBOldPrice;
        public AutofitTextView LBTimeToFinish;

        public HausButton BTSeeOffer;

        public LinearLayout LLPrice;
        public ImageView IMGStickers;

        public AnnounceHolder(View itemView) {
            super(itemView);

            // The item view's context is kept for string and drawable lookups during binding.
            this.context = itemView.getContext();
            this.IMGAnnounce = (ImageView) itemView.findViewById(R.id.announce_image);

            this.LBDistance = (HausTextView) itemView.findViewById(R.id.LBDistance);
            this.LBEnterprise = (HausTextView) itemView.findViewById(R.id.LBEnterprise);
            this.LBTitle = (HausTextView) itemView.findViewById(R.id.title_text);
            this.LBDescription = (HausRichText) itemView.findViewById(R.id.description_text);

            this.LBQtdBuys = (HausTextView) itemView.findViewById(R.id.LBQtdBuys);

            this.IMGStars = (ImageView) itemView.findViewById(R.id.IMGStars);

            this.IMGIcon = (ImageView) itemView.findViewById(R.id.IMGIcon);
            this.IMGHotSale = (ImageView) itemView.findViewById(R.id.IMGHotSale);

            this.LBPrice = (AutofitTextView) itemView.findViewById(R.id.LBPrice);
            this.LBOldPrice = (AutofitTextView) itemView.findViewById(R.id.LBOldPrice);
            this.LBTimeToFinish = (AutofitTextView) itemView.findViewById(R.id.LBTimeToFinish);

            this.BTSeeOffer = (HausButton) itemView.findViewById(R.id.BTSeeOffer);

            this.LLPrice = (LinearLayout) itemView.findViewById(R.id.LLPrice);

            this.IMGStickers = (ImageView) itemView.findViewById(R.id.IMGStickers);
        }

    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Empties the shared backing list itself, so the list held by whoever created the adapter is
     * emptied too.
     */
    public void clear() {
        values.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        switch (type) {
            case "announces/want-product":

                if(json != null) {

                    try {

                        // The dialog is not cancelable, so one of its two buttons has to close it.
                        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(activity)
                                .title(activity.getString(R.string.dialog_i_want_button))
                                .titleColorRes(R.color.primary_color)
                                .positiveText(R.string.accept)
                                .negativeText(R.string.cancel)
                                .positiveColorRes(R.color.primary_color)
                                .neutralColorRes(R.color.primary_color)
                                .negativeColorRes(R.color.red)
                                .widgetColorRes(R.color.primary_color)
                                .buttonRippleColorRes(R.color.primary_color)
                                .content(activity.getString(R.string.dialog_i_want_button_message))
                                .cancelable(false).show();

                        // Setting a click listener replaces the button's own handler, so each
                        // listener below dismisses the dialog itself.
                        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
                        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                confirmationDialog.dismiss();

                                // Accepting posts a tab event on the default EventBus right after
                                // the dialog is dismissed.
                                EventBus.getDefault().post(new TabEventBus.OnAnnounceTabEvent());

                            }
                        });

                        MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
                        BTDialogNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                confirmationDialog.dismiss();

                            }
                        });

                    } catch (Exception e) {
                        // Any exception while building or showing the dialog is only logged, and
                        // the response is then dropped.
                        Log.e("SNAKE_ERROR", "ERROR");
                    }


                }

                break;
        }
    }

}
