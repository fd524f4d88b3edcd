/*
 * Offers a one-time prompt inviting the user's phone contacts, and reports the outcome to the
 * server. displayInvitationDialog asks for READ_CONTACTS through Dexter. Only when that is granted
 * and the user's hook-invited flag is 0 does it call showWindow, which shows the dialog. Accepting
 * shows a thanks snackbar, reads the phone contacts and uploads them as JSON; a successful upload
 * then triggers a count update and a metric. Both accepting and declining post the hook-invited
 * flag as 1. The static instance is shared, and each getInstance call repoints it at the caller's
 * Activity.
 */
package dalnevan.com.haus.util;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.ContactFromPhoneVO;
import dalnevan.com.haus.model.DialogVO;
import dalnevan.com.haus.request.ContactRequest;

import org.json.JSONObject;

/**
 * Every dialog, string and request in this class goes through the activity field, so it must be a
 * live Activity when the dialog callbacks fire.
 */
public class InvitationByEmailUtil {
    private Activity activity;
    private static InvitationByEmailUtil instance  = null;

    public InvitationByEmailUtil(Activity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * The most recent Activity passed here is kept for the life of the process. Later calls return
     * that same instance, switched to the Activity they pass.
     */
    public static InvitationByEmailUtil getInstance(Activity activity)
    {
        if(instance == null){
            instance = new InvitationByEmailUtil(activity);
        }
        instance.activity = activity;

        return instance;
    }

    public void displayInvitationDialog(final ViewGroup parent)
    {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.READ_CONTACTS)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // A denied permission does nothing, and a non-zero flag also skips the
                        // dialog, so the prompt appears only for users not yet marked as invited.
                        if(MainApplication.userVO.getIsHookInvited() == 0){
                            showWindow(parent);
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {}

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing the request lets the system permission prompt proceed instead
                        // of stopping at the rationale step.
                        token.continuePermissionRequest();
                    }

                }).check();
    }

    public void showWindow(final ViewGroup parent)
    {
        DialogVO dialogVO = new DialogVO();
        dialogVO.title = "";
        dialogVO.subTitle = activity.getString(R.string.invitation_dialog_title);
        // The colour fields hold resource ids, not resolved ARGB values, while image is an already
        // loaded Drawable.
        dialogVO.backgroundColor = R.color.primary_color;
        dialogVO.image = activity.getResources().getDrawable(R.drawable.invitation_dialog);
        dialogVO.description = activity.getString(R.string.invitation_dialog_text);
        dialogVO.positiveBackgroundColor = R.color.yellow;
        dialogVO.positiveTextColor = R.color.black;
        dialogVO.positiveText = activity.getString(R.string.invitation_dialog_yes);
        dialogVO.negativeBackgroundColor = R.color.red;
        dialogVO.negativeTextColor = R.color.white;
        dialogVO.negativeText = activity.getString(R.string.invitation_dialog_no);

        DialogInvitationUtil.showAlert(activity, parent, dialogVO, new DialogInvitationUtil.OnDialogEvents() {
            @Override
            public void OnPositiveEvent(View view) {
                showThanksDialog(parent);

                // The removal is wrapped so that a failure here still lets the contact read and
                // the upload below run.
                try{
                    parent.removeView(view);
                } catch ( Exception e){
                    e.printStackTrace();
                }
                new ContactRequest(activity, new ContactRequest.ContactListener() {
                    @Override
                    public void onContactListReady(final ArrayList<ContactFromPhoneVO> contactFromPhoneVOs) {
                        String url = RoutesConst.getBaseApplicationURL() + "contacts-invite/from-phone";
                        Map<String, Object> params = new HashMap<>();
                        params.put("contacts", new Gson().toJson(contactFromPhoneVOs));
                        HausQuery.query(activity, url, new HausQuery.HausQueryListener() {
                            @Override
                            public void hausQueryResponse(JSONObject response, String key) {
                                // A null response stops here, so neither the count update nor the
                                // completion metric is sent for that attempt.
                                if (response == null) {
                                    return;
                                }
                                // Sent only after the contact upload succeeds. The value is the
                                // number of contacts sent, so 12 contacts gives 12.
                                String url = RoutesConst.getBaseApplicationURL() + "users/update-hook-invited-count";
                                Map<String, Object> params = new HashMap<>();
                                params.put("value", contactFromPhoneVOs.size());
                                HausQuery.query(activity, url, null, "users/update-hook-invited-count", params);
                                MetricsUtil.sendMetaData(activity, MetricsUtil.LOAD_INVITE_FRIENDS_BY_GOOGLE_COMPLETED);
                            }
                        }, "contacts-invite/from-phone", params);
                    }
                }, false).execute();

                // This is issued in the same callback as the contact read, independent of the
                // upload's response, so the flag is posted even if the upload later fails.
                String url = RoutesConst.getBaseApplicationURL() + "users/update-hook-invited";
                Map<String, Object> params = new HashMap<>();
                params.put("value", 1);
                HausQuery.query(activity, url, null, "users/update-hook-invited", params);
            }

            @Override
            public void OnNegativeEvent(View view) {
                // The query runs before removeView inside one try, so if the query throws, the
                // dialog view is left in place.
                try {
                    String url = RoutesConst.getBaseApplicationURL() + "users/update-hook-invited";
                    Map<String, Object> params = new HashMap<>();
                    params.put("value", 1);
                    HausQuery.query(activity, url, null, "users/update-hook-invited", params);
                    parent.removeView(view);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a long snackbar on the dialog's parent with a black background and white text; the
     * text view is found by the design library's snackbar_text id.
     */
    private void showThanksDialog(ViewGroup parent)
    {
        Snackbar snack =  Snackbar.make(parent, activity.getString(R.string.invitation_thanks_dialog_text), Snackbar.LENGTH_LONG);
        View view = snack.getView();
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snack.show();
    }
}
