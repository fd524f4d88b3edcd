/*
 * Shows the user's local network neighbors in a swipe-to-refresh list with a name filter.
 * onCreateView wires the views, attaches an empty NeighborAdapter and calls loadNeighbors, which
 * sends the serialized MainApplication.userVO to users/neighbors through HausQuery. HausQuery
 * answers through hausQueryResponse, which rebuilds neighborResultVOs from the "localNetwork"
 * array and hands it to the adapter. filter works only on that stored list, so typing narrows the
 * last response without a new request, while a swipe sends a new request and clears the filter
 * text.
 */
package dalnevan.com.haus.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.NeighborAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.uicustom.EditFilter;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.NeighborResultVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing the neighbors of the user's local network.
 */

public class NeighborsNeighborhoodList extends Fragment implements HausQuery.HausQueryListener {

	private RecyclerView RVNeighbors;
	private SwipeRefreshLayout SCNeighbors;
	private ProgressBar PBLoading;
	private NeighborAdapter neighborAdapter;
	/**
	 * Full, unfiltered rows of the last response; filter reads it, and hausQueryResponse replaces
	 * it with a new list instead of adding to it.
	 */
	private ArrayList<NeighborResultVO> neighborResultVOs = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_neighbors_list, container, false);
		// ButterKnife is bound to the view alone, so every field below is assigned through
		// findViewById.
		ButterKnife.bind(view);

		RVNeighbors = (RecyclerView) view.findViewById(R.id.RVNeighbors);
		PBLoading = (ProgressBar) view.findViewById(R.id.PBLoading);
		SCNeighbors = (SwipeRefreshLayout) view.findViewById(R.id.SCNeighbors);
		EditFilter editFilter = (EditFilter) view.findViewById(R.id.edit_filter);

		SCNeighbors.setColorSchemeResources(
				R.color.refresh_progress_1,
				R.color.refresh_progress_2,
				R.color.refresh_progress_3);

		// A swipe requests the list again and empties the filter, so the rows that arrive are
		// shown unfiltered.
		SCNeighbors.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadNeighbors();
				editFilter.clearMessage();
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		RVNeighbors.setHasFixedSize(true);
		RVNeighbors.setLayoutManager(linearLayoutManager);
		RVNeighbors.setItemAnimator(new DefaultItemAnimator());

		// The adapter starts empty; rows appear only after the first response reaches
		// hausQueryResponse.
		neighborAdapter = new NeighborAdapter(getActivity(), new ArrayList<NeighborResultVO>());
		RVNeighbors.setAdapter(neighborAdapter);

		loadNeighbors();

		editFilter.setPlaceHolder(getString(R.string.neighbors_filter));
		editFilter.setEditSearchOnListener(new EditFilter.EditSearchOnListener() {
			@Override
			public void OnTextChanged(String s) {
				filter(s);
				// Emptying the filter text also dismisses the soft keyboard.
				if (s.length() == 0) hideKeyboard();
			}
		}, null);

		return view;
	}

	/**
	 * Case-insensitive substring match on the name, e.g. "an" matches "Ana" and "Juan". Empty text
	 * passes the full list from the last response back to the adapter. The list starts empty and is
	 * only replaced in hausQueryResponse.
	 */
	public void filter(String charText) {

		charText = charText.toLowerCase();
		ArrayList<NeighborResultVO> filteredList = new ArrayList<>();
		if (charText.length() > 0) {
			for (NeighborResultVO neighborResultVO : neighborResultVOs) {
				String name = neighborResultVO.getName().toLowerCase();
				if (name.contains(charText)) {
					filteredList.add(neighborResultVO);
				}
			}
		} else {
			filteredList = neighborResultVOs;
		}
		neighborAdapter.addAll(filteredList);
	}

	private void loadNeighbors() {

		String url = RoutesConst.getBaseApplicationURL() + "users/neighbors";

		Map<String, Object> parameters = new HashMap<>();
		parameters.put("userVO", new Gson().toJson(MainApplication.userVO));
		// The tag must match the case in hausQueryResponse, or the response is ignored.
		HausQuery.query(getActivity(), url, this, "users/neighbors", parameters);

	}

	/**
	 * This methods will instantiate NeighborsNeighborhoodList
	 *
	 * @return NeighborsNeighborhoodList
	 */
	public static NeighborsNeighborhoodList newInstance() {
		NeighborsNeighborhoodList neighborsList = new NeighborsNeighborhoodList();
		return neighborsList;
	}

	@Override
	public void hausQueryResponse(JSONObject jsonObject, String tag) {
		// Only the "users/neighbors" tag is handled; a null response leaves the list, progress bar
		// and refresh indicator as they were.
		switch (tag) {
			case "users/neighbors":
				if (jsonObject != null) {
					try {
						// getJSONArray throws JSONException when "localNetwork" is missing or not
						// an array, before the stored list is replaced.
						JSONArray neighborsVos = jsonObject.getJSONArray("localNetwork");
						// A fresh list per response drops rows from earlier loads; missing keys
						// get the org.json defaults, 0 from optInt and an empty string from
						// optString.
						neighborResultVOs = new ArrayList<>();

						for (int i = 0; i < neighborsVos.length(); i++) {
							JSONObject neighborJObject = neighborsVos.getJSONObject(i);
							NeighborResultVO neighborResultVO = new NeighborResultVO();
							neighborResultVO.setId(neighborJObject.optInt("id"));
							neighborResultVO.setName(neighborJObject.optString("name"));
							neighborResultVO.setEmail(neighborJObject.optString("email"));
							neighborResultVO.setImage(neighborJObject.optString("image"));
							neighborResultVO.setDistance(neighborJObject.optString("distance"));
							neighborResultVO.setSameLocalNetwork(neighborJObject.optInt("sameLocalNetwork"));
							neighborResultVO.setSameDirection(neighborJObject.optInt("sameNeighborNetwork"));
							neighborResultVO.setNumberOfHouse(neighborJObject.optString("numberOfHouse"));
							neighborResultVO.setStreetName(neighborJObject.optString("streetName"));
							neighborResultVOs.add(neighborResultVO);
						}
					} catch (JSONException e) {
						Log.e("JSON_ERROR", "ERROR");
					}finally {
						// Runs after a parse error too: if the array was missing the previous list
						// is shown again, and if, say, the third of five entries is not an object,
						// the first two rows are shown. The spinner and refresh indicator stop in
						// every handled case.
						neighborAdapter.addAll(neighborResultVOs);
						PBLoading.setVisibility(View.GONE);
						SCNeighbors.setRefreshing(false);
					}
				}
				break;

		}
	}

	public void hideKeyboard() {
		try {
			// getActivity is null once the fragment is detached and getCurrentFocus returns null
			// when nothing has focus; the resulting exception is caught and only logged.
			InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = this.getActivity().getCurrentFocus();
			input.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			Log.e("Keyboard Hide Expection", "Haus Implementations Hide Keyboard Error");
		}
	}

}
