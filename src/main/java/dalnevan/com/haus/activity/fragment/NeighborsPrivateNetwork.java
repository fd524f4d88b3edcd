/*
 * Shows the user's neighbor network in a swipe-to-refresh list with a name filter. loadNeighbors
 * posts the serialized MainApplication.userVO to the same users/neighbors endpoint as
 * NeighborsNeighborhoodList but tags the request "users/neighbors2". hausQueryResponse reacts only
 * to that tag and reads the "neighborNetwork" array, also keeping each entry's device. filter
 * narrows the stored rows of the last response locally, and a swipe clears the filter text and
 * requests the list again.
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
 * Fragment listing the neighbors of the user's neighbor network.
 */

public class NeighborsPrivateNetwork extends Fragment implements HausQuery.HausQueryListener {

	private RecyclerView RVNeighbors;
	private SwipeRefreshLayout SCNeighbors;
	private ProgressBar PBLoading;
	private NeighborAdapter neighborAdapter;
	/**
	 * Unfiltered rows of the last response; filter reads from it and each handled response
	 * replaces it with a new list.
	 */
	private ArrayList<NeighborResultVO> neighborResultVOs = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_neighbors_list, container, false);
		ButterKnife.bind(view);

		RVNeighbors = (RecyclerView) view.findViewById(R.id.RVNeighbors);
		PBLoading = (ProgressBar) view.findViewById(R.id.PBLoading);
		SCNeighbors = (SwipeRefreshLayout) view.findViewById(R.id.SCNeighbors);
		EditFilter editFilter = (EditFilter) view.findViewById(R.id.edit_filter);

		SCNeighbors.setColorSchemeResources(
				R.color.refresh_progress_1,
				R.color.refresh_progress_2,
				R.color.refresh_progress_3);

		// The filter text is cleared before the request is sent, so the refreshed rows are not
		// shown filtered.
		SCNeighbors.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				editFilter.clearMessage();
				loadNeighbors();
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		RVNeighbors.setHasFixedSize(true);
		RVNeighbors.setLayoutManager(linearLayoutManager);
		RVNeighbors.setItemAnimator(new DefaultItemAnimator());

		// Rows appear only after the first response reaches hausQueryResponse.
		neighborAdapter = new NeighborAdapter(getActivity(), new ArrayList<NeighborResultVO>());
		RVNeighbors.setAdapter(neighborAdapter);

		loadNeighbors();

		editFilter.setPlaceHolder(getString(R.string.neighbors_filter));
		editFilter.setEditSearchOnListener(new EditFilter.EditSearchOnListener() {
			@Override
			public void OnTextChanged(String s) {
				filter(s);
				// An empty filter also hides the soft keyboard.
				if (s.length() == 0) hideKeyboard();
			}
		}, null);

		return view;
	}

	/**
	 * Case-insensitive substring match on the name: "an" keeps "Ana" and "Juan" but drops "Luis".
	 * The result goes straight to the adapter.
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
			// Empty text hands the stored list itself to the adapter, restoring every row of the
			// last response.
			filteredList = neighborResultVOs;
		}
		neighborAdapter.addAll(filteredList);
	}

	private void loadNeighbors() {
		String url = RoutesConst.getBaseApplicationURL() + "users/neighbors";

		Map<String, Object> parameters = new HashMap<>();
		parameters.put("userVO", new Gson().toJson(MainApplication.userVO));
		// This tag is what routes the answer to the "users/neighbors2" case below; the URL alone
		// does not distinguish it.
		HausQuery.query(getActivity(), url, this, "users/neighbors2", parameters);
	}

	/**
	 * This methods will instantiate NeighborsPrivateNetwork
	 *
	 * @return NeighborsPrivateNetwork
	 */
	public static NeighborsPrivateNetwork newInstance() {
		NeighborsPrivateNetwork neighborsPrivateNetwork = new NeighborsPrivateNetwork();
		return neighborsPrivateNetwork;
	}

	@Override
	public void hausQueryResponse(JSONObject jsonObject, String tag) {
		// Other tags and null responses are ignored, leaving the progress bar and refresh
		// indicator unchanged.
		switch (tag) {
			case "users/neighbors2":
				if (jsonObject != null) {
					try {
						// Throws JSONException when "neighborNetwork" is missing or not an array,
						// so the previous list is still in place.
						JSONArray neighborsVos = jsonObject.getJSONArray("neighborNetwork");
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
							// Device is read only in this fragment; absent keys become empty
							// strings, and numeric fields become 0.
							neighborResultVO.setDevice(neighborJObject.optString("device"));
							neighborResultVOs.add(neighborResultVO);
						}
					} catch (JSONException e) {
						Log.e("JSON_ERROR", "ERROR");
					}finally {
						// Also runs after a parse error, showing the rows parsed so far or, if the
						// array was missing, the previous list; the spinner and refresh indicator
						// stop either way.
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
			// A detached fragment or a window with no focused view throws here; the exception is
			// caught and only logged.
			InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = this.getActivity().getCurrentFocus();
			input.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			Log.e("Keyboard Hide Expection", "Haus Implementations Hide Keyboard Error");
		}

	}

}
