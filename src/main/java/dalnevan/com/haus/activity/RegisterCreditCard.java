/*
 * Collects a card holder name, card number, expiry date and security code, checks them as the user
 * types and again on save, and posts them to the backend's credit-card/save route. Text watchers
 * give live feedback: the number field picks a brand icon from its first two digits and shows a
 * check icon once a long enough number passes NumberUtil.isValidCard, while the date field appends
 * the slash after a two-digit month. saveCard counts failed checks and sends the request only when
 * that count is zero. The reply comes back through hausQueryResponse, which on status 1 builds a
 * CreditCardVO, returns it as JSON in the result intent and closes the screen.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.CreditCardVO;
import dalnevan.com.haus.model.OfferVO;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.NumberUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the HausQuery listener, so the save reply arrives in hausQueryResponse,
 * keyed by the same route string that saveCard passes to HausQuery.query.
 */
public class RegisterCreditCard extends Activity implements HausQuery.HausQueryListener {
    //Controls
    private LinearLayout LLBack;
    /**
     * Root layout passed to HausQuery with the save request; hausQueryResponse later calls
     * hideProgress on it.
     */
    private HausRelativeLayout hausRelativeLayout;
    private ImageView IMGCard;
    /**
     * Visible only while the typed number is longer than 13 characters and passes
     * NumberUtil.isValidCard.
     */
    private ImageView IMGChecked;
    private EditText TXCardName;
    private EditText TXCardNumber;
    private EditText TXCardDate;
    private EditText TXCcv;
    private HausButton BTSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call, or every lookup below returns
        // null.
        setContentView(R.layout.activity_register_credit_card);
        hausRelativeLayout = (HausRelativeLayout)findViewById(R.id.haus_relative);
        LLBack = (LinearLayout)findViewById(R.id.back_linear);
        TXCardName = (EditText) findViewById(R.id.TXCardName);
        TXCardNumber = (EditText) findViewById(R.id.TXCardNumber);
        TXCardDate = (EditText) findViewById(R.id.TXCardDate);
        TXCcv = (EditText) findViewById(R.id.TXCcv);
        IMGCard = (ImageView) findViewById(R.id.IMGCard);
        IMGChecked = (ImageView) findViewById(R.id.IMGChecked);
        BTSave = (HausButton) findViewById(R.id.BTSave);
        if(getIntent().getExtras() != null){
            getIntent().getExtras().getString(OfferVO.class.getSimpleName());
        }
        // Listeners are attached only after every field is assigned, because the watchers and
        // click handlers dereference those fields.
        initListeners();
    }

    /********* Init and set listeners ************/
    private void initListeners(){
        LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        BTSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCard();
            }
        });

        // Formats the expiry as "MM/YY" while typing, and re-checks the full date once the year is
        // complete.
        TXCardDate.addTextChangedListener(new TextWatcher() {
            // Text from the previous change; it separates typing forward to two characters from
            // deleting back to two characters out of "MM/".
            String lastText = "";
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing "0" then "1" gives "01" with lastText "0", so the month is checked and
                // "01/" is produced; backspacing from "01/" to "01" leaves lastText as "01/", so
                // no slash is added and the user can keep deleting.
                if(editable.toString().length() == 2 && !lastText.contains("/")){
                    validadeDate(editable.toString());
                    TXCardDate.setText(TXCardDate.getText().toString()+"/");
                    // Moves the cursor past the inserted slash so the year digits follow it.
                    TXCardDate.setSelection(TXCardDate.length());
                }
                lastText = editable.toString();
                // More than four characters means the two year digits are present, so the year is
                // checked as soon as it is typed.
                if(editable.length() > 4){
                    validadeDate(editable.toString());
                }
            }
        });

        // Swaps the brand icon and toggles the check icon as the card number changes.
        TXCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().length() == 2){
                    // The brand is chosen only when exactly two characters are present: 34 or 37
                    // gives amex, 51 to 55 and 22 to 27 give master card, any number starting with
                    // 4 gives visa, and anything else gives the unknown icon. For example "52"
                    // gives master card; later digits leave that choice in place.
                    if (editable.charAt(0) == '3' && (editable.charAt(1) == '4' || editable.charAt(1) == '7')) {
                        IMGCard.setImageDrawable(ContextCompat.getDrawable(RegisterCreditCard.this, R.drawable.amex_card));//American express
                    } else if (editable.charAt(0) == '5' && (editable.charAt(1) == '1' || editable.charAt(1) == '2'
                            || editable.charAt(1) == '3' || editable.charAt(1) == '4' || editable.charAt(1) == '5')) {
                        IMGCard.setImageDrawable(ContextCompat.getDrawable(RegisterCreditCard.this, R.drawable.master_card));//master card
                    } else if (editable.charAt(0) == '2' && (editable.charAt(1) == '2' || editable.charAt(1) == '3'
                            || editable.charAt(1) == '4' || editable.charAt(1) == '5' || editable.charAt(1) == '6' || editable.charAt(1) == '7')) {
                        IMGCard.setImageDrawable(ContextCompat.getDrawable(RegisterCreditCard.this, R.drawable.master_card));//master card more
                    } else if (editable.charAt(0) == '4') {
                        IMGCard.setImageDrawable(ContextCompat.getDrawable(RegisterCreditCard.this, R.drawable.visa_card));//visa
                    }else{
                        IMGCard.setImageDrawable(ContextCompat.getDrawable(RegisterCreditCard.this, R.drawable.unknow_credit_card));
                    }
                }
                // Clearing back below two characters resets the icon, so a new prefix is matched
                // again once two digits are typed.
                if(editable.toString().length() < 2){
                    IMGCard.setImageDrawable(ContextCompat.getDrawable(RegisterCreditCard.this, R.drawable.unknow_credit_card));
                }

                // Numbers of 13 characters or fewer always hide the check without calling
                // isValidCard.
                if(editable.toString().length() > 13){
                    if(NumberUtil.isValidCard(editable.toString())){
                        IMGChecked.setVisibility(View.VISIBLE);
                    }else{
                        IMGChecked.setVisibility(View.GONE);
                    }
                }else{
                    IMGChecked.setVisibility(View.GONE);
                }
            }
        });
    }

    /********* Helpers ************/
    private boolean validadeDate(String date){
        // Returns true only for a complete "MM/YY" whose month is at most 12 and whose year is not
        // below the current two-digit year. For example "13/30" sets the invalid_date error and
        // returns false, "05/1" fails silently because it is shorter than five characters, and a
        // non-numeric month makes the parse throw and returns false with no error. Empty input
        // returns false.
        boolean result = false;
        if(date.length() > 0) {
            int valid = 0;
            try {
                // A single character makes substring throw; the catch below turns that into false.
                int month = Integer.valueOf(date.substring(0, 2));
                if (month > 12) {
                    TXCardDate.setError(getResources().getString(R.string.invalid_date));
                    valid ++;
                }

                if (date.length() > 4) {
                    // Takes the characters at positions 3 and 4, skipping whatever sits at
                    // position 2.
                    int year = Integer.valueOf(date.substring(3, 5));
                    // Only the last two digits of the current year are used, so they can be
                    // compared with the two-digit year typed in the field.
                    int actualyYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
                    if (year < actualyYear) {
                        TXCardDate.setError(getResources().getString(R.string.invalid_date));
                        valid ++;
                    }
                }
            }catch (Exception error){
                return false;
            }
            // A short date counts as a failure but sets no error, so a partial entry is not
            // flagged while the user is still typing.
            if (date.length() < 5) {
                valid ++;
            }
            result = valid == 0;
        }
        return result;
    }

    /**
     * Runs every check without stopping at the first failure, so each bad field shows its error at
     * once; valid counts the failures. The security code is only checked for being non-blank.
     */
    private void saveCard(){
        int valid = 0;
        if(StringUtil.isBlank(StringUtil.trim(TXCardName))){
            valid ++;
            TXCardName.setError(getResources().getString(R.string.required_field));
        }

        if(StringUtil.isBlank(StringUtil.trim(TXCardNumber))){
            valid ++;
            TXCardNumber.setError(getResources().getString(R.string.required_field));
        }else if(!NumberUtil.isValidCard(TXCardNumber.getText().toString())){
            valid ++;
            TXCardNumber.setError(getResources().getString(R.string.credit_card_number_invalid));
        }

        if(StringUtil.isBlank(StringUtil.trim(TXCardDate))){
            valid ++;
            TXCardDate.setError(getResources().getString(R.string.required_field));
        }else{
            // validadeDate sets its own error for a bad month or a past year; a date too short to
            // hold a year fails without an error.
            if(!validadeDate(TXCardDate.getText().toString())){
                valid ++;
            }
        }

        if(StringUtil.isBlank(StringUtil.trim(TXCcv))){
            valid ++;
            TXCcv.setError(getResources().getString(R.string.required_field));
        }


        if(valid == 0){
            // Call services
            String url =  RoutesConst.getBaseApplicationURL()+"credit-card/save";
            Map<String,Object> params = new HashMap<>();
            params.put("cardNum",TXCardNumber.getText().toString());
            // validadeDate has already parsed these same two substrings without throwing, so these
            // conversions succeed here.
            params.put("expMonth",Integer.valueOf(TXCardDate.getText().toString().substring(0,2)));
            params.put("expYear",Integer.valueOf(TXCardDate.getText().toString().substring(3,5)));
            params.put("cvv",TXCcv.getText().toString());
            params.put("cardHolderName",TXCardName.getText().toString());
            // The "credit-card/save" type string is what hausQueryResponse switches on to
            // recognise this reply.
            HausQuery.query(this, hausRelativeLayout,url,this,"credit-card/save",params,null,false);
            // The metric is sent as soon as the request is issued, before any reply is known.
            MetricsUtil.sendMetaData(this,"ACTION_REGISTER_CREDIT_CARD");
        }
    }

    /**
     * Shows a dialog whose message comes from the given string resource; its OK area only
     * dismisses it, leaving this screen open so the user can correct the card and save again.
     */
    private void showUnsucessDialog(int stringId){
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_unsucess_buy, null);
        dialogBuilder.setView(dialogView);
        LinearLayout LLOk = (LinearLayout) dialogView.findViewById(R.id.LLOk);
        HausTextView LBText = (HausTextView)dialogView.findViewById(R.id.LBText);
        LBText.setText(getString(stringId));

        LLOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /***********Interface***********/
    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        // Only the save route is handled here; any other type string is ignored.
        switch (type){
            case "credit-card/save":
                if(json != null){
                    try{
                        // Status 1 means the card was saved; every other status value shows the
                        // failure dialog.
                        if(json.getInt("status") == 1){//Save with success
                            // getJSONObject throws if "card" is missing, which lands in the catch;
                            // the opt calls below fall back to 0 or an empty string for missing
                            // keys.
                            JSONObject cardResultObject = json.getJSONObject("card");
                            CreditCardVO creditCardVO = new CreditCardVO();
                            creditCardVO.setId(cardResultObject.optInt("id"));
                            // The response's "name" value is stored as the masked card number.
                            creditCardVO.setCardMaskNum(cardResultObject.optString("name"));
                            creditCardVO.setExpMonth(cardResultObject.optString("expMonth"));
                            creditCardVO.setExpYear(cardResultObject.optString("expYear"));
                            creditCardVO.setCardFlag(cardResultObject.optString("cardFlag"));
                            creditCardVO.setCardType(cardResultObject.optString("cardType"));
                            creditCardVO.setDateCreated(cardResultObject.optString("dateCreated"));
                            Intent returnIntent = new Intent();
                            // The card is passed back as Gson JSON under the CreditCardVO simple
                            // class name, together with RESULT_OK for the activity that started
                            // this one.
                            returnIntent.putExtra(CreditCardVO.class.getSimpleName(),new Gson().toJson(creditCardVO));
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }else{
                            showUnsucessDialog(R.string.unsucess_card_text);
                        }
                    }catch (JSONException jsonError){
                        Log.e(RegisterCreditCard.class.getSimpleName(),"ERROR");
                    }finally {
                        // Runs after success, after a failure status and after a JSON error alike,
                        // so the progress indicator is hidden in each of those cases.
                        hausRelativeLayout.hideProgress();
                    }
                }
                break;

        }
    }
}
