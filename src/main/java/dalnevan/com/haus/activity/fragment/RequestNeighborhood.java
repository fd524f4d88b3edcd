/*
 * Activity that asks the user for country, city and address and submits them as a registration
 * request. onCreate binds the views with ButterKnife, then registers the top bar and layout
 * listeners and the continue button's click handler. onSend checks each field and posts to
 * "users/request-register" only when none is blank; a response with status 1 opens IntroActivity
 * with the "sent_request" flag.
 */
package dalnevan.com.haus.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.IntroActivity;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.util.ScreenUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestNeighborhood extends FragmentActivity implements HausRelativeLayout.HausRelativeListener, TopBar.TopBarLeftListener {
    @BindView(R.id.top_bar)
    protected TopBar topBar;
    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;
    @BindView(R.id.country_edit)
    protected EditText countryEdit;
    @BindView(R.id.city_edit)
    protected EditText cityEdit;
    @BindView(R.id.address_edit)
    protected EditText addressEdit;
    @BindView(R.id.container_linear)
    protected LinearLayout containerLinear;
    @BindView(R.id.continue_button)
    protected HausButton continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_neighborhood);
        // Binding must come before setup and setupListeners, which use the bound fields.
        ButterKnife.bind(this);

        this.setup();
        this.setupListeners();
    }

    private void setup() {
        this.topBar.setTopBarLeftListener(this);
        this.hausRelativeLayout.setHausRelativeListener(this);
    }

    private void setupListeners() {
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestNeighborhood.this.onSend();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onKeyboardChange(int keyboardStatus) {

    }

    @Override
    public void OnTopBarLeftClick() {
        // The top bar's left button acts like the system back button.
        this.onBackPressed();
    }

    /**
     * Every field is checked without returning early, so each blank field shows its error at once;
     * for example, blank country and address give a count of 2 and nothing is sent.
     */
    private void onSend() {
        int validationCount = 0;

        if (StringUtil.isBlank(countryEdit)) {
            countryEdit.setError(getText(R.string.required_field).toString());
            validationCount++;
        }

        if (StringUtil.isBlank(cityEdit)) {
            cityEdit.setError(getText(R.string.required_field).toString());
            validationCount++;
        }

        if (StringUtil.isBlank(addressEdit)) {
            addressEdit.setError(getText(R.string.required_field).toString());
            validationCount++;
        }

        if (validationCount == 0) {
            String url = RoutesConst.getBaseApplicationURL() + "users/request-register";

            Map<String, Object> params = new HashMap<String, Object>();

            Gson gson = new Gson();

            // The whole user object is sent as a single JSON string built by Gson, next to the
            // three plain text fields.
            params.put("userVO", gson.toJson(MainApplication.userVO));
            params.put("country", this.countryEdit.getText().toString());
            params.put("city", this.cityEdit.getText().toString());
            params.put("address", this.addressEdit.getText().toString());

            // This call passes hausRelativeLayout, and the response handler hides its progress
            // indicator in the finally block.
            HausQuery.query(RequestNeighborhood.this, this.hausRelativeLayout, url, new HausQuery.HausQueryListener() {
                @Override
                public void hausQueryResponse(JSONObject json, String type) {
                    if (json != null) {
                        try {
                            int status = json.getInt("status");
                            // Only status 1 leaves the screen; any other status keeps the user on
                            // the form.
                            if (status == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("sent_request", true);

                                ScreenUtil.goToScreen(RequestNeighborhood.this, IntroActivity.class, bundle, true);
                            }
                        } catch (JSONException e) {
                            Log.e("JSON_ERROR", "ERROR");
                        } finally {
                            RequestNeighborhood.this.hausRelativeLayout.hideProgress();
                        }
                    }
                }
            }, "users/request-register", params, this.getString(R.string.sending), true);

        }
    }
}
