/*
 * Lets the user edit favorite flags on the personal networks held in MainApplication and saves
 * them with one server call. The adapter works on its own list built from the shared one.
 * Accepting posts the adapter's values as JSON and, once the server answers, stores them back into
 * the application. When a network was passed in as a JSON extra, its new favorite flag is returned
 * to the caller; otherwise the dialog just goes back.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.FavoriteAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.PersonalNetworkVO;

import org.json.JSONObject;

public class FavoriteDialog extends Activity implements HausQuery.HausQueryListener {


    private LinearLayout LLAccept, LLCancel;
    private RecyclerView RVFavorite;
    private FavoriteAdapter favoriteAdapter;
    private PersonalNetworkVO personalNetworkVO;
    private ArrayList<PersonalNetworkVO> personalNetworks;
    private HausRelativeLayout hausRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_favorite);
        LLCancel = (LinearLayout) findViewById(R.id.LLCancel);
        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        LLAccept = (LinearLayout) findViewById(R.id.LLAccept);
        RVFavorite = (RecyclerView) findViewById(R.id.RVFavorite);

        // A new list holding the same elements: the adapter cannot change the shared list's size
        // or order, but the element objects are shared.
        personalNetworks = new ArrayList<>(MainApplication.personalNetworkVOs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RVFavorite.setHasFixedSize(true);
        RVFavorite.setLayoutManager(linearLayoutManager);
        RVFavorite.setItemAnimator(new DefaultItemAnimator());
        favoriteAdapter = new FavoriteAdapter(this, personalNetworks);
        RVFavorite.setAdapter(favoriteAdapter);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Set only when the caller passed a network as JSON. It stays null otherwise, and that
            // decides the exit path in hausQueryResponse.
            personalNetworkVO = new Gson().fromJson(extras.getString("personalNetworkVO"), PersonalNetworkVO.class);
        }

        LLCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });

        LLAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hausRelativeLayout.showProgress();

                String endPoint = "personal-networks/update-favorites";

                final String url = RoutesConst.getBaseApplicationURL() + endPoint;

                Map<String, Object> params = new HashMap<>();
                // The whole adapter list is sent as a single JSON string under the key
                // "personalNetworkVO".
                params.put("personalNetworkVO",new Gson().toJson(favoriteAdapter.getValues()));

                HausQuery.query(FavoriteDialog.this,hausRelativeLayout,url,FavoriteDialog.this,endPoint,params,null,true);

            }
        });

    }

    @Override
    public void hausQueryResponse(JSONObject response, String uid) {

        // A null response leaves the dialog open with its edits and only hides the progress
        // indicator.
        if (response != null) {
            ArrayList<PersonalNetworkVO>  PersonalNetworkSended = new ArrayList<>();
            PersonalNetworkSended = favoriteAdapter.getValues();
            ((MainApplication) getApplication()).setPersonalNetworks(PersonalNetworkSended);
            // Matches by id, and the first match copies its favorite flag onto the network that
            // was passed in.
            if (personalNetworkVO != null){
                for ( PersonalNetworkVO pNetwork: PersonalNetworkSended) {
                    if (pNetwork.getId() == personalNetworkVO.getId()){
                        personalNetworkVO.setFavorite(pNetwork.getFavorite());
                        break;
                    }
                }
            }
            if (personalNetworkVO != null) {
                Intent returnIntent = new Intent();
                // The caller receives only the favorite value, under "personalNetworkFavorite",
                // together with RESULT_OK.
                returnIntent.putExtra("personalNetworkFavorite", personalNetworkVO.getFavorite());
                setResult(Activity.RESULT_OK, returnIntent);
                this.finish();
            }else{
                onBackPressed();
            }
        }
        hausRelativeLayout.hideProgress();
    }
}
