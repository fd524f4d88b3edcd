/*
 * Shows a map on which the user picks a location, and lists the private networks near the point
 * under the camera. Each time the camera comes to rest, the centre is sent to the
 * "directions/zone" endpoint to fill the recycler. The same centre is reverse-geocoded on a
 * background thread to fill the address label and show the two action buttons. GPS callbacks, the
 * recentre image and the Places autocomplete result all move the camera, so they feed the same
 * path. State for later screens lives in MainApplication's static userVO, directionVO,
 * userDirectionVO and communeVO: creating a network rebuilds them from the map centre, while
 * joining copies the selected network into them and also passes them as Gson JSON extras.
 */
package dalnevan.com.haus.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import dalnevan.com.haus.adapter.PrivateNetworkAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausPinMaskImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.CommuneVO;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.model.UserDirectionVO;
import dalnevan.com.haus.util.GPSUtil;
import dalnevan.com.haus.util.ScreenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the TopBar left-button listener and GPSUtil's status and event listeners, so back
 * presses, permission changes and location fixes all come back into this activity.
 */
public class PrivateNetworkMapActivity extends AppCompatActivity implements TopBar.TopBarLeftListener, GPSUtil.OnGPSStatus, GPSUtil.OnGPSEvent {

    @BindView(R.id.top_bar)
    protected TopBar topBar;

    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;

    @BindView(R.id.center_position_image)
    protected ImageView centerPositionImage;

    @BindView(R.id.locals_progress)
    protected ProgressBar localsProgress;

    @BindView(R.id.new_network_button)
    protected HausButton newNetworkButton;

    @BindView(R.id.join_selected_network_button)
    protected HausButton joinSelectedNetworkButton;

    @BindView(R.id.recycler)
    protected RecyclerView recycler;

    @BindView(R.id.locals_no_neighborhood_text)
    protected HausTextView localsNoNeighborhoodText;

    @BindView(R.id.autocomplete_relative)					protected RelativeLayout autocompleteRelative;
    @BindView(R.id.address_text)							protected HausTextView addressText;

    @BindView(R.id.pin_user_image)							protected HausPinMaskImageView pinUserImage;

    private static final String TAG = "NEIGHBORHOOD_MAP";

