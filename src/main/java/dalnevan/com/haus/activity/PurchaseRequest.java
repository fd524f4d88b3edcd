/*
 * Lets a seller answer a buyer's purchase request for one product: it shows the buyer's message
 * and contact details, and either accepts or cancels the sale on the server. Both outcomes run as
 * chains of HausQuery calls whose responses all arrive in hausQueryResponse, which tells them
 * apart by the tag string passed with each call. Accepting posts accept-product-by-seller, then
 * creates an inbox message for the buyer, then marks the original inbox inactive and shows a final
 * dialog. Cancelling goes through the exit dialog, posts cancel-product-by-seller, creates a
 * cancel message, then marks the inbox inactive and closes. The fields inboxVO and inboxProductVO
 * are set in onCreate and read by every later step.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.InboxProductVO;
import dalnevan.com.haus.model.InboxVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HausQueryListener so that each request made with this activity as listener reports
 * back through hausQueryResponse.
 */
public class PurchaseRequest extends Activity implements HausQuery.HausQueryListener {

    //LAYOUT COMPONENTS
    private HausRelativeLayout hausRelativeLayout;
    private LinearLayout LLConfirmation;
    private LinearLayout LLBack;
    private LinearLayout LLTXCellPhone;
    private LinearLayout LLTXEmail;
    private HausTextView LBText;
    private HausTextView LBEmail;
    private HausTextView LBCellphone;
    /**
     * Parsed from the URL-encoded extra. sendNewInboxAccepted later overwrites its seller fields
     * in place, because it works on this same object.
     */
    private InboxProductVO inboxProductVO;

    //LOCAL VARIABLES
    private final String NEW_INBOX = "new_inbox";
    /**
     * The inbox entry this request came from, read from the "inboxVO" extra as plain JSON with no
     * URL decoding. updateInbox marks it inactive at the end of either flow.
     */
    private InboxVO inboxVO;

    /**********************************************************************************************
     * ONCREATE FRAMEWORK
     *********************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_request);

        //INITIALIZE LAYOUT COMPONENTS
        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        LLConfirmation = (LinearLayout) findViewById(R.id.LLConfirmation);
        LLBack = (LinearLayout) findViewById(R.id.back_linear);
        LLTXCellPhone = (LinearLayout) findViewById(R.id.LLTXCellPhone);
        LLTXEmail = (LinearLayout) findViewById(R.id.LLTXEmail);

        LBText = (HausTextView) findViewById(R.id.LBText);
        LBEmail = (HausTextView) findViewById(R.id.LBEmail);
        LBCellphone = (HausTextView) findViewById(R.id.LBCellphone);

        //INITIALIZE LOCAL VARIABLES
        inboxProductVO = new InboxProductVO();

        //BACK CLICK
        LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        //GET BUNDLE
        Bundle b = getIntent().getExtras();
        // Stays empty if decoding fails, because the catch below only logs.
        String encodedJSON = "";
        if (b != null) {
            //RECOVERY INBOX VO AND INBOX PRODUCT VO

            try {
                //DECODE JSON INBOX PRODUCT
                encodedJSON = URLDecoder.decode(b.getString("inboxProductVO"), "UTF-8");
            } catch (Exception jsonException) {
                Log.e("URL_DECODER", jsonException.toString());
            }

            // Unlike the product extra, this one is handed to Gson as it arrives, so it must
            // already be plain JSON.
            inboxVO = new Gson().fromJson(
                    b.getString("inboxVO"),
                    InboxVO.class);

            inboxProductVO = new Gson().fromJson(
                    encodedJSON,
                    InboxProductVO.class);

            // Joins the buyer name, a string resource, the product name in quotes and a second
            // resource. For example, buyer Maria and product Chair give: Maria
            // <purchase_request_text> "Chair", <purchase_request_text2>.
            LBText.setText(
                    inboxProductVO.getBuyerName() + " " +
                            getString(R.string.purchase_request_text) +
                            " \"" + inboxProductVO.getProductName() + "\", " +
                            getString(R.string.purchase_request_text2)
            );

            LBEmail.setText(inboxProductVO.getBuyerEmail());

            //VALIDATE CELLPHONE
            if (inboxProductVO.getBuyerPhone().equals("null")) {
                LLTXCellPhone.setVisibility(View.GONE);
            } else {
                LBCellphone.setText(inboxProductVO.getBuyerPhone());
            }


        }

        //CALL USER BY PHONE
        LLTXCellPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer prefilled. A plus is prepended, so 5511999
                // becomes tel:+5511999.
                Uri call = Uri.parse("tel:+" + inboxProductVO.getBuyerPhone());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, call);
                startActivity(callIntent);
            }
        });

        //EMAIL USER
        LLTXEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                String[] to = {inboxProductVO.getBuyerEmail()};
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.purchase_request_email_subject));

                // startActivity would throw ActivityNotFoundException if no app handles
                // ACTION_SEND, so the intent is launched only when one resolves.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });


        //CONFIRM PRODUCT SELL
        LLConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator stays up through the accept chain. hausQueryResponse hides it when
                // the accept response arrives, and again when the created-inbox response arrives.
                hausRelativeLayout.showProgress();

                //ROUTE
                String UNWRAP_CONTACT_DATA = RoutesConst.getBaseApplicationURL() + "announces/accept-product-by-seller";

                //REQUEST PARAMETERS
                Map<String, Object> ParametersMap = new HashMap<>();

                // The sale is identified by announce and buyer ids only. The tag passed to the
                // query below routes the server's answer to the accept case of hausQueryResponse.
                ParametersMap.put("announceId", inboxProductVO.getAnnounceId());
                ParametersMap.put("userBuyerId", inboxProductVO.getBuyerId());

                //CALL INTERFACE
                HausQuery.query(PurchaseRequest.this,
                        null,
                        UNWRAP_CONTACT_DATA,
                        PurchaseRequest.this,
                        "announces/accept-product-by-seller",
                        ParametersMap,
                        null,
                        true);

                //ENABLE FACEBOOK EVENT
                try {
                    //TELL FACEBOOK TO LOG AN EVENT
                    AppEventsLogger logger = AppEventsLogger.newLogger(PurchaseRequest.this);
                    // Analytics logging sits in its own try, so a failure here cannot undo or
                    // block the accept request already sent above.
                    logger.logEvent("Sell Product");

                } catch (Exception ffe) {
                    Log.e("FACEBOOK_EVENT", "EVENT_SELL_PRODUCT");
                }
            }
        });

    }

    /**********************************************************************************************
     * ON RESUME FRAMEWORK
     *********************************************************************************************/
    @Override
    protected void onResume() {
        super.onResume();
        hausRelativeLayout.hideProgress();
    }

