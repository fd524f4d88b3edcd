/*
 * Shows the checkout for one offer passed in the launching intent, lets the user pick a quantity
 * and a mix of credits, saved credit card or paying at the store, and posts the purchase. onCreate
 * binds the views, fills them from the offer in initAssert, wires listeners in setup and then
 * loads saved cards. Every network reply arrives in hausQueryResponse and is routed by the tag
 * string passed to HausQuery.query. Quantity is the quantity spinner position plus one, totals
 * come from getValueInMoney, and the credit balance is read from the shared
 * MainApplication.creditVO.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.CreditCardSpinnerAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.OfferInfoItem;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.CreditCardVO;
import dalnevan.com.haus.model.OfferVO;
import dalnevan.com.haus.model.TaxVO;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.util.MetricsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HausQueryListener to receive the card list and purchase replies, and
 * TopBarLeftListener so the top bar's left button acts as back.
 */
public class BuyOffer extends Activity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener{


    private HausRelativeLayout hausRelativeLayout;
    @BindView(R.id.top_bar)protected TopBar topBar;
    private LinearLayout LLAddCreditCard;
    private LinearLayout LLTax;
    private LinearLayout LLCreditCards;
    private LinearLayout LLCredits;
    private HausTextView LBProduct;
    private HausTextView LBPrice;
    private HausTextView LBEstablishment;
    private HausTextView LBTotal;
    private Spinner DBQuantity;
    private Spinner DBCreditCard;
    private RadioButton RBCreditCard;
    private RadioButton RBStore;
    private HausButton BTBuy;
    private LinearLayout RLCreditCard;
    private AppCompatCheckBox CBCredits;
    private  HausTextView LBCredits;

    private ImageView IMGAnnounce;

