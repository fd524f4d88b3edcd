/*
 * Lists the users who liked an announcement, whose id comes from the "announceId" extra. The list
 * is fetched from the "announces/like-users" route at start and again on each swipe-to-refresh.
 * HausQuery calls hausQueryResponse, which parses the "users" array into NeighborResultVO items
 * and installs a new NeighborReactedAdapter. The spinners are then stopped.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.NeighborReactedAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.NeighborResultVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeighborsReacted extends Activity implements HausQuery.HausQueryListener {
    private RecyclerView RVNeighbors;
    private ArrayList<NeighborResultVO> neighborResultVOs = new ArrayList<>();
    private NeighborReactedAdapter neighborAdapter;
    private SwipeRefreshLayout SCNeighbors;
    private LinearLayout LLBack;
    private HausRelativeLayout hausRelativeLayout;
    /**
     * Stays 0 when there are no extras or the key is absent, and 0 is then sent to the server.
     */
    private int announceId;

    /**
     * Create Screen Components
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbors_reacted);

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        RVNeighbors = (RecyclerView) findViewById(R.id.RVNeighbors);
        SCNeighbors = (SwipeRefreshLayout) findViewById(R.id.SCNeighbors);
        LLBack = (LinearLayout) findViewById(R.id.back_linear);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            announceId = extras.getInt("announceId", 0);
        }
        SCNeighbors.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        // Pull-to-refresh repeats the full request, and the response handler stops this spinner.
        SCNeighbors.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNeighbors();
            }
        });

        /**
         * Setup Layout Manager
         */
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Fixed size lets the RecyclerView skip relayout of itself when items change.
        RVNeighbors.setHasFixedSize(true);
        RVNeighbors.setLayoutManager(linearLayoutManager);
        RVNeighbors.setItemAnimator(new DefaultItemAnimator());

        LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    onBackPressed();
                }catch (Exception e){
                    Log.e("NEIGHBORS_REACTED", e.toString());
                }

            }
        });

        loadNeighbors();
    }

    private void loadNeighbors() {
        // Shown here and hidden in hausQueryResponse on both the success and failure paths.
        hausRelativeLayout.showProgress();
        String URL = RoutesConst.getBaseApplicationURL() + "announces/like-users";

        Map<String, Object> params = new HashMap<>();
        // The user id is sent as its Gson JSON text, while announceId goes in as a raw int.
        params.put("userId", new Gson().toJson(MainApplication.userVO.getId()));
        params.put("announceId", this.announceId);

        // The action string must equal the case label in hausQueryResponse, or the response is
        // ignored.
        HausQuery.query(this, hausRelativeLayout, URL, this, "announces/like-users", params, null, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void hausQueryResponse(JSONObject response, final String action) {
        switch (action) {
            case "announces/like-users":
                // A fresh list each time means a refresh replaces the old rows instead of
                // appending to them.
                neighborResultVOs = new ArrayList<>();
                if (response != null) {
                    try {

                        NeighborResultVO neighborResultVO;
                        JSONArray neighborsVos = response.getJSONArray("users");

                        for (int i = 0; i < neighborsVos.length(); i++) {
                            JSONObject neighborJObject = neighborsVos.getJSONObject(i);
                            neighborResultVO = new NeighborResultVO();

                            // optInt and optString give 0 or empty for missing keys. getString and
                            // getInt throw, which aborts the whole parse, so the previous adapter
                            // stays in place.
                            neighborResultVO.setId(neighborJObject.optInt("id"));
                            neighborResultVO.setName(neighborJObject.optString("name"));
                            neighborResultVO.setImage(neighborJObject.getString("image"));
                            neighborResultVO.setDistance(neighborJObject.getString("distance"));
                            neighborResultVO.setSameDirection(neighborJObject.getInt("sameDirection"));
                            neighborResultVO.setHasActiveGreeting(neighborJObject.optInt("hasActiveGreeting"));
                            neighborResultVO.setInactive(neighborJObject.optInt("inactive"));


                            neighborResultVOs.add(neighborResultVO);
                        }
                        // A new adapter is built on every response instead of updating the
                        // existing one.
                        neighborAdapter = new NeighborReactedAdapter(NeighborsReacted.this, neighborResultVOs);
                        RVNeighbors.setAdapter(neighborAdapter);
                    } catch (JSONException je) {
                        Log.e("JSON_ERROR", "ERROR");
                    } finally {
                        // finally stops both progress indicators whether parsing succeeds or
                        // throws.
                        SCNeighbors.setRefreshing(false);
                        hausRelativeLayout.hideProgress();
                    }
                } else {
                    // A null response skips parsing but still stops the indicators.
                    SCNeighbors.setRefreshing(false);
                    hausRelativeLayout.hideProgress();
                }

                break;
            default:
                break;
        }
    }
}
