/*
 * Lets the user choose a local network (neighborhood) by moving a map under a fixed center pin.
 * Each time the camera stops, the point under it is reverse-geocoded on a background thread into
 * the address bar. The same point is also sent to the server in two chained requests, first the
 * single network at that point and then the nearby ones, and the results fill the list. GPS
 * callbacks, the recenter button and the place autocomplete only move the camera, and the
 * resulting idle event drives the reload. The select button forwards the shared
 * MainApplication.localNetworkVO to an insert or update confirmation screen, chosen by the
 * isChange extra.
 */
package dalnevan.com.haus.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.fragment.RequestNeighborhood;
import dalnevan.com.haus.adapter.LocalAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausPinMaskImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.LocalNetworkVO;
import dalnevan.com.haus.util.GPSUtil;
import dalnevan.com.haus.util.ScreenUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeighborhoodMapActivity extends AppCompatActivity
        implements TopBar.TopBarLeftListener, GPSUtil.OnGPSStatus,
                GPSUtil.OnGPSEvent {

    /**
     * Log tag used for the autocomplete result messages.
     */
    private static final String TAG = "NEIGHBORHOOD_MAP";

    // Butter Knife

    @BindView(R.id.top_bar) protected TopBar topBar;
    @BindView(R.id.haus_relative) protected HausRelativeLayout hausRelativeLayout;
    @BindView(R.id.center_position_image) protected ImageView centerPositionImage;
    @BindView(R.id.locals_relative) protected RelativeLayout localsRelative;
    @BindView(R.id.locals_progress) protected ProgressBar localsProgress;
    @BindView(R.id.select_neighborhood_button) protected HausButton selectNeighborhoodButton;
    @BindView(R.id.request_neighborhood_button) protected HausButton requestNeighborhoodButton;
    @BindView(R.id.recycler) protected RecyclerView recycler;
    @BindView(R.id.locals_no_neighborhood_text) protected HausTextView localsNoNeighborhoodText;
    @BindView(R.id.autocomplete_relative) protected RelativeLayout autocompleteRelative;
    @BindView(R.id.address_text) protected HausTextView addressText;
    @BindView(R.id.pin_user_image) protected HausPinMaskImageView pinUserImage;
    @BindView(R.id.pin_image) protected ImageView pinImage;

    // Local Properties

    private GoogleMap googleMap;
    /**
     * Built in setupAdapter before any map callback can fire; getLocal does nothing while it is
     * null.
     */
    private LocalAdapter localAdapter;
    /**
     * Matched in onActivityResult to recognize the autocomplete result; any other request code is
     * ignored there.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Set on the first continuous GPS update so later updates stop recentering the map.
     */
    private boolean gpsWasRequested = false;
    /**
     * Read from the launching intent in onResume; picks the update or insert confirmation screen
     * and is passed on in the bundle.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighborhood_map);

        ButterKnife.bind(this);

        // Content stays invisible until the map is ready, then fades in over 800 ms in onMapReady.
        hausRelativeLayout.setAlpha(0f);
        setup();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Disables the select button on every resume, including a return from a confirmation
        // screen; nothing in this class re-enables it.
        enterNetworkEnabled(false);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isChange = bundle.getBoolean("isChange", false);
        }

    }

    private void setup() {

        // The listeners are registered before the permission request so that its outcome reaches
        // this activity's callbacks.
        GPSUtil.getInstance(this).setOnGPSStatus(this);
        GPSUtil.getInstance(this).setOnGPSEvent(this);
        GPSUtil.getInstance(this).requestGPSPermissions();

        // The user's picture goes into the pin only when one is set; otherwise the pin keeps its
        // layout state.
        if (MainApplication.getUserDrawawble() != null) {
            pinUserImage.setImage(MainApplication.getUserDrawawble());
            pinUserImage.setVisibility(View.VISIBLE);
        }

        setupGoogleMaps();
        setupAutoComplete();
        setupAdapter();
        setupListeners();

    }

    private void setupGoogleMaps() {

        // The map arrives asynchronously, so googleMap stays null until onMapReady runs.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                // Set Listeners
                NeighborhoodMapActivity.this.setupGoogleMapsListeners();

                // Centers on the last known GPS fix, if any, once the map exists.
                updateLatLngUsingCurrent();

                NeighborhoodMapActivity.this.hausRelativeLayout.animate()
                        .alphaBy(0f)
                        .alpha(1f)
                        .setDuration(800);

            }

        });

    }

    private void setupGoogleMapsListeners() {

        // Fires after every camera move ends, including moveCamera calls from updateLatLng and the
        // autocomplete, so every recenter reloads both the list and the address.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {

                // Get locals
                getLocal(googleMap.getCameraPosition().target);

                // Get address
                final LatLng target = googleMap.getCameraPosition().target;
                // The default locale makes the address line come back in the device language.
                final Geocoder geocoder = new Geocoder(NeighborhoodMapActivity.this, Locale.getDefault());
                // getFromLocation blocks on I/O, so it runs off the UI thread and only the text
                // update is posted back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Asks for at most one result; only its first address line is shown.
                            final List<Address> addresses = geocoder.getFromLocation(target.latitude, target.longitude, 1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A result for a position the camera has since left is ignored.
                                    if (addresses.size() > 0 && target.equals(googleMap.getCameraPosition().target)) {

                                        String address = addresses.get(0).getAddressLine(0);
                                        addressText.setText(address);

                                    }
                                }
                            });

                        } catch (IOException e) {
                            // On failure, such as no network, the address text keeps its previous
                            // value.
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

        });

    }

    private void setupAutoComplete() {

        autocompleteRelative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Overlay-mode place search; the chosen place comes back in onActivityResult
                    // with PLACE_AUTOCOMPLETE_REQUEST_CODE.
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(NeighborhoodMapActivity.this);
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

                } catch (GooglePlayServicesRepairableException e) {
                    // Play services problems show the library's error dialog instead of opening
                    // the search.
                    GoogleApiAvailability.getInstance().showErrorDialogFragment(NeighborhoodMapActivity.this, e.getConnectionStatusCode(), 0);
                } catch (GooglePlayServicesNotAvailableException e) {
                    GoogleApiAvailability.getInstance().showErrorDialogFragment(NeighborhoodMapActivity.this, e.errorCode, 0);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                // Shows the place's own address at once; the camera move below fires an idle event
                // whose geocoded line can then replace it.
                addressText.setText(place.getAddress());
                // Keeps the current zoom, unlike updateLatLng, which always zooms to 16.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
                Log.i(TAG, "Place: " + place.getName());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);

                Log.i(TAG, status.getStatusMessage());
            }
        }
    }

    private void setupListeners() {

        topBar.setTopBarLeftListener(this);

        selectNeighborhoodButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // fromMap and isChange tell the confirmation screen where it was opened from and
                // which operation to run.
                final Bundle bundle = new Bundle();
                bundle.putBoolean("fromMap", true);
                bundle.putBoolean("isChange", isChange);

                Gson gson = new Gson();
                // Sends the network held in the shared MainApplication field, not an item read
                // from the adapter, serialized to JSON.
                bundle.putString("localNetworkVO", gson.toJson(MainApplication.localNetworkVO));

                if (isChange) {
                    ScreenUtil.goToScreen(NeighborhoodMapActivity.this, ConfirmationUpdateNeighborhood.class, bundle, false);
                } else {
                    ScreenUtil.goToScreen(NeighborhoodMapActivity.this, ConfirmationInsertNeighborhood.class, bundle, false);
                }

            }

        });

        requestNeighborhoodButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the request screen with no extras.
                ScreenUtil.goToScreen(NeighborhoodMapActivity.this, RequestNeighborhood.class, false);

            }

        });

        centerPositionImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Recenters on the current GPS fix; does nothing when there is none.
                NeighborhoodMapActivity.this.updateLatLngUsingCurrent();

            }

        });

    }

    private void setupAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // The adapter receives this activity as its context.
        localAdapter = new LocalAdapter(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(localAdapter);

    }

    /**
     * Posts to the UI thread so it can be called from any thread. Enabled tints the button
     * background yellow and disabled tints it gray (SRC_ATOP), alongside setEnabled.
     */
    public void enterNetworkEnabled(final boolean enable) {

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (enable) {
                    selectNeighborhoodButton.getBackground().setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
                } else {
                    selectNeighborhoodButton.getBackground().setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
                }

                selectNeighborhoodButton.setEnabled(enable);

            }

        });

    }


    /**
     * While loading, the empty-state text and request button are hidden and only the spinner
     * shows.
     */
    private void showLocalProgress() {

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                localsNoNeighborhoodText.setVisibility(View.GONE);
                requestNeighborhoodButton.setVisibility(View.GONE);

                localsProgress.setVisibility(View.VISIBLE);

            }

        });

    }

    /**
     * Posted to the UI thread like showLocalProgress, so the two can be called from network
     * callbacks.
     */
    private void hideLocalProgress() {

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                localsProgress.setVisibility(View.GONE);

            }

        });

    }

    /**
     * Two chained requests: the single network at the point first, then the nearby ones. The
     * second runs from finally, so it still happens when the first response fails to parse, but
     * only when that response is non-null; a failed request only hides the progress. Answers for a
     * point the camera has since left are ignored, since the later idle event reloads the list.
     */
    public void getLocal(final LatLng latLng) {

        if (localAdapter != null) {

            showLocalProgress();

            final String url = RoutesConst.getBaseApplicationURL() + "local-networks/single-location";

            final Map<String, Object> params = new HashMap<String, Object>();
            // Coordinates go out as strings together with the user's language.
            params.put("lat", String.valueOf(latLng.latitude));
            params.put("lng", String.valueOf(latLng.longitude));
            params.put("language", MainApplication.userVO.getLanguage());

            // The list is cleared and selection disabled before the request, so entries for the
            // previous point cannot be chosen while loading.
            enterNetworkEnabled(false);
            localAdapter.removeAll();

            HausQuery.query(this, url, new HausQuery.HausQueryListener() {

                @Override
                public void hausQueryResponse(JSONObject json, String type) {

                    // Exact LatLng equality: any camera move after the request makes the answer
                    // stale.
                    if (!latLng.equals(googleMap.getCameraPosition().target)) {
                        return;
                    }

                    if (json != null) {

                        try {

                            // Any status other than 1 adds no single item, but the nearby request
                            // still runs from finally.
                            if (json.getInt("status") == 1) {

                                LocalNetworkVO localNetworkVO = new LocalNetworkVO().fromJson(json.getJSONObject("data"));
                                // Networks whose name is empty or only whitespace are not listed.
                                if (!StringUtil.isBlank(localNetworkVO.getName().trim())) {
                                    localAdapter.addItem(localNetworkVO);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {

                            getLocals(latLng);

                        }

                    } else {
                        // A null response leaves the list empty and skips the nearby request.
                        hideLocalProgress();
                    }

                }

            }, "local-networks/single-location", params);

        }

    }

    /**
     * Reached only from getLocal's finally block, so the adapter may already hold the single
     * network found at the point.
     */
    private void getLocals(final LatLng latLng) {

        final String url = RoutesConst.getBaseApplicationURL() + "local-networks/distance";

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("lat", String.valueOf(latLng.latitude));
        params.put("lng", String.valueOf(latLng.longitude));
        params.put("language", MainApplication.userVO.getLanguage());

        HausQuery.query(this, url, new HausQuery.HausQueryListener() {

            @Override
            public void hausQueryResponse(JSONObject json, String type) {

                if (!latLng.equals(googleMap.getCameraPosition().target)) {
                    return;
                }

                // Items are collected first and added to the adapter in one call.
                final ArrayList<LocalNetworkVO> localNetworkVOs = new ArrayList<LocalNetworkVO>();

                if (json != null) {

                    try {

                        // If parsing fails partway, for example on the third of five entries, the
                        // two already parsed are still added in finally.
                        final JSONArray localVOs = json.getJSONArray("data");
                        for(int i = 0; i < localVOs.length(); i++) {

                            final JSONObject localNetworkJson = localVOs.getJSONObject(i);

                            final LocalNetworkVO localNetworkVO = new LocalNetworkVO().fromJson(localNetworkJson);

                            if (!StringUtil.isBlank(localNetworkVO.getName().trim())) {
                                localNetworkVOs.add(localNetworkVO);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {

                        // The count includes the single network from getLocal. For example, one
                        // single result and no nearby ones give 1, so the select button shows;
                        // both empty give 0 and the request option shows.
                        localAdapter.addAll(localNetworkVOs);

                        if (localAdapter.getItemCount() == 0) {
                            showNeighborhoodRequest();
                        } else {
                            hideNeighborhoodRequest();
                        }

                        hideLocalProgress();

                    }

                } else {
                    // A null response only hides the spinner; the list stays cleared and the
                    // request views keep their state.
                    hideLocalProgress();
                }

            }

        }, "local-networks/distance", params);

    }

    /**
     * Empty-state mode: the request button and message replace the select button.
     */
    public void showNeighborhoodRequest() {

        requestNeighborhoodButton.setVisibility(View.VISIBLE);
        localsNoNeighborhoodText.setVisibility(View.VISIBLE);
        selectNeighborhoodButton.setVisibility(View.GONE);

    }

    /**
     * List mode: the select button replaces the request button and message.
     */
    public void hideNeighborhoodRequest() {

        requestNeighborhoodButton.setVisibility(View.GONE);
        localsNoNeighborhoodText.setVisibility(View.GONE);
        selectNeighborhoodButton.setVisibility(View.VISIBLE);

    }

    /**
     * The top bar's left button acts as back.
     */
    @Override
    public void OnTopBarLeftClick() {

        onBackPressed();

    }

    /**
     * A zoom of 0 means the default of 16; every caller in this class passes 0.
     */
    private void updateLatLng(LatLng latLng, int zoom) {

        if (zoom == 0) {
            zoom = 16;
        }

        // Before the map is ready the camera cannot move, but the user's coordinates below are
        // still stored.
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }

        // Hide request button
        hideNeighborhoodRequest();

        // Stores the point on the shared user object, as strings, with the gps flag set to 1.
        MainApplication.userVO.setLat(String.valueOf(latLng.latitude));
        MainApplication.userVO.setLng(String.valueOf(latLng.longitude));
        MainApplication.userVO.setGps(1);

    }

    /**
     * No-op when GPSUtil has no fix yet.
     */
    private void updateLatLngUsingCurrent() {

        if (GPSUtil.getInstance(NeighborhoodMapActivity.this).currentLatLng != null) {
            updateLatLng(GPSUtil.getInstance(NeighborhoodMapActivity.this).currentLatLng, 0);
        }

    }

    @Override
    public void onGPSLocationChanged(LatLng latLng) {

        // Only the first update recenters, so later fixes do not pull the map away from where the
        // user has panned.
        if (!this.gpsWasRequested) {
            this.gpsWasRequested = true;
            updateLatLng(latLng, 0);
        }

    }

    @Override
    public void onGPSLocationSingleChanged(LatLng latLng) {

        // Unlike continuous updates, every single-shot fix recenters the map.
        updateLatLng(latLng, 0);

    }

    /**
     * Runs once permission is granted, when a fix may now be available.
     */
    @Override
    public void onGPSGranted() {

        // Update Lat / Lng to set pin to center properly

        updateLatLngUsingCurrent();

    }

    @Override
    public void onGPSRevoked() {

        // Asks GPSUtil to show its no-GPS alert.
        GPSUtil.getInstance(NeighborhoodMapActivity.this).buildAlertMessageNoGps();

    }

}
