/*
 * Shows the details of one market offer. It starts from the offer held in MainApplication.offerVO,
 * fills the views from it in initAssets and wires the establishment, buy and share actions in
 * initListeners. It then requests the same offer again by id whenever the screen resumes or
 * restarts. The reply arrives in hausQueryResponse, which builds a fresh OfferVO, writes it back
 * to MainApplication.offerVO, rebuilds the list of conditions and hides the progress indicator.
 * The offerVO field is the state all of these steps share.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.MarketAnnounceInfoItem;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.OfferVO;
import dalnevan.com.haus.model.TaxVO;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.NumberUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketAnnounceDetail extends Activity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener {
	
	/**
	 * These two views are assigned by ButterKnife.bind in onCreate; every other view is looked up
	 * by findViewById.
	 */
	@BindView(R.id.top_bar) protected TopBar topBar;
	@BindView(R.id.LLShare) protected LinearLayout LLShare;
	
	public ImageView IMGStickers;
	/**
	 * The offer being shown: read from MainApplication.offerVO in onCreate and replaced by each
	 * parsed server reply.
	 */
	private OfferVO offerVO;
	private HausRelativeLayout hausRelativeLayout;
	private ImageView IMGAnnounce;
	private LinearLayout LLGlobalCoditions;
	private LinearLayout LLEstablishment;
	private HausTextView LBDistance;
	private HausTextView LBEnterprise;
	private HausTextView LBTitle;
	private HausRichText LBDescription;
	private ImageView IMGStars;
	private ImageView IMGIcon;
	private AutofitTextView LBPrice;
	private AutofitTextView LBOldPrice;
	private AutofitTextView LBTimeToFinish;
	private HausButton BTBuy;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_market_announce);
		// Must follow setContentView so that the bound ids exist in the inflated layout.
		ButterKnife.bind(this);
		
		topBar.setTopBarLeftListener(this);
		offerVO = MainApplication.offerVO;
		hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
		LLGlobalCoditions = (LinearLayout)  findViewById(R.id.LLGlobalCoditions);
		IMGAnnounce = (ImageView) findViewById(R.id.announce_image);
		LLEstablishment = (LinearLayout) findViewById(R.id.LLEstablishment);
		LBDistance = (HausTextView) findViewById(R.id.LBDistance);
		LBEnterprise = (HausTextView) findViewById(R.id.LBEnterprise);
		LBTitle = (HausTextView) findViewById(R.id.title_text);
		LBDescription = (HausRichText) findViewById(R.id.description_text);
		IMGStars = (ImageView) findViewById(R.id.IMGStars);
		IMGIcon = (ImageView) findViewById(R.id.IMGIcon);
		LBPrice = (AutofitTextView) findViewById(R.id.LBPrice);
		LBOldPrice = (AutofitTextView) findViewById(R.id.LBOldPrice);
		LBTimeToFinish = (AutofitTextView) findViewById(R.id.LBTimeToFinish);
		BTBuy = (HausButton) findViewById(R.id.BTBuy);
		IMGStickers = (ImageView) findViewById(R.id.IMGStickers);

        // initAssets writes into the views found above, so both calls have to come after the
        // findViewById block.
        initAssets();
        initListeners();
    }
	
	private void initAssets(){
		
		if(offerVO!=null){
			// The sticker is skipped when the value is the text "null", which is what org.json's
			// optString gives for a JSON null. The listener sets the bitmap itself and returns
			// false, so Glide still delivers the image into IMGStickers as well.
			if(!offerVO.getSticker().equals("null")){
			String urlStickers = RoutesConst.getBaseApplicationURLImages() + "offerstickers/" + offerVO.getSticker();
			Glide.with(this).load(urlStickers).asBitmap().listener(new RequestListener<String, Bitmap>() {
				@Override
				public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
					IMGStickers.setImageBitmap(bitmap);
					return false;
				}
			}).into(IMGStickers);
			}
		}	
		LBDistance.setText(NumberUtil.getDistanceFormat(this, offerVO.getEstablishmentDistance()));

		LBEnterprise.setText(offerVO.getEstablishmentName());
		LBEnterprise.setPaintFlags(LBOldPrice.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		LBTitle.setText(offerVO.getName());
		LBDescription.setText(offerVO.getDescription());
		
		LBPrice.setText(offerVO.getFormattedFinalPrice());
		
		LBOldPrice.setText(offerVO.getFormattedInitialPrice());
		// The strike-through flag is added to the existing paint flags, so the old price is shown
		// crossed out next to the final price.
		LBOldPrice.setPaintFlags(LBOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		LBTimeToFinish.setText(offerVO.getTimeInfo());
		
		// Ratings are rounded to the nearest star image, with halves rounding up. For example, 3.7
		// is at least 3.5 and below 4.5, so it shows four_stars. A rating of zero or below, or
		// NaN, fails every comparison and hides the stars.
		Double starts = offerVO.getEstablishmentStars();
		if(starts > 0 && starts < 1.5){
			IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.one_star));
		}else if (starts >= 1.5 && starts < 2.5){
			IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.two_stars));
		}else if (starts >= 2.5 && starts < 3.5){
			IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.three_stars));
		}else if (starts >= 3.5 && starts < 4.5){
			IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.four_stars));
		}else if (starts >= 4.5 ){
			IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.five_stars));
		}else{
			IMGStars.setVisibility(View.GONE);
		}
		
		// Type 2 shows the service icon and type 4 shows the activity icon. Any other value,
		// including 0 for a missing type, shows the product icon.
		switch (offerVO.getType()) {
		case 2: IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_market_service));
			break;
		case 4: IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_market_activity));
			break;		
		default: IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_market_product));
			break;
		}
		
		// With no image, the default drawable is shown and the top bar's left icon is tinted
		// white. Otherwise Glide loads the image from offerimages and uses the same default while
		// loading and on error.
		if(StringUtil.isBlank(offerVO.getImageOne())){
			IMGAnnounce.animate().alpha(1f).start();
			IMGAnnounce.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_market_announce_defaut));
			topBar.setLeftTint(Color.WHITE);
		}else{
			String url = RoutesConst.getBaseApplicationURLImages() + "offerimages/" + offerVO.getImageOne();
			Glide.with(this).load(url).placeholder(R.drawable.img_market_announce_defaut).error(R.drawable.img_market_announce_defaut).into(IMGAnnounce);
		}
	}	
	
		
	private void initListeners(){
		
		LLEstablishment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the establishment screen without any extras.
				Intent i = new Intent(MarketAnnounceDetail.this, MarketEstablishmentDetail.class);
				startActivity(i);
			}
		});
		
		BTBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MarketAnnounceDetail.this, BuyOffer.class);
                Gson gson = new Gson();
                // The offer is sent as a JSON string under the key "OfferVO", which is the simple
                // class name, so the receiving screen has to read that key and parse the string
                // back.
                i.putExtra(OfferVO.class.getSimpleName(), gson.toJson(offerVO));
                startActivity(i);

                // The metric is sent after the purchase screen has been started.
                MetricsUtil.sendMetaData(MarketAnnounceDetail.this, "ACTION_CLICK_BUY_BUTTON_OFFER");
			}
		});
		
		LLShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				
				// Joins the recommendation text, offer name, the "at" text, formatted final price
				// and find-this-offer text with spaces, followed by the Android link, " /" and the
				// iOS link.
				sendIntent.putExtra(Intent.EXTRA_TEXT, 
						getString(R.string.i_recommend_offer) + " " + offerVO.getName() + " " + getString(R.string.at) + " " + offerVO.getFormattedFinalPrice() + ", " + getString(R.string.find_this_offer) + " " + getString(R.string.android_link) + " /" + getString(R.string.ios_link));
				// Wrapping the intent in a chooser lets the user pick the sharing app each time.
				startActivity(Intent.createChooser(sendIntent, "send"));
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {
		// Asks the server for fresh offer data every time the screen comes to the front.
		loadData();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Posts the current offer id to offers/one. The "offers/one" tag comes back as the type
	 * argument of hausQueryResponse, which uses it to choose the parsing branch.
	 */
	public void loadData() {
		String url = RoutesConst.getBaseApplicationURL() + "offers/one";
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("offerId", offerVO.getId());
		HausQuery.query(this,null, url,
				this, "offers/one", data,
				null, false);
	}


	/**
	 * Coming back from a stopped state runs onRestart and then onResume, so loadData is called
	 * from both.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadData();
	}
	
	@Override
	public void hausQueryResponse(JSONObject json, String type) {
		JSONObject jsonObject;
		JSONArray jsonArray;
		
		switch (type) {
		case "offers/one":
			// A null reply does nothing, so the progress indicator is left as it was.
			if (json != null) {
				// The list is cleared first so that each reload replaces the conditions instead of
				// adding to them.
				LLGlobalCoditions.removeAllViews();
				try {
					// If "result" is missing, the outer catch runs before offerVO is replaced, so
					// the finally block writes back the previous offer.
					jsonObject = json.getJSONObject("result");
					offerVO = new OfferVO();
					offerVO.setId(jsonObject.optInt("id"));
					offerVO.setName(jsonObject.optString("name"));
					offerVO.setDescription(jsonObject.optString("description"));
					offerVO.setType(jsonObject.optInt("type"));
					offerVO.setDiscount(jsonObject.optInt("discount"));
					offerVO.setInitialPrice(jsonObject.optDouble("initialPrice"));
					offerVO.setSales(jsonObject.optInt("sales"));
					// Missing image names default to the text "null", the same value the sticker
					// check in initAssets looks for.
					offerVO.setImageOne(jsonObject.optString("imageOne", "null"));
					offerVO.setImageTwo(jsonObject.optString("imageTwo", "null"));
					offerVO.setImageThree(jsonObject.optString("imageThree", "null"));
					offerVO.setEstablishmentId(jsonObject.optInt("establishmentId"));
					offerVO.setEstablishmentName(jsonObject.optString("establishmentName"));
					offerVO.setEstablishmentDistance(jsonObject.optDouble("establishmentDistance"));
					offerVO.setEstablishmentStars(jsonObject.optDouble("establishmentStars"));
					offerVO.setCurrency(jsonObject.optString("currency"));
					offerVO.setFinalPrice(jsonObject.optDouble("finalPrice"));
					offerVO.setFormattedInitialPrice(jsonObject.optString("formattedInitialPrice"));
					offerVO.setFormattedFinalPrice(jsonObject.optString("formattedFinalPrice"));
					offerVO.setTimeInfo(jsonObject.optString("timeInfo"));
					offerVO.setHotSale(jsonObject.optInt("hotSale"));
					offerVO.setProductsAvailable(jsonObject.optInt("productsAvailable"));
					offerVO.setSticker(jsonObject.optString("sticker"));
					offerVO.setDelivery(jsonObject.optInt("delivery"));
					offerVO.setEstablishmentWebsite(jsonObject.optString("establishmentWebsite"));
					
					// Each optional section has its own try block. A missing or malformed
					// paymentMethods, observations or resume section only logs and leaves the rest
					// of the offer parsed.
					try {
						JSONObject paymentMethodsJsonObject = jsonObject.getJSONObject("paymentMethods");
							offerVO.setCreditCard(paymentMethodsJsonObject.optInt("creditCard"));
							offerVO.setUserCredits(paymentMethodsJsonObject.optInt("userCredits"));
							offerVO.setDirectStore(paymentMethodsJsonObject.optInt("directStore"));
					} catch (JSONException e) {
						Log.e("JSON_ERROR", "acceptPaymentMethods");
					}
					
					try {
						jsonArray = jsonObject.getJSONArray("observations");
						JSONObject jsonObjectItem;
						for(int i = 0; i < jsonArray.length(); i++)
						{								
							jsonObjectItem = jsonArray.getJSONObject(i);
							MarketAnnounceInfoItem marketAnnounceInfoItem = new MarketAnnounceInfoItem(this,jsonObjectItem.optString("subTitle"),
									jsonObjectItem.optString("description"));
							LLGlobalCoditions.addView(marketAnnounceInfoItem);
						}
					} catch (JSONException e) {
						Log.e("JSON_ERROR", "observations");
					}
					
					try {
						jsonArray = jsonObject.getJSONArray("resume");
						JSONObject jsonObjectItem;
						// The tax list is created only once "resume" is found as an array. If an
						// item fails partway through the loop, the taxes added before it are kept.
						offerVO.setTaxVOs(new ArrayList<TaxVO>());
						for(int i = 0; i < jsonArray.length(); i++)
						{
							TaxVO taxVO = new TaxVO();
							jsonObjectItem = jsonArray.getJSONObject(i);
							taxVO.setName(jsonObjectItem.optString("name"));
							taxVO.setValue(jsonObjectItem.optString("value"));
							offerVO.getTaxVOs().add(taxVO);
						}
					} catch (JSONException e) {
						Log.e("JSON_ERROR", "resume");
					}
					
				} catch (JSONException e) {
					Log.e("JSON_ERROR", "ERROR");
				} finally{
					// Runs after any successful parse or caught JSON error, so the shared offer
					// and the progress indicator are updated either way.
					MainApplication.offerVO = offerVO;
					hausRelativeLayout.hideProgress();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void OnTopBarLeftClick() {
		onBackPressed();
	}
	
}
