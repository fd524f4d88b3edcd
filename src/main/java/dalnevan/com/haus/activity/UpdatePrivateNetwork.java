/*
 * Shows a confirmation screen for the user's chosen address and condo network before it is saved.
 * Labels are filled from the shared models in MainApplication, and optional invitation ids come
 * from intent extras. The save button posts the user, user-address, address and commune models as
 * JSON to the users/update route. On success it clears sync data, replaces those shared models
 * with empty ones and restarts the app at IntroActivity; on failure it only hides the progress
 * overlay. The top bar is bound through ButterKnife, and the other views are looked up by hand.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.CommuneVO;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.model.LocalNetworkVO;
import dalnevan.com.haus.model.UserDirectionVO;
import dalnevan.com.haus.model.UserVO;

import org.json.JSONObject;

public class UpdatePrivateNetwork extends Activity implements TopBar.TopBarLeftListener {


    /**
     * Filled by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.top_bar)
    protected TopBar topBar;


    private HausTextView LBTitle;
    private HausTextView LBConfirmationCommune;
    private HausTextView LBNeighborNumber;
    private HausTextView LLConfirmationCity;
    private LinearLayout LLEditButton;
    private LinearLayout LLSaveIndentification;
    private LinearLayout LLNeighbors;
    private HausRelativeLayout hausRelativeLayout;
    /**
     * A value of 0 means no invitation; these ids are sent only when invitedFromUserId is greater
     * than 0.
     */
    private int invitedFromUserId = 0;
    private int inboxId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_private_network);
        // Binding must follow setContentView so the view exists, and precede the listener
        // registration that uses topBar.
        ButterKnife.bind(this);
        topBar.setTopBarLeftListener(this);
        hausRelativeLayout = (HausRelativeLayout) this.findViewById(R.id.haus_relative);
        LBTitle = (HausTextView) this.findViewById(R.id.title_text);
        LBConfirmationCommune = (HausTextView) this.findViewById(R.id.LBConfirmationCommune);
        LBNeighborNumber = (HausTextView) this.findViewById(R.id.LBNeighborNumber);
        LLConfirmationCity = (HausTextView) this.findViewById(R.id.LLConfirmationCity);
        LLEditButton = (LinearLayout) this.findViewById(R.id.LLEditButton);
        LLSaveIndentification = (LinearLayout) this.findViewById(R.id.LLSaveIndentification);
        LLNeighbors = (LinearLayout) this.findViewById(R.id.LLNeighbors);

        // The intent extras are read before the listeners are set, so a save always sees the
        // invitation ids.
        setupBundle();
        setupListeners();
    }

    private void setupBundle() {

        // An id above 0 means an existing address was chosen, so the confirmation title and
        // neighbour count are shown. Otherwise the layout's defaults stay.
        if (MainApplication.directionVO.getId() > 0) {
            LBTitle.setText(getString(R.string.confirmation_private_network));
            LLNeighbors.setVisibility(View.VISIBLE);
            LBNeighborNumber.setText(String.valueOf(MainApplication.directionVO.getNeighbors()));
        }
        LBConfirmationCommune.setText(MainApplication.directionVO.getCondoName());
        // Any exception while reading the route, for example a null userDirectionVO, is swallowed
        // and the label keeps its layout text.
        try {
            LLConfirmationCity.setText(MainApplication.userDirectionVO.getRoute_by_user());
        }
        catch (Exception e) {

        }
        Bundle data = getIntent().getExtras();
        // Missing extras leave both ids at 0.
        if (data!=null){
            invitedFromUserId = data.getInt("invitedFromUserId", 0);
            inboxId = data.getInt("inboxId", 0);
        }
    }

    private void setupListeners() {
        LLEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.goToPrivateNetworkChange(null);
            }
        });
        LLSaveIndentification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hausRelativeLayout.showProgress();
                String url = RoutesConst.getBaseApplicationURL() + "users/update";
                // Gson escapes HTML characters such as < and & by default; disabling that sends
                // them unchanged.
                GsonBuilder builder = new GsonBuilder();
                builder.disableHtmlEscaping();
                Gson gson = builder.create();
                // The chosen address id is copied onto the user-address link before serialising,
                // so the server receives them linked.
                MainApplication.userDirectionVO.setDirectionId(MainApplication.directionVO.getId());
                Map<String, Object> params = new HashMap<>();
                params.put("userVO", gson.toJson(MainApplication.userVO));
                params.put("userDirectionVO", gson.toJson(MainApplication.userDirectionVO));
                params.put("directionVO", gson.toJson(MainApplication.directionVO));
                params.put("communeVO", gson.toJson(MainApplication.communeVO));

                if (invitedFromUserId > 0) {
                    params.put("invitedFromUserId", invitedFromUserId);
                    params.put("inboxId", inboxId);
                }

                HausQuery.query(UpdatePrivateNetwork.this, hausRelativeLayout, url, new HausQuery.HausQueryListener() {
                    @Override
                    public void hausQueryResponse(JSONObject json, String query) {
                        if (json != null) {
                            // After a successful update the cached models are replaced with empty
                            // instances, so no screen keeps the old user or address data.
                            HausQuery.clearSyncData(UpdatePrivateNetwork.this);
                            MainApplication.userVO = new UserVO();
                            MainApplication.communeVO = new CommuneVO();
                            MainApplication.directionVO = new DirectionVO();
                            MainApplication.userDirectionVO = new UserDirectionVO();
                            MainApplication.localNetworkVO = new LocalNetworkVO();

                            Intent intent = new Intent(UpdatePrivateNetwork.this, IntroActivity.class);
                            // CLEAR_TOP together with finishAffinity leaves only IntroActivity
                            // running, and the "restart" extra is passed to it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("restart", true);
                            startActivity(intent);
                            finishAffinity();
                        } else {
                            hausRelativeLayout.hideProgress();
                        }
                    }
                }, "users/update", params, null, true);
            }
        });
    }

    /**
     * The top bar's left button acts as back.
     */
    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
