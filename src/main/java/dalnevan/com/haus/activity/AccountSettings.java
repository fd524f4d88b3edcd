/*
 * Shows the account settings screen with two actions: opening the privacy policy screen, and
 * deleting the account after a confirmation dialog. Confirming sends the current user, serialized
 * as JSON, to the users/delete route through HausQuery, then logs out through MainApplication. The
 * top bar's left button goes back. Creating the screen also logs an "Own Profile" app event
 * carrying the user's email.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;

/**
 * Implementing TopBar.TopBarLeftListener lets the activity register itself as the top bar's back
 * handler in onCreate.
 */
public class AccountSettings extends Activity implements TopBar.TopBarLeftListener {
    /**
     * ButterKnife.bind fills this field in onCreate, so it must not be private.
     */
    @BindView(R.id.top_bar)
    protected TopBar topBar;

    private HausRelativeLayout hausRelativeLayout;
    private LinearLayout BTDeleteAccount, BTPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        // Binding has to come after setContentView, because the lookup needs the inflated layout.
        ButterKnife.bind(this);
        this.hausRelativeLayout = findViewById(R.id.haus_relative);
        this.BTDeleteAccount = findViewById(R.id.BTDeleteAccount);
        this.BTPrivacyPolicy = findViewById(R.id.BTPrivacyPolicy);

        this.BTPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSettings.this,PrivacyPolicy.class);
                startActivity(intent);
            }
        });

        BTDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show() returns the dialog already on screen, so its action buttons exist and can
                // be fetched right below.
                final MaterialDialog confirmationDialog = new MaterialDialog.Builder(AccountSettings.this)
                        .title(getString(R.string.dialog_delete_account_title))
                        .titleColorRes(R.color.black)
                        .positiveText(R.string.accept)
                        .negativeText(R.string.cancel)
                        .positiveColorRes(R.color.primary_color)
                        .neutralColorRes(R.color.primary_color)
                        .negativeColorRes(R.color.red)
                        .widgetColorRes(R.color.primary_color)
                        .buttonRippleColorRes(R.color.primary_color)
                        .content(getString(R.string.dialog_delete_account_message))
                        .show();

                // Setting a new click listener on the button replaces the dialog's own handling,
                // which is why each handler below calls dismiss itself.
                MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
                BTDialogPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = RoutesConst.getBaseApplicationURL() + "users/delete";
                        Map<String, Object> params = new HashMap<>();
                        // The server receives the whole user object as one JSON string under the
                        // key "userVO", not as separate fields.
                        params.put("userVO", new Gson().toJson(MainApplication.userVO));

                        HausQuery.query(AccountSettings.this, hausRelativeLayout, url, null, "users/delete",
                                params, null, true);
                        // Logout runs in the same click, straight after the query call returns,
                        // not from any response callback.
                        MainApplication.logout(AccountSettings.this);

                        confirmationDialog.dismiss();
                    }
                });
                MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
                BTDialogNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmationDialog.dismiss();
                    }
                });
            }
        });
        topBar.setTopBarLeftListener(this);

        // The catch-all means a failure here only writes a log line and never stops the screen
        // from opening. That includes a null MainApplication.userVO.
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters = new Bundle();
            parameters.putString("user_mail", MainApplication.userVO.getEmail());
            logger.logEvent("Own Profile", parameters);
        }catch (Exception e){
            Log.e("FACEBOOK_EVENT","EVENT_OWN_PROFILE");
        }
    }

    @Override
    protected void onResume() {
        // Hides any progress indicator still showing on the layout whenever the screen comes back
        // to the front.
        this.hausRelativeLayout.hideProgress();
        super.onResume();
    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
