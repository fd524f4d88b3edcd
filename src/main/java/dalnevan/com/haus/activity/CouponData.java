/*
 * Shows one coupon. onCreate finds the views, starts a progress indicator and, when the launching
 * intent has extras, asks the server for the coupon whose id is in "couponId". The answer arrives
 * in hausQueryResponse, which copies the coupon JSON into a new CouponVO. Only then does it run
 * initAssets, initListeners and getImage, since all three read that shared couponVO. The progress
 * indicator is hidden once the coupon object has been read or has failed to parse, and the top
 * bar's left control acts like the back button.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.CouponVO;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponData extends Activity implements HausQuery.HausQueryListener,TopBar.TopBarLeftListener {
    /**
     * Set by ButterKnife.bind in onCreate through CouponData_ViewBinding; the other views are
     * found by hand below.
     */
    @BindView(R.id.top_bar)
    protected TopBar topBar;

    private HausRelativeLayout hausRelativeLayout;
    private HausTextView LBTitle,LBProduct,LBPrice,LBEstablishment,LBValid,
            LBStatus,LBQrCode,LBDirection,LBCreditCard,LBCredits,LBQuantity,
            LBEstablishmentAddress,LBEstablishmentTelefone;
    /**
     * Null until the server answer is parsed; initAssets, initListeners, getImage and the click
     * handlers only read it after that point.
     */
    private CouponVO couponVO;
    private ImageView IMGAnnounce,IMGGmaps;
    private LinearLayout LLDirection,LLPhone,LLCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_data);
        // Must follow setContentView so topBar can be found in the inflated layout.
        ButterKnife.bind(this);

        topBar.setTopBarLeftListener(this);
        hausRelativeLayout = (HausRelativeLayout) findViewById( R.id.haus_relative );
        LBTitle = (HausTextView)findViewById(R.id.title_text);
        LBProduct = (HausTextView)findViewById(R.id.LBProduct);
        LBPrice= (HausTextView)findViewById(R.id.LBPrice);
        LBEstablishment=(HausTextView)findViewById(R.id.LBEstablishment);
        LBValid=(HausTextView)findViewById(R.id.LBValid);
        LBStatus=(HausTextView)findViewById(R.id.LBStatus);
        LBQrCode=(HausTextView)findViewById(R.id.LBQrCode);
        LBDirection=(HausTextView)findViewById(R.id.LBDirection);
        LBCreditCard=(HausTextView)findViewById(R.id.LBCreditCard);
        LBCredits=(HausTextView)findViewById(R.id.LBCredits);
        LBQuantity=(HausTextView)findViewById(R.id.LBQuantity);
        LBEstablishmentAddress =(HausTextView)findViewById(R.id.LBEstablishmentAddress);
        LBEstablishmentTelefone =(HausTextView)findViewById(R.id.LBEstablishmentTelefone);

        IMGAnnounce =(ImageView)findViewById(R.id.announce_image);
        IMGGmaps =(ImageView)findViewById(R.id.IMGGmaps);

        LLDirection = (LinearLayout)findViewById(R.id.LLDirection) ;
        LLPhone = (LinearLayout)findViewById(R.id.LLPhone) ;
        LLCall = (LinearLayout)findViewById(R.id.LLCall) ;


        // Stays visible until hausQueryResponse hides it after reading the coupon.
        hausRelativeLayout.showProgress();

        // Without extras no request is sent. If extras exist but lack "couponId", Bundle.getInt
        // yields 0 and that id is requested.
        if (getIntent().getExtras() != null) {
            getCoupon(getIntent().getExtras().getInt("couponId"));
        }
    }
    private void initAssets(){
        // For delivery value 1 the direction row is relabelled as a website link, matching the
        // website branch in initListeners.
        if (couponVO.getDelivery() == 1){
            LBDirection.setText(getText(R.string.go_to_website));
            IMGGmaps.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.img_site_web));
        }

        String firstName;
        // Takes the text before the first space as the first name. For "Ana Maria Silva" the first
        // space is at index 3, so substring(0, 3) gives "Ana" and the title reads the greeting, a
        // space, then "Ana,". A name with no space is used whole.
        if(MainApplication.userVO.getName().contains(" ")){
            firstName = MainApplication.userVO.getName().substring(0,MainApplication.userVO.getName().indexOf(" "));
        }else{
            firstName = MainApplication.userVO.getName();
        }
        LBTitle.setText(getResources().getString(R.string.hi_without_punctuation)+" "+firstName+",");

        LBProduct.setText(couponVO.getOfferName());
        LBPrice.setText(couponVO.getAmountFormatted());
        LBEstablishment.setText(couponVO.getEstablishmentName());
        LBValid.setText(couponVO.getTimeInfo());
        // ORs the underline into the existing paint flags instead of replacing them, so the
        // label's other flags are kept.
        LBDirection.setPaintFlags(LBDirection.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        LBQrCode.setText(couponVO.getCode());
        LBCreditCard.setText(couponVO.getPayByCreditCardAmountFormatted());
        LBCredits.setText(couponVO.getPayByCreditsAmountFormatted());
        LBQuantity.setText(String.valueOf(couponVO.getQuantity()));
        LBEstablishmentAddress.setText(couponVO.getEstablishmentAddress());
        // Hides both phone rows when the phone is empty or the text "null"; otherwise fills in the
        // number.
        if(couponVO.getEstablishmentPhone().equals("")||couponVO.getEstablishmentPhone().equals("null")){
            LLPhone.setVisibility(View.GONE);
            LLCall.setVisibility(View.GONE);
        }else{
            LBEstablishmentTelefone.setText(couponVO.getEstablishmentPhone());
        }
        // Maps the last transaction type to a status label: 1 pay at establishment, 2 paid, 3
        // delivered, 4 canceled, 5 refunded. A 0 from a missing field, or any other value, shows
        // the unknown label.
        switch(couponVO.getLastTypeTransaction()){
            case 1:
                LBStatus.setText(getResources().getString(R.string.pay_at_establishment));
                break;
            case 2:
                LBStatus.setText(getResources().getString(R.string.paid));
                break;
            case 3:
                LBStatus.setText(getResources().getString(R.string.delivered));
                break;
            case 4:
                LBStatus.setText(getResources().getString(R.string.canceled));
                break;
            case 5:
                LBStatus.setText(getResources().getString(R.string.refunded));
                break;
            default:
                LBStatus.setText(getResources().getString(R.string.unknown));
        }
    }
    private void initListeners(){
        LLCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefixes "tel:+" to the stored phone, so a stored 123456 becomes tel:+123456;
                // ACTION_DIAL only prefills the dialer and leaves placing the call to the user.
                Uri call = Uri.parse("tel:+" + couponVO.getEstablishmentPhone());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, call);
                startActivity(callIntent);
                MetricsUtil.sendMetaData(CouponData.this, "ACTION_BUTTON_CLICK_MARKET_INBOX_PHONE_CALL");
            }
        });
        // Delivery value 1 links the direction row to the establishment website when one is set
        // and hides the row otherwise. Any other value opens navigation to the coupon's
        // coordinates.
        if (couponVO.getDelivery() == 1){
            if(!couponVO.getEstablishmentWebsite().equals("null")&&!couponVO.getEstablishmentWebsite().equals("")) {

                LLDirection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the browser from the application's current activity, and only
                        // when ScreenUtil reports that activity valid.
                        if (ScreenUtil.isActivityValid(MainApplication.getCurrentActivity())) {

                            try {

                                String url = couponVO.getEstablishmentWebsite();

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                MainApplication.getCurrentActivity().startActivity(intent);

                            } catch (Exception e) {
                                // Any failure to open the URL, such as no app handling it, is
                                // swallowed and printed only when RoutesConst.debug is set.
                                if (RoutesConst.debug) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });
            }else{
                LLDirection.setVisibility(View.GONE);
            }
        }else{
            LLDirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String lat = String.valueOf(couponVO.getLat());
                    String lng = String.valueOf(couponVO.getLng());

                    // Builds the navigation URI from the coordinates as text; lat -23.5 and lng
                    // -46.6 give "google.navigation:q=-23.5,-46.6".
                    Uri gmmIntentUri = Uri.parse("google.navigation:q="+lat+","+lng);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricts the intent to the Google Maps package. resolveActivity returns
                    // null when that app is absent, and the tap then does nothing instead of
                    // throwing ActivityNotFoundException.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });
        }

    }
    private void getCoupon( int id ) {
        String url = RoutesConst.getBaseApplicationURL()+"coupons/one";
        Map<String, Object> params = new HashMap<>();
        params.put("couponId", id);

        // Passes the route string as a tag; the response comes back to hausQueryResponse with the
        // same "coupons/one" route, which is how the callback recognises this answer.
        HausQuery.query( this, hausRelativeLayout, url, this, "coupons/one", params, null, false);
    }
    private void getImage(){
        String userImageURL = RoutesConst.getBaseApplicationURLImages() + "offerimages/" + couponVO.getImage();
        // Loads the offer image as a bitmap into IMGAnnounce, showing the default announce
        // drawable while loading and on error. Both listener methods return false, so Glide still
        // does its own handling: on failure it shows the error drawable, and on success it also
        // puts the bitmap set here into the same view.
        Glide.with(this)
                .load(userImageURL)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        IMGAnnounce.setImageBitmap(resource);
                        return false;
                    }
                })
                .placeholder(R.drawable.img_market_announce_defaut)
                .error(R.drawable.img_market_announce_defaut)
                .into(IMGAnnounce);
    }
    @Override
    public void hausQueryResponse(JSONObject json, String route) {
        // Only the "coupons/one" route is handled; other routes pass through without effect.
        switch( route ) {
            case "coupons/one":
                // Parsing and hiding the progress indicator both happen only for a non-null body.
                if( json != null ) {
                    try {

                        // getJSONObject throws when "coupon" is missing, which jumps to the catch.
                        // Every field after it uses opt getters, which give 0, NaN or an empty
                        // string for missing keys instead of throwing.
                        JSONObject couponResult = json.getJSONObject("coupon");
                        couponVO = new CouponVO();
                        couponVO.setId(couponResult.optInt("id"));
                        couponVO.setCode(couponResult.optString("code"));
                        couponVO.setPaymentMethod(couponResult.optInt("paymentMethod"));
                        couponVO.setQuantity(couponResult.optInt("quantity"));
                        couponVO.setAmount(couponResult.optInt("amount"));
                        couponVO.setOfferId(couponResult.optInt("offerId"));
                        couponVO.setOfferName(couponResult.optString("offerName"));
                        couponVO.setDateFinish(couponResult.optString("dateFinish"));
                        couponVO.setImage(couponResult.optString("image"));
                        couponVO.setEstablishmentId(couponResult.optInt("establishmentId"));
                        couponVO.setEstablishmentName(couponResult.optString("establishmentName"));
                        couponVO.setLat(couponResult.optDouble("lat"));
                        couponVO.setLng(couponResult.optDouble("lng"));
                        couponVO.setCurrency(couponResult.optString("currency"));
                        couponVO.setLastTypeTransaction(couponResult.optInt("lastTypeTransaction"));
                        couponVO.setPayByCreditsAmount(couponResult.optInt("payByCreditsAmount"));
                        couponVO.setPayByDirectEstablishmentAmount(couponResult.optInt("payByDirectEstablishmentAmount"));
                        couponVO.setPayByCreditCardAmount(couponResult.optInt("payByCreditCardAmount"));
                        couponVO.setAmountFormatted(couponResult.optString("amountFormatted"));
                        couponVO.setPayByCreditsAmountFormatted(couponResult.optString("payByCreditsAmountFormatted"));
                        couponVO.setPayByDirectEstablishmentAmountFormatted(couponResult.optString("payByDirectEstablishmentAmountFormatted"));
                        couponVO.setPayByCreditCardAmountFormatted(couponResult.optString("payByCreditCardAmountFormatted"));
                        couponVO.setTimeInfo(couponResult.optString("timeInfo"));
                        couponVO.setEstablishmentAddress(couponResult.optString("establishmentAddress"));
                        couponVO.setEstablishmentPhone(couponResult.optString("establishmentPhone"));
                        couponVO.setDelivery(couponResult.optInt("delivery"));
                        couponVO.setEstablishmentWebsite(couponResult.optString("establishmentWebsite"));

                        // All three calls read couponVO, so they must stay after it is fully
                        // populated.
                        initAssets();
                        initListeners();
                        getImage();

                    } catch (JSONException e) {
                        // a response without a coupon object is ignored
                    } finally {
                        // A finally block, so it runs after success or after any exception thrown
                        // in the try block.
                        hausRelativeLayout.hideProgress();
                    }
                }

                break;
        }
    }

    @Override
    public void OnTopBarLeftClick() {
        // The top bar's left control behaves the same as the system back button.
        onBackPressed();
    }
}
