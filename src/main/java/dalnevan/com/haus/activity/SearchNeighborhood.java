/*
 * Finds the user's local network from their location. On resume it uses GPSUtil's cached position
 * or requests GPS permission, and each later location fix or granted permission feeds the same
 * setPositionToUser path. That path writes lat, lng and gps=1 into the user, then posts them with
 * the language to "local-networks/single-location". A status 1 reply with data is stored in
 * MainApplication.localNetworkVO and opens ConfirmationInsertNeighborhood, status 1 without data
 * goes to the manual network change, and status 0 opens FailNeighborhood. The lifecycle callbacks
 * keep isPaused current so that the query callback can tell whether the activity is in the
 * foreground.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.constant.ScreenReferencesConst;
import dalnevan.com.haus.model.LocalNetworkVO;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.util.GPSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchNeighborhood extends Activity implements GPSUtil.OnGPSEvent, GPSUtil.OnGPSStatus, TopBar.TopBarLeftListener {

	@BindView(R.id.city_image)
	protected ImageView cityImage;

	@BindView(R.id.find_manually_button)
	protected HausButton findManuallyButton;

	@BindView(R.id.top_bar)
	protected TopBar topBar;

	private UserVO userVO;
	/**
	 * Starts true, is cleared in onStart, onRestart and onResume, and is set again in onPause; the
	 * query callback reads it because the reply can arrive after the activity has left the
	 * foreground.
	 */
	private boolean isPaused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_neighborhood);
		ButterKnife.bind(this);

		setup();
		setupListeners();
	}

	private void setup() {
		// Holds the same object MainApplication.userVO referred to when setup ran, so
		// setPositionToUser writes into that shared user.
		userVO = MainApplication.userVO;
	}

	private void setupListeners() {
		topBar.setTopBarLeftListener(this);

		// Registers this activity for both location updates and permission status callbacks.
		GPSUtil.getInstance(this).setOnGPSEvent(this);
		GPSUtil.getInstance(this).setOnGPSStatus(this);

		findManuallyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current activity is set before navigating, and this screen's simple class
				// name travels under LAST_SCREEN_NAME.
				MainApplication.setCurrentActivity(SearchNeighborhood.this);
				Bundle bundle = new Bundle();
				bundle.putString(ScreenReferencesConst.LAST_SCREEN_NAME, SearchNeighborhood.class.getSimpleName());
				MainApplication.goToNeighborhoodNetworkChange(bundle, true);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Runs on every resume, so coming back to this screen with a cached position sends the
		// query again.
		getFastLocationAccess();
	}

	private void getFastLocationAccess() {
		// With a cached position the query starts at once; otherwise only permission is requested,
		// and the lookup waits for onGPSGranted or a location callback.
		if (GPSUtil.getInstance(this).currentLatLng != null) {
			setPositionToUser(GPSUtil.getInstance(this).currentLatLng);
		} else {
			GPSUtil.getInstance(this).requestGPSPermissions();
		}
	}

	private void getLocalNetwork() {
		Map<String, Object> params = new HashMap<>();

		String url = RoutesConst.getBaseApplicationURL() + "local-networks/single-location";

		params.put("lat", userVO.getLat());
		params.put("lng", userVO.getLng());
		params.put("language", userVO.getLanguage());

		// Points the global back at this reference before the request, so the global holds the
		// updated coordinates even if it was replaced after setup.
		MainApplication.userVO = userVO;

		HausQuery.query(this, url, new HausQuery.HausQueryListener() {
			@Override
			public void hausQueryResponse(JSONObject response, String from) {
				if (response != null) {
					try {
						// getInt throws JSONException when status is missing or not numeric; the
						// catch below only prints it and no screen opens. Status values other than
						// 0 and 1 also do nothing.
						if (response.getInt("status") == 1) {
							JSONObject jsonObjectData = response.optJSONObject("data");
							if (jsonObjectData != null) {
								LocalNetworkVO localNetworkVO = new LocalNetworkVO();
								localNetworkVO.setName(jsonObjectData.optString("name"));
								localNetworkVO.setNeighbors(jsonObjectData.optInt("neighbors"));
								localNetworkVO.setFrom(jsonObjectData.optString("from"));
								localNetworkVO.setTypeLocation(jsonObjectData.optString("typeLocation"));
								// Unlike the opt calls, which fall back to an empty string or 0,
								// getInt throws on a missing or non-numeric areaLevel, so the
								// reply is dropped before localNetworkVO is stored.
								localNetworkVO.setAreaLevel(jsonObjectData.getInt("areaLevel"));
								localNetworkVO.setCountryCode(jsonObjectData.optString("countryCode"));
								localNetworkVO.setLevelCountry(jsonObjectData.optString("levelCountry"));
								localNetworkVO.setLevelCity(jsonObjectData.optString("levelCity"));
								localNetworkVO.setLevelRegion(jsonObjectData.optString("levelRegion"));
								localNetworkVO.setLevelNeighborhood(jsonObjectData.optString("levelNeighborhood"));
								localNetworkVO.setExternalPK(jsonObjectData.optString("externalPK"));
								localNetworkVO.setCenterLat(jsonObjectData.optString("centerLat"));
								localNetworkVO.setCenterLng(jsonObjectData.optString("centerLng"));
								localNetworkVO.setPolygon(jsonObjectData.optString("polygon"));

								// Stored even while isPaused is true; only the screen change
								// depends on the flag.
								MainApplication.localNetworkVO = localNetworkVO;
								// This path and the failure path check isPaused. The manual-search
								// path starts activities even while paused.
								if (!isPaused) {
									Intent intent = new Intent(SearchNeighborhood.this, ConfirmationInsertNeighborhood.class);
									startActivity(intent);
								}
							} else {
								//Procurar manualmente
								MainApplication.goToNeighborhoodNetworkChange(null, true);
							}
						} else if (response.getInt("status") == 0) {
							if (!isPaused) {
								Intent intent = new Intent(SearchNeighborhood.this, FailNeighborhood.class);
								startActivity(intent);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, "local-networks/single-location", params);
	}

	private void setPositionToUser(LatLng latLng) {
		// Coordinates are stored as decimal strings, e.g. a latitude of -33.45 becomes "-33.45".
		userVO.setLat(String.valueOf(latLng.latitude));
		userVO.setLng(String.valueOf(latLng.longitude));

		userVO.setGps(1);

		getLocalNetwork();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isPaused = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	public void onGPSLocationChanged(LatLng latLng) {
		// Every fix, continuous or single, goes through setPositionToUser and so sends a new
		// query.
		setPositionToUser(latLng);
	}

	@Override
	public void onGPSLocationSingleChanged(LatLng latLng) {
		setPositionToUser(latLng);
	}

	@Override
	public void onGPSGranted() {
		// A granted permission only starts the query when a position is already cached; otherwise
		// the lookup waits for a location callback.
		updateLatLngUsingCurrent();
	}

	@Override
	public void onGPSRevoked() {
		GPSUtil.getInstance(this).buildAlertMessageNoGps();
	}

	@Override
	public void OnTopBarLeftClick() {
		onBackPressed();
	}

	private void updateLatLngUsingCurrent() {
		if (GPSUtil.getInstance(this).currentLatLng != null) {
			setPositionToUser(GPSUtil.getInstance(this).currentLatLng);
		}
	}
}