    /**********************************************************************************************
     * ON DESTROY FRAMEWORK
     *********************************************************************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**********************************************************************************************
     * ON BACK PRESSED FRAMEWORK
     *********************************************************************************************/
    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks first whether to abort the request. Within
        // this class, the screen closes only through closeActivity.
        showExitDialog();
    }

    /**********************************************************************************************
     * Abort purchase confirmation dialog
     *********************************************************************************************/
    private void showExitDialog() {

        //TITLE AND TEXT
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(PurchaseRequest.this)
                .title(getString(R.string.dialog_abort_purchase_request_title))
                .titleColorRes(R.color.primary_color)
                .positiveText(R.string.Confirm)
                .negativeText(R.string.cancel)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .negativeColorRes(R.color.red)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(getString(R.string.dialog_abort_purchase_request_message))
                .show();


        //GET DIALOG BUTTONS
        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        //APPLY CLICK EVENT TO BUTTONS
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            // Confirming the abort sends cancel-product-by-seller with the same announce and buyer
            // ids as the accept call. The dialog is dismissed right away without waiting for the
            // server, and the rest of the cancel chain runs from hausQueryResponse.
            @Override
            public void onClick(View v) {
                //POST DATA TO HAUS SERVER
                String CANCEL_CONTACT_DATA = RoutesConst.getBaseApplicationURL() + "announces/cancel-product-by-seller";

                //REQUEST PARAMETERS
                Map<String, Object> ParametersMap = new HashMap<>();

                ParametersMap.put("announceId", inboxProductVO.getAnnounceId());
                ParametersMap.put("userBuyerId", inboxProductVO.getBuyerId());

                //CALL INTERFACE
                HausQuery.query(PurchaseRequest.this,
                        null,
                        CANCEL_CONTACT_DATA,
                        PurchaseRequest.this,
                        "announces/cancel-product-by-seller",
                        ParametersMap,
                        null,
                        true);

                //CLOSE DIALOG
                confirmationDialog.dismiss();

                //ENABLE FACEBOOK EVENT
                try {
                    //TELL FACEBOOK TO LOG AN EVENT
                    AppEventsLogger logger = AppEventsLogger.newLogger(PurchaseRequest.this);
                    logger.logEvent("Cancel purchase by seller");

                } catch (Exception ffe) {
                    Log.e("FACEBOOK_EVENT", "EVENT_CANCEL_BY_SELLER");
                }
            }
        });

        //GET DIALOG BUTTONS
        MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
        //APPLY CLICK EVENT TO BUTTONS
        BTDialogNegative.setOnClickListener(new View.OnClickListener() {
            // Cancel only dismisses the dialog, leaving the request pending and the screen open.
            @Override
            public void onClick(View v) {

                //CLOSE DIALOG
                confirmationDialog.dismiss();
            }
        });

    }

    /**********************************************************************************************
     * UPDATE INBOX REQUEST
     *********************************************************************************************/
    private void updateInbox() {

        // Sets the inactive flag to 1 on the inboxVO field before it is serialized below, so the
        // update request carries the flag.
        inboxVO.setInactive(1);

        //ROUTE
        String UPDATE_INBOX = RoutesConst.getBaseApplicationURL() + "inboxes/update";

        //REQUEST PARAMETERS
        Map<String, Object> ParametersMap = new HashMap<>();

        // Both objects are sent as JSON strings. The reply comes back tagged "inboxes/update",
        // which hausQueryResponse has no case for, so it falls to default and is ignored.
        ParametersMap.put("inboxVO", new Gson().toJson(inboxVO));
        ParametersMap.put("userVO", new Gson().toJson(MainApplication.userVO));

        //CALL INTERFACE
        HausQuery.query(PurchaseRequest.this,
                null,
                UPDATE_INBOX,
                PurchaseRequest.this,
                "inboxes/update",
                ParametersMap,
                null,
                false);

    }

    /**********************************************************************************************
     *  CLOSE THIS ACTIVITY
     *********************************************************************************************/
    private void closeActivity() {
        // Calls the superclass handler directly, because this class's onBackPressed would open the
        // exit dialog again instead of finishing.
        super.onBackPressed();
    }

    /**********************************************************************************************
     *  HAUS QUERY LISTENER
     *********************************************************************************************/
    @Override
    public void hausQueryResponse(JSONObject receivedJsonObject, String fromWhereItWasCalled) {
        MaterialDialog confirmationDialog;
        MDButton BTDialogPositive;
        // Switches on the tag given to HausQuery.query, not on the URL, so every tag used in this
        // class must match a case label exactly.
        switch (fromWhereItWasCalled) {
            //PURCHASE CONFIRMED SUCCESS ===========================================================
            case "announces/accept-product-by-seller":
                try {
                    // Success is judged by whether the response's JSON text contains the character
                    // 1 anywhere: {"status":1} passes and {"status":0} does not.
                    if (receivedJsonObject != null && receivedJsonObject.toString().contains("1")) {

                        //SEND ACCEPTED MESSAGE TO THE BUYER
                        sendNewInboxAccepted();
                    }
                } catch (Exception e) {
                    Log.e("ENCODE_ERRO", e.toString());
                }
                // Hidden on every accept response, whether it succeeded or not; on success, the
                // create-inbox response later hides it again.
                hausRelativeLayout.hideProgress();
                break;

            //INBOX REQUEST VALIDATION ==========================================================
            case NEW_INBOX:

                // This is the reply to the cancel message created by sendNewInboxCanceled.
                if (receivedJsonObject != null) {

                    //CHECK IF THE INBOX WAS CREATED
                    try {

                        // An "itens" array with at least one element counts as the message being
                        // created. Only then is the inbox marked inactive and the screen closed; a
                        // missing key throws JSONException and is only logged.
                        JSONArray inboxes = receivedJsonObject.getJSONArray("itens");
                        if (inboxes.length() > 0) {

                            updateInbox();

                            closeActivity();

                        }

                    } catch (JSONException jsonException) {
                        Log.e("JSON_ERROR", jsonException.toString());
                    } finally {
                        // The finally clears the indicator whether or not the array parsed.
                        hausRelativeLayout.hideProgress();
                    }

                } else {
                    // A null response sends the cancel message again, so each null reply triggers
                    // another attempt.
                    sendNewInboxCanceled();
                }
                break;


            //PURCHASE INBOX REQUEST CANCEL SUCCESS =======================================================
            case "announces/cancel-product-by-seller":

                // Uses the same character test as the accept case. On failure nothing further
                // happens, and the dialog has already been closed.
                if (receivedJsonObject != null && receivedJsonObject.toString().contains("1")) {
                    sendNewInboxCanceled();
                }

                break;

            //ACCEPTED INBOX CREATED
            case "inboxes/create":

                // Any non-null response counts as the accepted message being created.
                if (receivedJsonObject != null) {

                    hausRelativeLayout.hideProgress();

                    //UPDATE INBOX
                    updateInbox();

                    //CONFIRM MESSAGE
                    //TITLE AND TEXT
                    confirmationDialog = new MaterialDialog.Builder(PurchaseRequest.this)
                            .title(getString(R.string.great))
                            .titleColorRes(R.color.primary_color)
                            .positiveText(R.string.ok)
                            .positiveColorRes(R.color.primary_color)
                            .neutralColorRes(R.color.primary_color)
                            .widgetColorRes(R.color.primary_color)
                            .buttonRippleColorRes(R.color.primary_color)
                            .cancelable(false)
                            .content(getString(R.string.dialog_accepted_purchase_request_message))
                            .show();

                    //GET DIALOG BUTTONS
                    BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
                    //APPLY CLICK EVENT TO BUTTONS
                    BTDialogPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is built with cancelable(false), so this OK button is the
                            // way out; it dismisses the dialog and finishes the screen.
                            confirmationDialog.dismiss();
                            closeActivity();
                        }
                    });

                } else {
                    // A null response sends the accepted message again, repeating for as long as
                    // replies come back null.
                    sendNewInboxAccepted();
                }


                break;

            default:
                break;
        }
    }

    /**********************************************************************************************
     *  SELLER HAS CANCELED THE PURCHASE, SEND MESSAGE TO THE BUYER
     *********************************************************************************************/
    private void sendNewInboxCanceled() {
        //CREATE INBOX VO
        InboxVO inboxVO = new InboxVO();

        inboxVO.setFromUserId(MainApplication.userVO.getId());
        inboxVO.setToUserId(inboxProductVO.getBuyerId());
        // Type 4 marks the message sent on cancel, against type 3 for the accepted one. Its object
        // is the literal text "null" rather than encoded product data.
        inboxVO.setType(4);
        inboxVO.setTitle(MainApplication.userVO.getName());
        inboxVO.setText(inboxProductVO.getBuyerName());
        inboxVO.setObject("null");

        //ROUTE
        String INSERT_NEW_INBOX_URL = RoutesConst.getBaseApplicationURL() + "inboxes/create";

        //REQUEST PARAMETERS
        Map<String, Object> ParametersMap = new HashMap<>();

        // The request is tagged "new_inbox", the value of NEW_INBOX, which routes the reply to
        // that case.
        ParametersMap.put("userVO", new Gson().toJson(MainApplication.userVO));
        ParametersMap.put("inboxVO", new Gson().toJson(inboxVO));

        //CALL INTERFACE
        HausQuery.query(PurchaseRequest.this,
                null,
                INSERT_NEW_INBOX_URL,
                PurchaseRequest.this,
                "new_inbox",
                ParametersMap,
                null,
                false);
    }

    /**********************************************************************************************
     * SEND CONFIRMATION MESSAGE TO THE BUYER
     *********************************************************************************************/
    private void sendNewInboxAccepted() {
        try {
            //SETUP PRODUCT
            InboxProductVO inboxProductToSendVO = inboxProductVO;

            inboxProductToSendVO.setSellerId(MainApplication.userVO.getId());

            //UPDATE SELLER INFO
            inboxProductToSendVO.setSellerName(MainApplication.userVO.getName());
            inboxProductToSendVO.setSellerEmail(MainApplication.userVO.getEmail());
            // Fills the seller contact fields from the logged-in user, so the message carries the
            // seller's name, email and number.
            inboxProductToSendVO.setSellerNumber(MainApplication.userVO.getCellPhoneNumber());

            //CREATE INBOX VO
            InboxVO inboxVO = new InboxVO();

            inboxVO.setFromUserId(MainApplication.userVO.getId());
            inboxVO.setToUserId(inboxProductToSendVO.getBuyerId());
            inboxVO.setType(3);
            inboxVO.setTitle(MainApplication.userVO.getName());
            inboxVO.setText(inboxProductToSendVO.getBuyerName());
            String encodedJSON = new Gson().toJson(inboxProductToSendVO);
            // The product JSON is URL-encoded in UTF-8, the same form PurchaseContactData decodes
            // from its inboxProductVO extra.
            encodedJSON = URLEncoder.encode(encodedJSON, "UTF-8");
            inboxVO.setObject(encodedJSON);

            //ROUTE
            String INSERT_NEW_INBOX_URL = RoutesConst.getBaseApplicationURL() + "inboxes/create";

            //REQUEST PARAMETERS
            Map<String, Object> ParametersMap = new HashMap<>();
            ParametersMap.put("userVO", new Gson().toJson(MainApplication.userVO));
            // The inbox is then serialized as JSON, with the encoded product inside it as a plain
            // string field.
            ParametersMap.put("inboxVO", new Gson().toJson(inboxVO));

            //CALL INTERFACE
            HausQuery.query(PurchaseRequest.this,
                    null,
                    INSERT_NEW_INBOX_URL,
                    PurchaseRequest.this,
                    "inboxes/create",
                    ParametersMap,
                    null,
                    false);

        } catch (Exception e) {
            // URLEncoder.encode with a named charset declares UnsupportedEncodingException. Any
            // failure here is only logged, so no create request is sent and the accept chain
            // stops.
            Log.e("ENCODER", e.toString());
        }
    }

}