    /**
     * Parsed from the intent extra; stays null when the activity starts without extras, and the
     * listeners wired in setup read it.
     */
    private OfferVO offerVO;
    /**
     * Saved cards from the last credit-card/all reply; the card spinner's adapter is built from
     * this list, and buyOffer sends a cardId only when it is not empty.
     */
    private ArrayList<CreditCardVO> cards;
    private UserVO userVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_offer);
        // Must run before topBar is used, since it assigns topBar through BuyOffer_ViewBinding;
        // the other views are looked up by hand below.
        ButterKnife.bind(this);

        topBar.setTopBarLeftListener(this);

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        LLAddCreditCard = (LinearLayout) findViewById(R.id.LLAddCreditCard);
        LLTax = (LinearLayout) findViewById(R.id.LLTax);
        LLCredits = (LinearLayout) findViewById(R.id.LLCredits);
        LLCreditCards = (LinearLayout) findViewById(R.id.LLCreditCards);
        RBCreditCard = (RadioButton) findViewById(R.id.RBCreditCard);
        RBStore = (RadioButton) findViewById(R.id.RBStore);
        CBCredits = (AppCompatCheckBox)findViewById(R.id.CBCredits);
        LBCredits = (HausTextView)findViewById(R.id.LBCredits);
        LBProduct = (HausTextView) findViewById(R.id.LBProduct);
        LBPrice = (HausTextView) findViewById(R.id.LBPrice);
        LBEstablishment = (HausTextView) findViewById(R.id.LBEstablishment);
        LBTotal = (HausTextView) findViewById(R.id.LBTotal);
        DBQuantity = (Spinner) findViewById(R.id.DBQuantity);
        DBCreditCard = (Spinner) findViewById(R.id.DBCreditCard);
        IMGAnnounce = (ImageView) findViewById(R.id.announce_image);
        BTBuy = (HausButton) findViewById(R.id.BTBuy);
        RLCreditCard  = (LinearLayout) findViewById(R.id.RLCreditCard);

        userVO = MainApplication.userVO;

        if(getIntent().getExtras()!= null) {
            // The extra's key is the class's simple name and its value is the offer as
            // Gson-readable JSON.
            String offer = getIntent().getExtras().getString(OfferVO.class.getSimpleName());
            offerVO = new Gson().fromJson(offer, OfferVO.class);
            initAssert();
            fillSpinner(offerVO.getProductsAvailable());
        }

        cards = new ArrayList<>();
        setup();

        // Loads saved cards asynchronously; the card views are settled later in hausQueryResponse.
        getAllCards();

    }

    /**
     * Applies the offer's flags, each compared with 1, to show or hide payment options, then fills
     * the labels, the image and the tax rows.
     */
    private void initAssert(){

        if(offerVO.getDelivery() == 1){
            RBStore.setText(R.string.payment_on_delivery);
        }

        if(offerVO.getCreditCard() == 1){
            LLAddCreditCard.setVisibility(View.VISIBLE);
            RLCreditCard.setVisibility(View.VISIBLE);
        }else{
            LLAddCreditCard.setVisibility(View.GONE);
            RLCreditCard.setVisibility(View.GONE);
        }

        if(offerVO.getDirectStore() == 1){
            RBStore.setVisibility(View.VISIBLE);
        }else{
            RBStore.setVisibility(View.GONE);
        }

        // The balance check that follows runs last, so a positive balance shows the credit views
        // and a zero balance hides them whatever this flag says.
        if(offerVO.getUserCredits() == 1){
            CBCredits.setVisibility(View.VISIBLE);
            LLCredits.setVisibility(View.VISIBLE);
        }else{
            CBCredits.setVisibility(View.GONE);
            LLCredits.setVisibility(View.GONE);
        }

        if(MainApplication.creditVO.getCredits() > 0 ){
            LBCredits.setText(MainApplication.creditVO.getFormattedCredits());
            LLCredits.setVisibility(View.VISIBLE);
            CBCredits.setVisibility(View.VISIBLE);
        }else {
            LLCredits.setVisibility(View.GONE);
            CBCredits.setVisibility(View.GONE);
        }

        LBEstablishment.setText(offerVO.getEstablishmentName());

        LBProduct.setText(offerVO.getName());
        // Unit price and initial total both use quantity 1; for a final price of 12.6, rounding
        // gives 13 and the label reads the currency, a space and 13.0.
        LBPrice.setText(offerVO.getCurrency() + " " + getValueInMoney(1));

        LBTotal.setText(offerVO.getCurrency() + " " + getValueInMoney(1));

        // Picks the first of the three image names that is not the literal text null; if all three
        // are, url stays empty and the default drawable is shown.
        String url = "";
        if(!offerVO.getImageOne().equals("null")) {
            url = RoutesConst.getBaseApplicationURLImages() + "offerimages/" + offerVO.getImageOne();
        }else if(!offerVO.getImageTwo().equals("null")) {
            url = RoutesConst.getBaseApplicationURLImages() + "offerimages/" + offerVO.getImageTwo();
        }else if(!offerVO.getImageThree().equals("null")) {
            url = RoutesConst.getBaseApplicationURLImages() + "offerimages/" + offerVO.getImageThree();
        }

        if(!url.isEmpty()){
            Glide.with(this).load(url).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false leaves Glide to show the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    // Sets the bitmap directly; returning false still lets Glide put it into the
                    // target as well.
                    IMGAnnounce.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.img_market_announce_defaut).error(R.drawable.img_market_announce_defaut).into(IMGAnnounce);
        }else{
            IMGAnnounce.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_market_announce_defaut));
        }

        // Adds one OfferInfoItem row per tax to LLTax; a null or empty tax list hides the section.
        if(offerVO.getTaxVOs() != null){
            if(offerVO.getTaxVOs().size() > 0){
                LLTax.setVisibility(View.VISIBLE);
                for(TaxVO tax : offerVO.getTaxVOs()){
                    OfferInfoItem offerInfoItem = new OfferInfoItem(this,tax.getName(),tax.getValue());
                    LLTax.addView(offerInfoItem);
                }
            }else{
                LLTax.setVisibility(View.GONE);
            }
        }else{
            LLTax.setVisibility(View.GONE);
        }





    }

    private void setup(){
        LLAddCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyOffer.this, RegisterCreditCard.class);
                // Request code 1 is matched in onActivityResult, which reloads the cards when a
                // card was registered.
                startActivityForResult(intent,1);
            }
        });

        //Spinner order offer
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position p means quantity p+1; at a final price of 12.6, position 2
                // gives 3 × 12.6 = 37.8, rounded to 38.
                LBTotal.setText(offerVO.getCurrency() + " " + getValueInMoney(position + 1));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        DBQuantity.setOnItemSelectedListener(onItemSelectedListener);

        //spinner credit card
        AdapterView.OnItemSelectedListener onItemSelectedListener2 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the credit balance can't cover the total for the current quantity, picking
                // a card switches payment to the card radio.
                double total = getValueInMoney(DBQuantity.getSelectedItemPosition() + 1);

                if(MainApplication.creditVO.getCredits() < total){
                    RBCreditCard.setChecked(true);
                    RBStore.setChecked(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        DBCreditCard.setOnItemSelectedListener(onItemSelectedListener2);

        BTBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyOffer();
            }
        });

        RBCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two radios are kept exclusive by hand in these click listeners.
                RBStore.setChecked(false);
            }
        });

        RBStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBStore.setChecked(true);
                RBCreditCard.setChecked(false);
            }
        });

        CBCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the balance covers the whole total, credits pay alone: both radios are
                // cleared and locked. Unchecking only unlocks them, leaving both unchecked until
                // the user picks one.
                if(CBCredits.isChecked()){
                    double total = getValueInMoney(DBQuantity.getSelectedItemPosition() + 1);
                    if(MainApplication.creditVO.getCredits()  >= total){
                        RBCreditCard.setChecked(false);
                        RBStore.setChecked(false);
                        RBCreditCard.setClickable(false);
                        RBStore.setClickable(false);

                    }

                }else{
                    RBCreditCard.setClickable(true);
                    RBStore.setClickable(true);
                }
            }
        });

        // Paying at the store is the default choice.
        RBStore.setChecked(true);
    }


    public Double getValueInMoney(int qt){

        // Math.round returns a long, so totals are whole numbers held in a double, with halves
        // rounded up: 2.5 × 1 gives 3.
        double total = Math.round( (offerVO.getFinalPrice() * qt));
        return total;
    }

    public Locale getCurrentLocale(){
        // From API 24 the first entry of the configuration's locale list, before that its single
        // locale field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return getResources().getConfiguration().getLocales().get(0);
        } else{
            return getResources().getConfiguration().locale;
        }
    }

    private void fillSpinner(int quantity){
        ArrayList<Integer> integerArrayList = new ArrayList<>();
        // Values run from 1 to quantity − 1, so 5 available gives the choices 1 to 4; with 1 or
        // less the list is empty, the spinner has no selection, getSelectedItemPosition returns -1
        // and callers compute quantity 0.
        for (int i = 1; i < quantity; i++) {
            integerArrayList.add(i);
        }

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_dropdown_item, integerArrayList);
        DBQuantity.setAdapter(adapter);
    }

    private void getAllCards(){
        String url = RoutesConst.getBaseApplicationURL() + "credit-card/all";
        Map<String, Object> params = new HashMap<>();
        // The tag "credit-card/all" comes back as the url argument of hausQueryResponse and
        // selects its branch.
        HausQuery.query(this,null,url, this, "credit-card/all", params,null,false);
    }

    private void buyOffer(){
        String url = RoutesConst.getBaseApplicationURL() + "coupons/create";
        Map<String, Object> params = new HashMap<>();

        // Payment counts as chosen when either radio is checked, or when credits are checked and
        // the balance covers the total for the chosen quantity.
        boolean isPaymentAproved = false;

        if(RBCreditCard.isChecked()){
            isPaymentAproved = true;
        }

        if(RBStore.isChecked()){
            isPaymentAproved = true;
        }

        if(CBCredits.isChecked()){
            int quantity = DBQuantity.getSelectedItemPosition() + 1;
            double value1 =  getValueInMoney(quantity) ;
            if(MainApplication.creditVO.getCredits() >= value1){
                isPaymentAproved = true;
            }
        }

        if(isPaymentAproved){
            params.put("offerId",offerVO.getId());
            params.put("quantity",DBQuantity.getSelectedItemPosition() + 1);
            // Each method goes as a 1/0 flag, so credits can be sent together with a card or with
            // paying at the store.
            params.put("payUseCredits",CBCredits.isChecked() ? 1 : 0);
            params.put("payUseCreditCard",RBCreditCard.isChecked() ? 1 : 0);
            params.put("payUseDirectEstablishment",RBStore.isChecked() ? 1 : 0);
            // The selected card's id is sent whenever any saved card exists, even if the card
            // radio is not checked.
            if(cards.size() > 0 ){
                params.put("cardId",((CreditCardVO)DBCreditCard.getSelectedItem()).getId());
            }

            // The progress shown here is hidden in the coupons/create branch of hausQueryResponse.
            hausRelativeLayout.showProgress(getString(R.string.processing_purchase));
            HausQuery.query(this,null,url, this, "coupons/create", params,getString(R.string.processing_purchase),true,true);
            MetricsUtil.sendMetaData(this,"ACTION_FINISH_PURCHASE");

        }else{
            showUnsucessDialog(R.string.Select_at_least_one_form_of_payment,R.string.alert_advise_title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from RegisterCreditCard, launched with code 1, triggers a
        // reload.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                getAllCards();
            }
        }
    }

    private void showUnsucessDialog(int id,int title){
        // Final so the OK listener can dismiss it; id and title are string resource ids.
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_unsucess_buy, null);
        dialogBuilder.setView(dialogView);

        LinearLayout LLOk = (LinearLayout) dialogView.findViewById(R.id.LLOk);
        TextView LBText = (HausTextView) dialogView.findViewById(R.id.LBText);
        TextView LBTitle = (HausTextView) dialogView.findViewById(R.id.title_text);
        LBText.setText(getString(id));
        LBTitle.setText(getString(title));

        LLOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.show();

    }

    @Override
    public void hausQueryResponse(JSONObject resultFull, String url) {


        switch (url){
            case "credit-card/all":
                if(resultFull!= null) {
                    try {
                        // Cleared first so a reload after adding a card doesn't duplicate entries.
                        cards.clear();
                        JSONArray itens = resultFull.getJSONArray("result");
                        for (int i = 0; i < itens.length(); i++) {
                            JSONObject cardResultObject = itens.getJSONObject(i);
                            CreditCardVO creditCardVO = new CreditCardVO();
                            // optInt and optString yield 0 or an empty string for missing fields,
                            // so only a missing result array throws here.
                            creditCardVO.setId(cardResultObject.optInt("id"));
                            creditCardVO.setCardMaskNum(cardResultObject.optString("cardMaskNum"));
                            creditCardVO.setExpMonth(cardResultObject.optString("expMonth"));
                            creditCardVO.setExpYear(cardResultObject.optString("expYear"));
                            creditCardVO.setCardFlag(cardResultObject.optString("cardFlag"));
                            creditCardVO.setCardType(cardResultObject.optString("cardType"));
                            creditCardVO.setDateCreated(cardResultObject.optString("dateCreated"));
                            cards.add(creditCardVO);
                        }
                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    } finally {
                        // Runs even after a parse failure, applying whatever cards were read
                        // before it.
                        hausRelativeLayout.hideProgress();
                        // With cards, the spinner row shows and LLCreditCards hides; without any,
                        // the reverse.
                        if(cards.size() > 0) {
                            RLCreditCard.setVisibility(View.VISIBLE);
                            // Replacing the adapter rebuilds the spinner from the refreshed list.
                            DBCreditCard.setAdapter(null);
                            DBCreditCard.setAdapter(new CreditCardSpinnerAdapter(this, cards));
                            LLCreditCards.setVisibility(View.GONE);
                        }else{
                            RLCreditCard.setVisibility(View.GONE);
                            LLCreditCards.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            case "coupons/create":

                if(resultFull!= null) {
                    try {
                        String status = resultFull.getString("status");

                        switch (status){
                            case "SUCCESS":
                                // Opens MainActivity with the success flag and the new coupon id,
                                // which is 0 if result lacks it.
                                Intent intent = new Intent(this,MainActivity.class);
                                intent.putExtra(IntentActionsConst.SHOW_OFFER_SUCESS,true);
                                intent.putExtra("couponId",resultFull.getJSONObject("result").optInt("couponId"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                break;
                            case "OFFER_NOT_FOUND":
                                showUnsucessDialog(R.string.offer_not_find,R.string.unsucess_buy_title);
                                break;
                            case "OFFER_HAS_FINISHED":
                                showUnsucessDialog(R.string.offer_has_finished,R.string.unsucess_buy_title);
                                break;
                            case "OFFER_STOCK_OUT":
                                showUnsucessDialog(R.string.offer_stock_out,R.string.unsucess_buy_title);
                                break;
                            case "ERROR_WITH_CREDIT_CARD":
                                showUnsucessDialog(R.string.error_with_credit_card,R.string.unsucess_buy_title);
                                break;
                            // Any unknown status gets the generic failure message.
                            default:
                                showUnsucessDialog(R.string.unsucess_buy_text,R.string.unsucess_buy_title);
                                break;
                        }


                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    } finally {
                        // Hides the progress shown by buyOffer whatever the status.
                        hausRelativeLayout.hideProgress();
                    }
                }
                break;
        }
    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
