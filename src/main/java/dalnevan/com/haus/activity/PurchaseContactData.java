/*
 * Shows the seller's contact details for one inbox product and lets the user dial or email the
 * seller. onCreate URL-decodes the "inboxProductVO" extra, parses the resulting JSON with Gson
 * into inboxProductVO, fills the email and phone labels, and hides the phone row when the number
 * is the text "null". The dial and email click handlers read the same inboxProductVO field when
 * clicked, so they act on whatever was parsed here.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.net.URLDecoder;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.InboxProductVO;

/**
 * Shows the seller's email and phone for an inbox product that arrives as a URL-encoded JSON extra,
 * and offers dial and email actions on them.
 */
public class PurchaseContactData extends Activity {

    //LAYOUT COMPONENTS
    private HausRelativeLayout hausRelativeLayout;
    private LinearLayout LLBack;
    private LinearLayout LLTXCellPhone;
    private LinearLayout LLTXEmail;
    private HausTextView LBEmail;
    private HausTextView LBCellphone;
    /**
     * Starts as an empty object and is replaced by the parsed extra; the click handlers read it at
     * click time, not at registration.
     */
    private InboxProductVO inboxProductVO;


    /**********************************************************************************************
     * ONCREATE FRAMEWORK
     *********************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_contact_data);

        //INICIALIZE LAYOUT COMPONENTS
        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        LLBack = (LinearLayout) findViewById(R.id.back_linear);
        LLTXCellPhone = (LinearLayout) findViewById(R.id.LLTXCellPhone);
        LLTXEmail = (LinearLayout) findViewById(R.id.LLTXEmail);

        LBEmail = (HausTextView) findViewById(R.id.LBEmail);
        LBCellphone = (HausTextView) findViewById(R.id.LBCellphone);

        //BACK CLICK
        LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //INITIALIZE
        inboxProductVO = new InboxProductVO();
        // Stays empty if decoding throws, because the catch below only logs.
        String encodedJSON = "";

        //GET BUNDLE
        Bundle b = getIntent().getExtras();
        // Without extras, the labels keep their layout text and inboxProductVO stays the empty
        // object created above.
        if (b != null) {
            //RECOVERY INBOX PRODUCT VO

            try {
                //DECODE JSON INBOX PRODUCT
                encodedJSON = URLDecoder.decode(b.getString("inboxProductVO"), "UTF-8");
            } catch (Exception jsonException) {
                Log.e("URL_DECODER", jsonException.toString());
            }

            inboxProductVO = new Gson().fromJson(
                    encodedJSON,
                    InboxProductVO.class);

            LBEmail.setText(inboxProductVO.getSellerEmail());

            //VALIDATE CELLPHONE
            if (inboxProductVO.getSellerNumber().equals("null")) {
                LLTXCellPhone.setVisibility(View.GONE);
            } else {
                LBCellphone.setText(inboxProductVO.getSellerNumber());
            }


        }

        //CALL USER BY PHONE
        LLTXCellPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call. A plus is prepended, so a stored number 5511999 becomes
                // tel:+5511999.
                Uri call = Uri.parse("tel:+" + inboxProductVO.getSellerNumber());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, call);
                startActivity(callIntent);
            }
        });

        //EMAIL USER
        LLTXEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                // A wildcard MIME type lets any app that accepts ACTION_SEND offer to handle it,
                // not only mail clients.
                intent.setType("*/*");
                String[] to = {inboxProductVO.getSellerEmail()};
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.purchase_request_email_subject));

                // startActivity throws ActivityNotFoundException when nothing can handle the
                // intent, so it is started only when some activity resolves it.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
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
        // Clears any progress indicator left showing when the screen returns to the foreground,
        // for example after the dialer or mail app.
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
        super.onBackPressed();
        // Runs after super, so the indicator is cleared while the activity finishes.
        hausRelativeLayout.hideProgress();
    }

}