    private Geocoder geocoder;
    private GoogleMap googleMap;
    private PrivateNetworkAdapter privateNetworkAdapter;
    /**
     * Static, so its value is shared across instances and outlives this screen. It is written only
     * by enableAddress, and it is true when the last reverse geocode of the map centre returned at
     * least one address.
     */
    public static boolean isAddressAvailable = false;
    /**
     * Matched in onActivityResult to recognise the Places autocomplete result.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Makes onGPSLocationChanged move the camera only for the first continuous fix, so later fixes
     * do not pull the map away from where the user has panned.
     */
    private boolean gpsWasRequested = false;

    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_network_map);

        ButterKnife.bind(this);

        // The layout stays fully transparent until onMapReady fades it to full opacity over 800
        // ms.
        hausRelativeLayout.setAlpha(0.00f);

        setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isChange = extras.getBoolean("isChange", false);
        }
    }

    private void setup(){
        // Both buttons stay hidden and disabled until a reverse geocode produces an address.
        enableAddress(false);

        // The status and event listeners are set before permissions are requested, so the grant or
        // revoke result and the location fixes reach this activity.
        GPSUtil.getInstance(this).setOnGPSStatus(this);
        GPSUtil.getInstance(this).setOnGPSEvent(this);
        GPSUtil.getInstance(this).requestGPSPermissions();

        // The user pin only becomes visible when MainApplication holds a user drawable; otherwise
        // it keeps the visibility set in the layout.
        if (MainApplication.getUserDrawawble() != null){
            pinUserImage.setImage(MainApplication.getUserDrawawble());
            pinUserImage.setVisibility(View.VISIBLE);
        }

        setupAutoComplete();
        setupGoogleMaps();
        setupListeners();
        setupAdapter();
    }

    private void setupGoogleMaps(){
        // Assumes the layout declares a SupportMapFragment with id map; the cast and the
        // getMapAsync call depend on it.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                setupGoogleMapsListeners();
                // alphaBy(0) followed by alpha(1) animates from the current alpha of 0 set in
                // onCreate up to 1.
                hausRelativeLayout.animate().alphaBy(0.00f).alpha(1.00f).setDuration(800);

                // Centres on the last known GPS fix at zoom 16; if there is no fix yet (null),
                // updateLatLng does nothing and the camera waits for a GPS callback.
                updateLatLng(GPSUtil.getInstance(PrivateNetworkMapActivity.this).currentLatLng, 16);
            }
        });
    }

    private void setupGoogleMapsListeners(){
        // Fires after every pan, zoom or moveCamera settles, so the network list and the address
        // are refreshed for each new resting point.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                getPrivateNetworks(googleMap.getCameraPosition().target);

                final LatLng target = googleMap.getCameraPosition().target;
                final Geocoder geocoder;
                // A geocoder is built for each idle event and captured by the worker thread; the
                // geocoder field is not used here.
                geocoder = new Geocoder(PrivateNetworkMapActivity.this, Locale.getDefault());

                // getFromLocation blocks on I/O, so it runs on a plain thread, and the views are
                // touched only inside runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Asks for at most one result; only the first address line of that
                            // result is shown.
                            final List<Address> addresses = geocoder.getFromLocation(
                                    target.latitude,
                                    target.longitude,
                                    1);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A result for a position the camera has since left is ignored.
                                    if (!target.equals(googleMap.getCameraPosition().target)) {
                                        return;
                                    }

                                    if(addresses.size() > 0){
                                        String address = addresses.get(0).getAddressLine(0);

                                        addressText.setText(address);
                                        enableAddress(true);
                                    } else {
                                        // An empty result hides and disables both buttons and
                                        // clears the static availability flag.
                                        enableAddress(false);
                                    }
                                }
                            });

                        } catch (IOException e) {
                            // On IOException only the stack trace is printed; the label and
                            // buttons keep whatever state the previous geocode left.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    private void setupAutoComplete(){
        // Tapping the address bar opens the Places autocomplete overlay; the chosen place comes
        // back through onActivityResult with PLACE_AUTOCOMPLETE_REQUEST_CODE.
        autocompleteRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(PrivateNetworkMapActivity.this);
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {
                    // The repairable case shows Play services' own error dialog built from the
                    // connection status code; 0 is the request code passed for that dialog.
                    GoogleApiAvailability.getInstance().showErrorDialogFragment(PrivateNetworkMapActivity.this, e.getConnectionStatusCode(), 0);
                } catch (GooglePlayServicesNotAvailableException e) {
                    GoogleApiAvailability.getInstance().showErrorDialogFragment(PrivateNetworkMapActivity.this, e.errorCode, 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancel, is ignored.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);

                // The text is set from the place, but moveCamera then triggers onCameraIdle, which
                // reverse-geocodes the new centre and may replace this text with the geocoder's
                // first address line and enable the buttons. The zoom is left unchanged because
                // newLatLng carries no zoom.
                addressText.setText(place.getAddress());
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));

                Log.i(TAG, "Place: " + place.getName());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);

                Log.i(TAG, status.getStatusMessage());
            }
        }
    }

    /**
     * Drives visibility, clickability and enabled state of both buttons from one flag and stores
     * it in the static isAddressAvailable. A null argument throws NullPointerException on the
     * unboxing assignment.
     */
    public void enableAddress(Boolean enabled){
        isAddressAvailable = enabled;

        if (isAddressAvailable){
            newNetworkButton.setVisibility(View.VISIBLE);
            joinSelectedNetworkButton.setVisibility(View.VISIBLE);
        }else {
            newNetworkButton.setVisibility(View.GONE);
            joinSelectedNetworkButton.setVisibility(View.GONE);
        }

        newNetworkButton.setClickable(enabled);
        newNetworkButton.setEnabled(enabled);

        joinSelectedNetworkButton.setClickable(isAddressAvailable);
        joinSelectedNetworkButton.setEnabled(isAddressAvailable);

    }

    private void setupListeners() {
        topBar.setTopBarLeftListener(this);

        newNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked again at click time because the flag is static and may have changed
                // since the button was shown.
                if (isAddressAvailable){
                    Bundle extras = new Bundle();
                    // getLocation swaps MainApplication.directionVO, userDirectionVO and communeVO
                    // for new objects built from the map centre, stored first as the user coordinates.
                    // The extras bundle stays empty, so ChangeHouseType only sees that state through
                    // those globals.
                    MainApplication.userVO.setLat(String.valueOf(googleMap.getCameraPosition().target.latitude));
                    MainApplication.userVO.setLng(String.valueOf(googleMap.getCameraPosition().target.longitude));
                    // Kept so that success can be detected by reference: getLocation assigns a new
                    // DirectionVO only when the geocoder returns at least one address, so an
                    // unchanged reference means no address was found.
                    DirectionVO previousDirection = MainApplication.directionVO;
                    // getLocation geocodes on the calling thread, so this click waits on the
                    // geocoder before navigating.
                    getLocation();
                    if (MainApplication.directionVO != previousDirection) {
                        ScreenUtil.goToScreen(PrivateNetworkMapActivity.this, ChangeHouseType.class, extras, false);
                    } else {
                        Toast.makeText(PrivateNetworkMapActivity.this, getString(R.string.direction_not_found),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(PrivateNetworkMapActivity.this, getString(R.string.direction_not_found),Toast.LENGTH_SHORT).show();
                }

            }
        });

        joinSelectedNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The global is replaced before the check, so even the "nothing selected" case
                // changes the houseTypeId that getPrivateNetworks sends on its next query.
                MainApplication.directionVO = privateNetworkAdapter.getDirectionSelected();

                // An id of 0 is treated as no network selected.
                if(MainApplication.directionVO.getId() == 0){
                    Toast.makeText(PrivateNetworkMapActivity.this, R.string.Any_private_network_selected, Toast.LENGTH_LONG).show();
                }else{
                    MainApplication.userDirectionVO.setDirectionId(MainApplication.directionVO.getId());

                    // Only for houseTypeId 3 are the selected network's address fields copied into
                    // userDirectionVO; for other types, userDirectionVO keeps its previous address
                    // and only the direction id changes.
                    if (MainApplication.directionVO.getHouseTypeId() == 3) {
                        MainApplication.userDirectionVO.setFormatted_address(MainApplication.directionVO.getFormatted_address());
                        MainApplication.userDirectionVO.setStreetName(MainApplication.directionVO.getStreetName());
                        MainApplication.userDirectionVO.setLng(MainApplication.directionVO.getLng());
                        MainApplication.userDirectionVO.setSublocality(MainApplication.directionVO.getSublocality());
                        MainApplication.userDirectionVO.setAdministrative_area_level_1(MainApplication.directionVO.getAdministrative_area_level_1());
                        MainApplication.userDirectionVO.setCountry(MainApplication.directionVO.getCountry());
                        MainApplication.userDirectionVO.setLat(MainApplication.directionVO.getLat());
                        MainApplication.userDirectionVO.setLocality(MainApplication.directionVO.getLocality());
                        MainApplication.userDirectionVO.setRoute(MainApplication.directionVO.getRoute());
                        MainApplication.userDirectionVO.setStreet_number(MainApplication.directionVO.getStreet_number());
                    }

                    // The commune takes the direction's commune id and uses its locality as the
                    // name.
                    MainApplication.communeVO.setId(MainApplication.directionVO.getCommuneId());
                    MainApplication.communeVO.setName(MainApplication.directionVO.getLocality());

                    // A verifiedType of 1 goes to VerifyAddressCodeActivity and any other value
                    // goes to ChangeHomeIdentification. Both get the same three JSON extras,
                    // serialised after the globals were updated, so the extras and the globals
                    // match.
                    if(MainApplication.directionVO.getVerifiedType() == 1){

                        Bundle extras = new Bundle();
                        extras.putString("directionVO", new Gson().toJson(MainApplication.directionVO));
                        extras.putString("userDirectionVO", new Gson().toJson(MainApplication.userDirectionVO));
                        extras.putString("communeVO", new Gson().toJson(MainApplication.communeVO));
                        ScreenUtil.goToScreen(PrivateNetworkMapActivity.this, VerifyAddressCodeActivity.class, extras, false);

                    }else {
                        
                        Bundle extras = new Bundle();
                        extras.putString("directionVO", new Gson().toJson(MainApplication.directionVO));
                        extras.putString("userDirectionVO", new Gson().toJson(MainApplication.userDirectionVO));
                        extras.putString("communeVO", new Gson().toJson(MainApplication.communeVO));
                        ScreenUtil.goToScreen(PrivateNetworkMapActivity.this, ChangeHomeIdentification.class, extras, false);
                        
                    }
                }
            }
        });

        centerPositionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres on the latest GPS fix; if there is no fix yet (null), nothing happens.
                updateLatLng(GPSUtil.getInstance(PrivateNetworkMapActivity.this).currentLatLng, 16);
            }
        });
    }

    private void setupAdapter(){
        privateNetworkAdapter = new PrivateNetworkAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // Declares that the RecyclerView's own size does not depend on the adapter contents.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(privateNetworkAdapter);
    }

    private void showLocalProgress(){

        // Posted to the UI thread so that it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                localsNoNeighborhoodText.setVisibility(View.GONE);
                // The join button is hidden while loading; in this document it only becomes
                // visible again through enableAddress(true), which the camera-idle geocode result
                // calls.
                joinSelectedNetworkButton.setVisibility(View.GONE);
                localsProgress.setVisibility(View.VISIBLE);
            }
        });


    }

    private void hideLocalProgress(){
        // Only the spinner is hidden here; the empty-state text is decided by the response
        // handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                localsProgress.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }

    /**
     * A null latLng is ignored. A zoom of 0 becomes 16, although every caller shown passes 16.
     * When the map is not ready yet, the camera move is skipped but the user coordinates are still
     * stored and the query is still sent.
     */
    private void updateLatLng(LatLng latLng, int zoom) {

        if (latLng != null) {

            if (zoom == 0){
                zoom = 16;
            }

            if(googleMap != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            }

            MainApplication.userVO.setLat(String.valueOf(latLng.latitude));
            MainApplication.userVO.setLng(String.valueOf(latLng.longitude));
            // Marks the stored user position as coming from GPS; the new-network click later
            // overwrites lat and lng with the map centre.
            MainApplication.userVO.setGps(1);

            // Queries at once; a successful moveCamera also ends in onCameraIdle, which queries
            // the centre again.
            getPrivateNetworks(latLng);
        }
    }

    /**
     * Loads the networks around latLng into the adapter and updates the empty-state text and
     * spinner. The house type filter comes from whichever DirectionVO is global at call time.
     */
    public void getPrivateNetworks(final LatLng latLng){
        showLocalProgress();

        // The same path string is passed to HausQuery as the action tag below.
        String url = RoutesConst.getBaseApplicationURL()+"directions/zone";

        Map<String, Object> params = new HashMap<>();
        params.put("lat", String.valueOf(latLng.latitude));
        params.put("lng", String.valueOf(latLng.longitude));
        // The house type is read from MainApplication.directionVO, which a join click or
        // getLocation may have replaced since the screen opened.
        params.put("houseTypeId", String.valueOf(MainApplication.directionVO.getHouseTypeId()));

        HausQuery.query(this, url, new HausQuery.HausQueryListener() {
            @Override
            public void hausQueryResponse(JSONObject _response, String _action) {

                // An answer for a point the camera has since left is ignored; the later idle
                // event loads the list for where it is now.
                if (googleMap != null && !latLng.equals(googleMap.getCameraPosition().target)) {
                    return;
                }

                // A null response counts as a failure: the adapter and the empty-state text are
                // left as they were.
                if(_response != null){

                    try {

                        // A missing "itens" array throws JSONException, so the adapter keeps its
                        // previous items.
                        JSONArray itens = _response.getJSONArray("itens");
                        ArrayList<DirectionVO> directionVOS = new ArrayList<>();

                        for (int i = 0; i < itens.length(); ++i) {
                            JSONObject JObject = itens.getJSONObject(i);
                            final DirectionVO directionVO = new DirectionVO();

                            // The opt getters never throw on a missing key: optInt gives 0 and
                            // optString gives "", so an entry with no id gets id 0, the value the
                            // join click treats as "nothing selected".
                            directionVO.setId(JObject.optInt("id"));
                            directionVO.setCommuneId(JObject.optInt("communeId"));
                            directionVO.setNeighbors(JObject.optInt("neighbors"));
                            directionVO.setDistance(JObject.optInt("distance"));
                            directionVO.setVerificationCode(JObject.optString("verificationCode"));
                            directionVO.setVerifiedType(JObject.optInt("verifiedType"));
                            directionVO.setHouseTypeId(JObject.optInt("houseTypeId"));
                            directionVO.setCondoName(JObject.optString("condoName"));

                            directionVO.setLat(JObject.optString("lat"));
                            directionVO.setLng(JObject.optString("lng"));
                            directionVO.setStreetName(JObject.optString("streetName"));
                            directionVO.setRoute(JObject.optString("route"));
                            directionVO.setStreet_number(JObject.optString("street_number"));
                            directionVO.setStreetNumber(JObject.optString("streetNumber"));
                            directionVO.setLocality(JObject.optString("locality"));
                            directionVO.setSublocality(JObject.optString("sublocality"));
                            directionVO.setFormatted_address(JObject.optString("formatted_address"));
                            directionVO.setAdministrative_area_level_1(JObject.optString("administrative_area_level_1"));
                            directionVO.setCountry(JObject.optString("country"));

                            // Entries without a usable latitude are skipped. Android's optString
                            // returns the text "null" for a JSON null, so both "" (a missing key)
                            // and "null" (a JSON null) are filtered out.
                            if (!directionVO.getLat().equals("") && !directionVO.getLat().equals("null")) {
                                directionVOS.add(directionVO);
                            }
                        }

                        privateNetworkAdapter.addAllItems(directionVOS);

                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", e.toString());
                    }finally {
                        // This runs after a JSONException too, so the empty-state text always
                        // follows the adapter's current count. A null response only hides the
                        // progress.
                        if (privateNetworkAdapter.getItemCount() ==0){
                            showNeighborhoodRequest();
                        }else{
                            hideNeighborhoodRequest();
                        }
                        // Always runs last on this path, so the spinner is hidden even when
                        // parsing failed.
                        hideLocalProgress();
                    }

                } else {
                    hideLocalProgress();
                }

            }
        }, "directions/zone" ,params);

    }

    public void showNeighborhoodRequest(){
        localsNoNeighborhoodText.setVisibility(View.VISIBLE);
    }

    public void hideNeighborhoodRequest(){
        localsNoNeighborhoodText.setVisibility(View.GONE);
    }

    @Override
    public void onGPSLocationChanged(LatLng latLng) {
        // Only the first continuous fix moves the camera; later fixes are dropped so the user can
        // pan freely.
        if (!gpsWasRequested) {
            gpsWasRequested = true;
            updateLatLng(latLng, 16);
        }
    }

    @Override
    public void onGPSLocationSingleChanged(LatLng latLng) {
        // A one-off fix always recentres and refreshes the list.
        updateLatLng(latLng, 16);
    }

    @Override
    public void onGPSGranted() {
        // Uses the last known fix right after permission is granted; if there is none yet (null),
        // updateLatLng does nothing.
        updateLatLng(GPSUtil.getInstance(this).currentLatLng, 16);
    }

    @Override
    public void onGPSRevoked() {
        // Shows GPSUtil's alert that GPS is unavailable.
        GPSUtil.getInstance(this).buildAlertMessageNoGps();
    }

    private void getLocation(){
        // Reverse-geocode the user's position into fresh direction, user direction and commune objects
        geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
        // Runs only when both stored coordinates are non-empty strings. Double.valueOf throws
        // NumberFormatException for text that is not numeric, and that exception is not caught
        // here.
        if(MainApplication.userVO.getLat() != null && MainApplication.userVO.getLat().length() > 0
                && MainApplication.userVO.getLng() != null && MainApplication.userVO.getLng().length() > 0){

            try {
                List<Address> addresses = geocoder.getFromLocation(Double.valueOf(MainApplication.userVO.getLat()), Double.valueOf(MainApplication.userVO.getLng()), 1);

                // An empty result leaves all three globals untouched, which the new-network click
                // detects by reference comparison.
                if(addresses.size() > 0) {

                    final Address address = addresses.get(0);
                    MainApplication.directionVO = new DirectionVO();
                    MainApplication.userDirectionVO = new UserDirectionVO();
                    MainApplication.communeVO = new CommuneVO();

                    // The sub-thoroughfare is stored in both street-number fields of the
                    // direction, but only in street_number of the user direction.
                    MainApplication.directionVO.setStreet_number(address.getSubThoroughfare());
                    MainApplication.directionVO.setStreetNumber(address.getSubThoroughfare());
                    MainApplication.userDirectionVO.setStreet_number(address.getSubThoroughfare());
                    MainApplication.directionVO.setStreetName(address.getThoroughfare());
                    MainApplication.directionVO.setRoute(address.getThoroughfare());
                    MainApplication.directionVO.setLat(MainApplication.userVO.getLat());
                    MainApplication.directionVO.setLng(MainApplication.userVO.getLng());
                    MainApplication.directionVO.setAdministrative_area_level_1(address.getAdminArea());
                    MainApplication.directionVO.setAdministrative_area_level_2(address.getSubAdminArea());
                    MainApplication.directionVO.setLocality(address.getLocality());
                    MainApplication.directionVO.setSublocality(address.getSubLocality());
                    MainApplication.directionVO.setCountry(address.getCountryName());
                    // formatted_address holds only the thoroughfare, not the full address line
                    // shown in addressText.
                    MainApplication.directionVO.setFormatted_address(address.getThoroughfare());

                    MainApplication.userDirectionVO.setStreetName(address.getThoroughfare());
                    MainApplication.userDirectionVO.setRoute(address.getThoroughfare());
                    MainApplication.userDirectionVO.setLat(MainApplication.userVO.getLat());
                    MainApplication.userDirectionVO.setLng(MainApplication.userVO.getLng());
                    MainApplication.userDirectionVO.setAdministrative_area_level_1(address.getAdminArea());
                    MainApplication.userDirectionVO.setAdministrative_area_level_2(address.getSubAdminArea());
                    MainApplication.userDirectionVO.setLocality(address.getLocality());
                    MainApplication.userDirectionVO.setSublocality(address.getSubLocality());
                    MainApplication.userDirectionVO.setCountry(address.getCountryName());
                    MainApplication.userDirectionVO.setFormatted_address(address.getThoroughfare());

                    // Only the name is set, so the commune id keeps the default of a new
                    // CommuneVO.
                    MainApplication.communeVO.setName(address.getLocality());

                }

            } catch (IOException e) {
                hausRelativeLayout.hideProgress();
            }finally {
                // The finally block hides the layout's progress whether the geocoder returns
                // addresses, returns none or throws IOException.
                hausRelativeLayout.hideProgress();
            }
        }
    }

}
