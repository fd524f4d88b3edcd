/*
 * Lists market offers from the "offers/all" route in a swipe-to-refresh RecyclerView. onCreateView
 * wires the views and starts the first load. A swipe reloads onto a fresh adapter, while a
 * market-tab bus event reloads onto the current adapter and posts a navigation status. HausQuery
 * calls back into hausQueryResponse, which maps each element of the "result" array to an OfferVO
 * and passes it to the adapter with its array index. Bus events are only received between onStart
 * and onStop.
 */
package dalnevan.com.haus.activity.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.MarketAnnounceAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.eventbus.TabEventBus;
import dalnevan.com.haus.model.OfferVO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketTab extends Fragment implements HausQuery.HausQueryListener {

    private RecyclerView RVMarketAnnounces;
    private SwipeRefreshLayout SCMarketAnnounces;
    /**
     * A forced reload replaces this instance instead of clearing it, so the RecyclerView has to be
     * pointed at the new adapter as well.
     */
    private MarketAnnounceAdapter marketAnnounceAdapter;
    public HausRelativeLayout hausRelativeLayout;

    private ArrayList<Boolean> indexFilterType = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tab_market, container, false);

        ButterKnife.bind(this, view);

        // These fields are used by every later method, so onCreateView has to run before
        // loadMarketAnnounces or the response handler.
        hausRelativeLayout = (HausRelativeLayout) view.findViewById(R.id.haus_relative);
        RVMarketAnnounces = (RecyclerView) view.findViewById(R.id.RVMarketAnnounces);
        SCMarketAnnounces = (SwipeRefreshLayout) view.findViewById(R.id.SCMarketAnnounces);

        SCMarketAnnounces.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        SCMarketAnnounces.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMarketAnnounces(true);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that adapter changes do not alter its own size, so item inserts
        // do not force a relayout of the whole view.
        RVMarketAnnounces.setHasFixedSize(true);
        RVMarketAnnounces.setLayoutManager(linearLayoutManager);
        RVMarketAnnounces.setItemAnimator(new DefaultItemAnimator());

        marketAnnounceAdapter = new MarketAnnounceAdapter(getActivity(), new ArrayList<OfferVO>());
        RVMarketAnnounces.setAdapter(marketAnnounceAdapter);

        // First load; with renewForce true it swaps in another empty adapter before sending the
        // query.
        loadMarketAnnounces(true);

        initListeners();

        return view;
    }

    public static MarketTab newInstance(int index) {

        MarketTab fragment = new MarketTab();

        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);

        return fragment;
    }

    private void initListeners() {

    }

    /**
     * With renewForce true, a new empty adapter is attached before querying, so the results fill
     * an empty list; with false, the current adapter and its items are kept and the results are
     * added to it.
     */
    public void loadMarketAnnounces(boolean renewForce) {

        if (renewForce) {
            marketAnnounceAdapter = new MarketAnnounceAdapter(getActivity(), new ArrayList<OfferVO>());
            RVMarketAnnounces.setAdapter(marketAnnounceAdapter);
        }

        // Setting the spinner here makes it appear for loads that did not start with a swipe;
        // hausQueryResponse turns it off.
        SCMarketAnnounces.setRefreshing(true);

        String url = RoutesConst.getBaseApplicationURL() + "offers/all";

        // The query is sent with an empty parameter map.
        Map<String, Object> params = new HashMap<>();

        // The "offers/all" tag must match the case label in hausQueryResponse.
        HausQuery.query(getActivity(), hausRelativeLayout, url, this, "offers/all", params, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the reload touches the RecyclerView; it keeps the current
     * adapter, then posts a navigation status of true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketTabEvent(TabEventBus.OnMarketTabEvent event) {
        loadMarketAnnounces(false);
        EventBus.getDefault().post(new AlertEventBus.OnTabNavigationStatus(true));
    }

    @Override
    public void hausQueryResponse(JSONObject response, String originQuery) {

        switch (originQuery) {
            case "offers/all":

                if (response != null) {

                    try {

                        // Offers arrive under "result"; if the key is missing or not an array, the
                        // catch logs the error and the adapter is left unchanged.
                        JSONArray itens = response.getJSONArray("result");
                        for (int i = 0; i < itens.length(); i++) {

                            JSONObject offerResultObject = itens.getJSONObject(i);

                            OfferVO offerVO = new OfferVO();
                            offerVO.setId(offerResultObject.optInt("id"));
                            offerVO.setName(offerResultObject.optString("name"));
                            offerVO.setDescription(offerResultObject.optString("description"));
                            offerVO.setType(offerResultObject.optInt("type"));
                            offerVO.setDiscount(offerResultObject.optInt("discount"));
                            // optDouble returns NaN for a missing or non-numeric key, whereas
                            // optInt returns 0.
                            offerVO.setInitialPrice(offerResultObject.optDouble("initialPrice"));
                            offerVO.setSales(offerResultObject.optInt("sales"));
                            // Missing image keys fall back to the four-character string "null",
                            // while the other string fields fall back to an empty string.
                            offerVO.setImageOne(offerResultObject.optString("imageOne", "null"));
                            offerVO.setImageTwo(offerResultObject.optString("imageTwo", "null"));
                            offerVO.setImageThree(offerResultObject.optString("imageThree", "null"));
                            offerVO.setEstablishmentId(offerResultObject.optInt("establishmentId"));
                            offerVO.setEstablishmentName(offerResultObject.optString("establishmentName"));
                            offerVO.setEstablishmentDistance(offerResultObject.optDouble("establishmentDistance"));
                            offerVO.setEstablishmentStars(offerResultObject.optDouble("establishmentStars"));
                            offerVO.setCurrency(offerResultObject.optString("currency"));
                            offerVO.setFinalPrice(offerResultObject.optDouble("finalPrice"));
                            offerVO.setFormattedInitialPrice(offerResultObject.optString("formattedInitialPrice"));
                            offerVO.setFormattedFinalPrice(offerResultObject.optString("formattedFinalPrice"));
                            offerVO.setTimeInfo(offerResultObject.optString("timeInfo"));
                            offerVO.setHotSale(offerResultObject.optInt("hotSale"));
                            offerVO.setSticker(offerResultObject.optString("sticker"));
                            offerVO.setDelivery(offerResultObject.optInt("delivery"));
                            offerVO.setEstablishmentWebsite(offerResultObject.optString("establishmentWebsite"));

                            // The array index is passed as the position argument: the first offer
                            // gets 0, the third gets 2.
                            marketAnnounceAdapter.addItem(offerVO, i);

                        }

                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    } finally {
                        // Runs after success or a parse failure, but only for a non-null response.
                        hausRelativeLayout.hideProgress();
                        SCMarketAnnounces.setRefreshing(false);
                    }

                }

                // Stops the spinner for null responses too; for non-null ones it repeats the call
                // made in the finally block.
                SCMarketAnnounces.setRefreshing(false);

                break;
        }
    }
}
