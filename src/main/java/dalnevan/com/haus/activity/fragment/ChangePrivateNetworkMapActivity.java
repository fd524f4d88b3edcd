/*
 * Lets the user choose a home address on a map whose centre sits under a fixed pin, then pick or
 * add a network for that address. When the camera stops, the centre is reverse-geocoded, first
 * with the device Geocoder on a worker thread and, if that throws, with the GeoCodingAddress web
 * request. The address parts are written into the shared MainApplication.directionVO,
 * userDirectionVO and communeVO, and getCommunities then asks the app backend for networks near
 * that point. Typing an address and pressing Enter geocodes it forward and moves the camera, which
 * starts the same idle lookup again. Static views and flags let the static helpers hideList,
 * hideButton, slideToUp and slideToDown work without an instance.
 */
package dalnevan.com.haus.activity.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.ChangeHomeIdentification;
import dalnevan.com.haus.activity.ChangeHouseType;
import dalnevan.com.haus.activity.VerifyAddressCodeActivity;
import dalnevan.com.haus.adapter.PrivateNetworkAdapter;
import dalnevan.com.haus.animation.ResizeAnimation;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.util.PermissionUtil;
import dalnevan.com.haus.util.PixelUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePrivateNetworkMapActivity extends FragmentActivity implements OnMapReadyCallback, TopBar.TopBarLeftListener {

    /**
     * Pin drawn over the map centre. It is static so the static slideToUp and slideToDown can move
     * it.
     */
    private static ImageView IMGPoi;
    private static ImageView IMGShadowPoi;
    /**
     * Root layout that supplies the progress overlay and keyboard helpers. It is static because
     * the static hideList and hideButton call hideKeyboard on it.
     */
    private static HausRelativeLayout hausRelativeLayout;
    private GoogleMap googleMap;
    private Location userLocation;
    /**
     * Holds the networks returned by getCommunities. The enter-network click reads the chosen row
     * from it with getDirectionSelected.
     */
    private PrivateNetworkAdapter directionAdapter = new PrivateNetworkAdapter();
    private ImageView IMGPosition;
    private ImageButton IMGCleanText;
    /**
     * Last map point used for lookups. getCameraChange, the camera-idle handler and a forward
     * search's onPostExecute each overwrite it.
     */
    private LatLng userLatlng;
    private RecyclerView RVCommunes;
    private HausTextView LBAddNewNetwork;
    private LinearLayout LLAddNewNetwork;
    /**
     * Network list panel. It starts at height 0 and only changes height through ResizeAnimation in
     * getCommunities and hideList.
     */
    public static LinearLayout LLCommunes;
    /**
     * Enter-network button panel. It also starts at height 0; showButtom grows it to 55dp, and
     * hideButton or an empty result shrinks it back to 0.
     */
    public static LinearLayout LLEnterInNetwork;
    private EditText TXDirection;
    public static LinearLayout LLMap;
    private Geocoder geocoder;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    public AQuery aQuery;
    /**
     * While true, camera-idle events do no geocoding and camera moves may hide the title bar.
     * While false, every idle event starts a lookup.
     */
    public static boolean mMapIsTouched = false;
    public static RelativeLayout LLHomeTitle;
    /**
     * False while a typed search is in progress. In that state the next lookup takes the house
     * number from the digits in the search box, and validateAddress leaves the box text alone.
     * validateAddress and onMapReady set it back to true.
     */
    public static boolean isEditTextAvailable = true;
    /**
     * Set only by validateAddress, true when the shared direction has a longitude. It decides
     * whether the add-new-network row leads on to ChangeHouseType, and which colour changeStatusLL
     * gives it.
     */
    public static boolean isAddressAvailable = false;
    public static boolean showList = false;
    @BindView(R.id.top_bar)
    protected TopBar topBar;

    /**
     * Location permissions checked by PermissionUtil.validate when the activity is created.
     */
    private String[] permissionList = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The int default is 0, which equals WITHOUT_PERMISSION, so a new instance counts as having no
     * permission until refreshUserLocation or onRequestPermissionsResult raises it to
     * WITH_PERMISSION.
     */
    public int TYPE_OF_PERMISSION;
    public int WITH_PERMISSION = 1;
    public int WITHOUT_PERMISSION = 0;
    /**
     * One-shot flag for the no-permission case. While it is true, the next forward geocode result
     * zooms to 8, giving a country-wide view, and then clears it. Later results zoom to 19.
     */
    public boolean havePermission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_private_network_map);
        ButterKnife.bind(this);

        topBar.setTopBarLeftListener(this);

        // havePermission starts true so that the first country-level lookup made without
        // permission gets the wide zoom.
        PermissionUtil.validate(this, permissionList);
        havePermission = true;

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        TXDirection = (EditText) findViewById(R.id.TXSearchMapDirection);
        LLMap = (LinearLayout) findViewById(R.id.LLMap);
        LLCommunes = (LinearLayout) findViewById(R.id.LLCommunes);
        RVCommunes = (RecyclerView) findViewById(R.id.recycler);
        LLAddNewNetwork = (LinearLayout) findViewById(R.id.LLAddNewNetwork);
        LBAddNewNetwork = (HausTextView) findViewById(R.id.LBAddNewNetwork);
        LLEnterInNetwork = (LinearLayout) findViewById(R.id.enter_network_linear);
        LLHomeTitle = (RelativeLayout) findViewById(R.id.LLHomeTitle);
        IMGCleanText = (ImageButton) findViewById(R.id.IMGCleanText);
        IMGPosition = (ImageView) findViewById(R.id.center_position_image);
        IMGShadowPoi = (ImageView) findViewById(R.id.IMGShadowPoi);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RVCommunes.setHasFixedSize(true);
        RVCommunes.setLayoutManager(linearLayoutManager);
        RVCommunes.setItemAnimator(new DefaultItemAnimator());
        RVCommunes.setAdapter(directionAdapter);

        // Both panels start collapsed to height 0; the list and the button grow only after a
        // network search returns rows.
        ViewGroup.LayoutParams layoutParams = LLCommunes.getLayoutParams();
        layoutParams.height = 0;
        LLCommunes.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParamsButton = LLEnterInNetwork.getLayoutParams();
        layoutParamsButton.height = 0;
        LLEnterInNetwork.setLayoutParams(layoutParamsButton);

        fragmentManager = getFragmentManager();

        // The map fragment goes into the LLMap container, and getMapAsync registers this activity
        // so onMapReady receives the map. The transaction is committed allowing state loss.
        ChangeDirectionGoogleMap mapFragment = new ChangeDirectionGoogleMap();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.LLMap, mapFragment);

        IMGPoi = (ImageView) findViewById(R.id.pin_image);

        fragmentManager.executePendingTransactions();
        fragmentTransaction.commitAllowingStateLoss();
        mapFragment.getMapAsync(this);

        // Continues to ChangeHouseType only once validateAddress has found a usable address.
        // Otherwise it refreshes the row's look and shows the not-found toast.
        LLAddNewNetwork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAddressAvailable) {
                    Intent intent = new Intent(ChangePrivateNetworkMapActivity.this, ChangeHouseType.class);
                    startActivity(intent);
                } else {
                    changeStatusLL();
                    Toast.makeText(ChangePrivateNetworkMapActivity.this, getString(R.string.direction_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Adopts the network picked in the list as the shared MainApplication.directionVO. Only
        // for house type 3 is its full address copied into userDirectionVO. The commune is then
        // taken from it, and verifiedType 1 opens the verification-code screen; any other value
        // opens the home-identification screen.
        LLEnterInNetwork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainApplication.directionVO = directionAdapter.getDirectionSelected();
                MainApplication.userDirectionVO.setDirectionId(MainApplication.directionVO.getId());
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
                MainApplication.communeVO.setId(MainApplication.directionVO.getCommuneId());
                MainApplication.communeVO.setName(MainApplication.directionVO.getLocality());
                if (MainApplication.directionVO.getVerifiedType() == 1){
                    Intent intent = new Intent(ChangePrivateNetworkMapActivity.this, VerifyAddressCodeActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(ChangePrivateNetworkMapActivity.this, ChangeHomeIdentification.class);
                    startActivity(intent);
                }
            }
        });
        // A tap on the search box collapses the list and the button but keeps the keyboard up,
        // since false is passed.
        TXDirection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideList(false);
                hideButton(false);
            }
        });
        // Clears the search, hides the title, collapses both panels, then focuses the box and asks
        // for the soft keyboard so the user can type at once.
        IMGCleanText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TXDirection.setText("");
                hideTitle();
                hideList(false);
                hideButton(false);
                TXDirection.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(TXDirection, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Recentres on the device location. Without permission, havePermission is re-armed so that
        // the SIM-country lookup started by refreshUserLocation zooms out to 8 again. The box is
        // cleared so the next idle lookup can fill it.
        IMGPosition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TYPE_OF_PERMISSION==WITHOUT_PERMISSION){
                    havePermission = true;
                }
                refreshUserLocation();
                getCameraChange(googleMap);
                TXDirection.setText("");
            }
        });
        TXDirection.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the Enter key's key-down half is acted on. Returning false below still lets
                // the EditText handle the key itself.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    hausRelativeLayout.hideKeyboard();
                    // Marks a typed search, so the idle lookup that follows the camera move keeps
                    // the user's digits as the house number. For example, "Calle 5 Norte 1234"
                    // yields "51234", because every non-digit is removed.
                    isEditTextAvailable = false;
                    try {
                        hausRelativeLayout.showProgress();
                        // A null lat selects the forward address search in doInBackground;
                        // onPostExecute then moves the camera instead of loading networks.
                        GeoCodingAddress geoCoding = new GeoCodingAddress(TXDirection.getText().toString(), null, null);
                        geoCoding.execute();
                    } catch (Exception e) {
                        hausRelativeLayout.hideProgress();
                        Toast.makeText(ChangePrivateNetworkMapActivity.this, getString(R.string.direction_not_found), Toast.LENGTH_SHORT).show();
                        Log.e("geocoding_error", "geocoding_error");
                    }
                }
                return false;
            }
        });

        // Gaining focus prepares for typing: the title hides and the list and button collapse.
        // Losing focus does nothing.
        TXDirection.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    hideTitle();
                    hideList(false);
                    hideButton(false);
                }
            }
        });
        // Sets the add-new-network row from isAddressAvailable. Being static, that flag keeps its
        // value from any earlier instance in the same process.
        changeStatusLL();
        aQuery = new AQuery(this);
    }
    /**
     * Runs when the user comes back, for example from location settings or a later screen. It
     * re-reads the location, recentres the camera and clears the box, like the recentre button.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (TYPE_OF_PERMISSION==WITHOUT_PERMISSION){
            havePermission = true;
        }
        refreshUserLocation();
        getCameraChange(googleMap);
        TXDirection.setText("");
    }

    /**
     * Shrinks the title bar to height 0 over 300 ms and fades it out over 350 ms, setting it GONE
     * when the fade ends. Once it is GONE, further calls do nothing; a call made during the fade
     * starts both animations again.
     */
    private void hideTitle() {
        if (LLHomeTitle.getVisibility() == View.VISIBLE) {
            ResizeAnimation anim =
                    new ResizeAnimation(LLHomeTitle,
                            LLHomeTitle.getWidth(),
                            LLHomeTitle.getHeight(),
                            LLHomeTitle.getWidth(),0f);
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            LLHomeTitle.startAnimation(anim);
            LLHomeTitle.setAlpha(1f);
            LLHomeTitle.animate().alpha(0f).setDuration(350)
                    .withEndAction(new Runnable() {

                        public void run() {
                            LLHomeTitle.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Keeps the add-new-network row in step with isAddressAvailable: yellow and clickable when an
     * address was found, grey and not clickable otherwise.
     */
    public void changeStatusLL() {
        if (isAddressAvailable) {
            LBAddNewNetwork.setTextColor(getResources().getColor(R.color.yellow_label));
            LLAddNewNetwork.setClickable(true);
        } else {
            LBAddNewNetwork.setTextColor(getResources().getColor(R.color.gray_label));
            LLAddNewNetwork.setClickable(false);
        }
    }

    /**
     * Keeps the map for later camera moves and clearing, re-reads the location and empties the
     * adapter. The camera is moved to the device only with permission; without it,
     * refreshUserLocation has already started the SIM-country lookup.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        isEditTextAvailable = true;

        refreshUserLocation();
        directionAdapter.removeAllItens();

        if (TYPE_OF_PERMISSION==WITH_PERMISSION){
            getCameraChange(googleMap);
        }
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });

        // Toggles the marker's info window. Returning true consumes the click, so the map does not
        // apply its own default marker-click behaviour.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }

                return true;
            }
        });
        // Main lookup pipeline. Each time the camera settles without mMapIsTouched, the target is
        // reverse-geocoded and the result feeds the shared address objects, the network search and
        // the search-box text.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {
                if (!mMapIsTouched) {
                    hausRelativeLayout.showProgress();
                    userLatlng = googleMap.getCameraPosition().target;
                    // A new Geocoder is made for each idle event, using the device's default
                    // locale for the returned names.
                    geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
                    if (userLatlng != null) {
                        // Final snapshots give the worker thread the position and geocoder as they
                        // were at this idle event, even if the fields change before it finishes.
                        final Geocoder lookupGeocoder = geocoder;
                        final LatLng lookupLatlng = userLatlng;
                        // The device geocoder may block, so it runs off the UI thread and its result
                        // is applied back on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<Address> found = null;
                                IOException error = null;
                                try {
                                    // Only the best single match is requested; the handler reads
                                    // index 0 only.
                                    found = lookupGeocoder.getFromLocation(lookupLatlng.latitude, lookupLatlng.longitude, 1);
                                } catch (IOException e) {
                                    error = e;
                                }
                                final List<Address> result = found;
                                final IOException failure = error;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                        // A result for a position the camera has since left is ignored; the
                        // lookup started by the later idle event applies its own result.
                        if (!lookupLatlng.equals(googleMap.getCameraPosition().target)) {
                            return;
                        }
                        // Restores the field to the looked-up point, because other code may have
                        // overwritten it while the worker ran.
                        userLatlng = lookupLatlng;
                        try {
                            // A device geocoder failure is rethrown here so it reaches the
                            // IOException handler. That handler falls back to the web geocoder
                            // with these coordinates.
                            if (failure != null) {
                                throw failure;
                            }
                            List<Address> addresses = result;
                            // An empty list writes nothing and starts no network search; only the
                            // finally block runs and hides the progress.
                            if (addresses.size() > 0) {
                                Address address = addresses.get(0);
                                // During a typed search the house number comes from the digits the
                                // user typed rather than from the geocoder's subThoroughfare,
                                // which may be missing or differ.
                                if (!isEditTextAvailable) {
                                    String str = TXDirection.getText().toString().replaceAll("[^\\d]", "");
                                    MainApplication.directionVO.setStreet_number(str);
                                    MainApplication.directionVO.setStreetNumber(str);
                                    MainApplication.userDirectionVO.setStreet_number(str);
                                } else {
                                    MainApplication.directionVO.setStreet_number(address.getSubThoroughfare());
                                    MainApplication.directionVO.setStreetNumber(address.getSubThoroughfare());
                                    MainApplication.userDirectionVO.setStreet_number(address.getSubThoroughfare());
                                }
                                MainApplication.directionVO.setStreetName(address.getThoroughfare());
                                MainApplication.directionVO.setRoute(address.getThoroughfare());
                                MainApplication.directionVO.setLat(String.valueOf(userLatlng.latitude));
                                MainApplication.directionVO.setLng(String.valueOf(userLatlng.longitude));
                                MainApplication.directionVO.setAdministrative_area_level_1(address.getAdminArea());
                                MainApplication.directionVO.setAdministrative_area_level_2(address.getSubAdminArea());
                                MainApplication.directionVO.setLocality(address.getLocality());
                                MainApplication.directionVO.setSublocality(address.getSubLocality());
                                MainApplication.directionVO.setCountry(address.getCountryName());
                                // The formatted address is set to the street name alone, not a
                                // full address line.
                                MainApplication.directionVO.setFormatted_address(address.getThoroughfare());

                                //UserDirection
                                MainApplication.userDirectionVO.setStreetName(address.getThoroughfare());
                                MainApplication.userDirectionVO.setRoute(address.getThoroughfare());
                                MainApplication.userDirectionVO.setLat(String.valueOf(userLatlng.latitude));
                                MainApplication.userDirectionVO.setLng(String.valueOf(userLatlng.longitude));
                                MainApplication.userDirectionVO.setAdministrative_area_level_1(address.getAdminArea());
                                MainApplication.userDirectionVO.setAdministrative_area_level_2(address.getSubAdminArea());
                                MainApplication.userDirectionVO.setLocality(address.getLocality());
                                MainApplication.userDirectionVO.setSublocality(address.getSubLocality());
                                MainApplication.userDirectionVO.setCountry(address.getCountryName());
                                MainApplication.userDirectionVO.setFormatted_address(address.getThoroughfare());
                                MainApplication.communeVO.setName(address.getLocality());
                                // The order matters: getCommunities shows its own progress and
                                // starts the request, validateAddress writes the box text, sets
                                // isAddressAvailable and ends any typed search, and changeStatusLL
                                // then restyles the row from that flag.
                                getCommunities(userLatlng);
                                validateAddress();
                                changeStatusLL();
                            }
                        } catch (IOException e) {
                            try {
                                // Fallback reverse lookup through the web geocoder. A non-null lat
                                // makes its onPostExecute load networks at the returned
                                // coordinates instead of moving the camera.
                                GeoCodingAddress geoCoding = new GeoCodingAddress(TXDirection.getText().toString(), String.valueOf(userLatlng.latitude), String.valueOf(userLatlng.longitude));
                                geoCoding.execute();
                            } catch (Exception e1) {
                                Toast.makeText(ChangePrivateNetworkMapActivity.this, getString(R.string.direction_not_found), Toast.LENGTH_SHORT).show();
                                Log.e("geocoding_error", "geocoding_error");
                            }
                        } finally {
                            // Runs on every path of this result handler, including an empty result
                            // and the fallback.
                            hausRelativeLayout.hideProgress();
                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        });
        // Only a move made while mMapIsTouched is true hides the title bar; camera moves made by
        // code leave it in place.
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

            @Override
            public void onCameraMove() {
                if (mMapIsTouched) {
                    if (LLHomeTitle.getVisibility() == View.VISIBLE) {
                        if (LLHomeTitle.getVisibility() == View.VISIBLE) {
                            hideTitle();
                        }
                    }
                }
            }
        });
    }

    /**
     * Collapses the network list to 0 over 100 ms, and hides the keyboard first when asked. A list
     * that is not VISIBLE is left untouched.
     */
    public static void hideList(Boolean isHideKeyboard) {
        if (isHideKeyboard) {
            hausRelativeLayout.hideKeyboard();
        }
        int newHeight;
        if (LLCommunes.getVisibility() == View.VISIBLE) {
            newHeight = 0;
            ResizeAnimation resizeAnimation = new ResizeAnimation(LLCommunes, LLCommunes.getWidth(),
                    LLCommunes.getHeight(), LLCommunes.getWidth(), newHeight);
            resizeAnimation.setDuration(100);
            resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            LLCommunes.startAnimation(resizeAnimation);
        }
    }

    /**
     * Same collapse as hideList, applied to the enter-network button panel.
     */
    public static void hideButton(Boolean isHideKeyboard) {

        if (isHideKeyboard) {
            hausRelativeLayout.hideKeyboard();
        }
        int newHeight;
        if (LLEnterInNetwork.getVisibility() == View.VISIBLE) {
            newHeight = 0;
            ResizeAnimation resizeAnimation = new ResizeAnimation(LLEnterInNetwork, LLEnterInNetwork.getWidth(),
                    LLEnterInNetwork.getHeight(), LLEnterInNetwork.getWidth(), newHeight);
            resizeAnimation.setDuration(100);
            resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            LLEnterInNetwork.startAnimation(resizeAnimation);
        }
    }

    /**
     * Grows the enter-network panel to 55dp, converted to pixels for this screen, with a yellow
     * background, and sets it not clickable. getCommunities calls it whenever at least one network
     * is found.
     */
    public void showButtom() {
        int newHeight = Math.round(PixelUtil.convertDpToPixel(55, this));
        ResizeAnimation resizeAnimation = new ResizeAnimation(LLEnterInNetwork, LLEnterInNetwork.getWidth(),
                LLEnterInNetwork.getHeight(), LLEnterInNetwork.getWidth(), newHeight);
        resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        LLEnterInNetwork.startAnimation(resizeAnimation);
        LLEnterInNetwork.setBackgroundColor(getResources().getColor(R.color.yellow_alpha));
        LLEnterInNetwork.setClickable(false);
    }

    /**
     * Zooms to 17 on the last known location when permission is held, or 10 otherwise.
     * userLocation is assigned only on the permission path of refreshUserLocation, so a null value
     * leads to the not-found toast.
     */
    private void getCameraChange(GoogleMap googleMap) {
        if (userLocation != null) {
            userLatlng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            CameraPosition cameraPosition = null;
            int zoom;
            if (TYPE_OF_PERMISSION == WITHOUT_PERMISSION) {
                zoom = 10;
            } else {
                zoom = 17;
            }
            try {
                cameraPosition = new CameraPosition.Builder().zoom(zoom).target(userLatlng).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } catch (Exception e) {
                Log.e("DIRECTION_MAP", e.toString());
                Toast.makeText(this, getString(R.string.direction_not_found), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.direction_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Upgrades TYPE_OF_PERMISSION when both location permissions are granted. It downgrades it
     * when neither the GPS nor the network provider is on. The network provider's last fix is
     * preferred over GPS. getLastKnownLocation may give null, which getCameraChange then reports.
     */
    private void refreshUserLocation() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                TYPE_OF_PERMISSION = WITH_PERMISSION;
            }
            if (TYPE_OF_PERMISSION == WITH_PERMISSION) {
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            userLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            userLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                } else {
                    TYPE_OF_PERMISSION = WITHOUT_PERMISSION;
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.direction_not_found), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Without usable location, the user is offered the settings screen, and the SIM country
        // code is geocoded forward so the map can at least show that country.
        if (TYPE_OF_PERMISSION == WITHOUT_PERMISSION) {
            showLocationDialog();
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = tm.getSimCountryIso();
            try {
                GeoCodingAddress geoCoding = new GeoCodingAddress(countryCode, null, null);
                geoCoding.execute();
            } catch (Exception e) {
                hausRelativeLayout.hideProgress();
                Log.e("geocoding_error", "geocoding_error");
            }
        }
    }

    /**
     * The only button opens the system location settings. Touches outside do not dismiss the
     * dialog, but the back key can, since the dialog is not made non-cancelable.
     */
    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePrivateNetworkMapActivity.this);
        builder.setTitle(getResources().getString(R.string.dialog_location_title));
        builder.setMessage(getResources().getString(R.string.dialog_location_subtitle));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Calls the public Google geocoding web endpoint off the UI thread. doInBackground fetches the
     * raw body into sb, and onPostExecute parses it on the UI thread: getAddress copies address
     * parts, getGeoPoint copies coordinates, and then networks are loaded or the camera is moved.
     * As an AsyncTask, each instance runs once, so callers build a new one for every lookup.
     */
    public class GeoCodingAddress extends AsyncTask<Void, Void, Void> {

        private final String TAG = "GeoCoding";
        private double latitude;
        private double longitude;
        private String address;
        private String lat;
        private String lng;

        /**
         * Working state shared between doInBackground and onPostExecute. sb stays null when the
         * request fails before any reading starts, and onPostExecute then does nothing.
         */
        StringBuilder sb;
        JSONObject jsonObj;
        BufferedReader br;
        HttpURLConnection connection;
        String URL;

        public GeoCodingAddress(String address, String lat, String lng) {
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        /**
         * Reads only the first result, and only when status is "OK". Each component is filed under
         * the first entry of its "types" array. For example,
         * {"long_name":"Springfield","types":["locality","political"]} sets locality on both
         * direction objects and names the commune.
         */
        public void getAddress() {
            try {
                if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
                    JSONArray address_components = jsonObj.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");

                    for (int i = 0; i < address_components.length(); i++) {

                        JSONObject addressComponent = address_components.getJSONObject(i);

                        String long_name = addressComponent.getString("long_name");
                        // An empty "types" array makes getString(0) throw. The catch below then
                        // ends the loop, so later components are skipped.
                        String type = addressComponent.getJSONArray("types").getString(0);

                        // For a non-null long_name, long_name.equals(null) is false, so this test
                        // passes for every component, empty names included.
                        if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || !long_name.equals("")) {
                            // A geocoded address is not yet a stored network, so the shared
                            // direction's id is reset to 0.
                            MainApplication.directionVO.setId(0);
                            if (type.equalsIgnoreCase("street_number")) {
                                // Same typed-search rule as the device geocoder path: the typed
                                // digits win over the street number the service returns.
                                if (!isEditTextAvailable) {
                                    String str = TXDirection.getText().toString().replaceAll("[^\\d]", "");
                                    MainApplication.directionVO.setStreet_number(str);
                                    MainApplication.directionVO.setStreetNumber(str);
                                    MainApplication.userDirectionVO.setStreet_number(str);
                                } else {
                                    MainApplication.directionVO.setStreet_number(long_name);
                                    MainApplication.userDirectionVO.setStreet_number(long_name);
                                    MainApplication.directionVO.setStreetNumber(long_name);
                                }
                            } else if (type.equalsIgnoreCase("route")) {
                                MainApplication.directionVO.setStreetName(long_name);
                                MainApplication.directionVO.setRoute(long_name);
                                MainApplication.userDirectionVO.setStreetName(long_name);
                            } else if (type.equalsIgnoreCase("sublocality_level_1")) {
                                MainApplication.directionVO.setSublocality(long_name);
                                MainApplication.userDirectionVO.setSublocality(long_name);
                            } else if (type.equalsIgnoreCase("locality")) {
                                MainApplication.directionVO.setLocality(long_name);
                                MainApplication.userDirectionVO.setLocality(long_name);
                                MainApplication.communeVO.setName(long_name);
                            } else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                                MainApplication.directionVO.setAdministrative_area_level_1(long_name);
                                MainApplication.userDirectionVO.setAdministrative_area_level_1(long_name);
                            } else if (type.equalsIgnoreCase("country")) {
                                MainApplication.directionVO.setCountry(long_name);
                                MainApplication.userDirectionVO.setCountry(long_name);
                            } else if (type.equalsIgnoreCase("formatted_address")) {
                                MainApplication.directionVO.setFormatted_address(long_name);
                                MainApplication.userDirectionVO.setFormatted_address(long_name);
                            } else if (type.equalsIgnoreCase("administrative_area_level_2")) {
                                MainApplication.directionVO.setAdministrative_area_level_2(long_name);
                                MainApplication.userDirectionVO.setAdministrative_area_level_2(long_name);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                hausRelativeLayout.hideProgress();
            }
        }

        /**
         * Copies results[0].geometry.location into the shared direction and into the latitude and
         * longitude fields. If the response has no results, those fields stay 0.0; locality is
         * cleared, and validateAddress and changeStatusLL run so the screen shows the address as
         * missing.
         */
        public void getGeoPoint() {
            try {
                longitude = ((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                MainApplication.directionVO.setLng(String.valueOf(longitude));
                latitude = ((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                MainApplication.directionVO.setLat(String.valueOf(latitude));
            } catch (Exception e) {
                hausRelativeLayout.hideProgress();
                MainApplication.directionVO.setLocality(null);
                validateAddress();
                changeStatusLL();
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Builds either a reverse query such as "?latlng=-33.4,-70.6&sensor=true" or a forward
            // query with the address URL-encoded, so "Main St 120" becomes
            // "?address=Main+St+120&sensor=false".
            StringBuilder urlStringBuilder = new StringBuilder();
            urlStringBuilder.append("https://maps.google.com/maps/api/geocode/json");
            if (lat != null) {
                urlStringBuilder.append("?latlng=" + lat + "," + lng);
                urlStringBuilder.append("&sensor=true");
            } else {
                try {
                    // A null address makes the encoder throw. The empty catch then leaves the URL
                    // without a query string.
                    urlStringBuilder.append("?address=" + URLEncoder.encode(address, "utf8"));
                    urlStringBuilder.append("&sensor=false");
                } catch (Exception e) {
                }
            }
            try {
                URL = urlStringBuilder.toString();
                URL url = new URL(URL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();

                // The whole body is read line by line into sb, each line ending with a newline. If
                // reading fails partway, sb holds partial text and the JSON parse in onPostExecute
                // fails with a toast.
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                sb = new StringBuilder();
                String line = null;

                while ((line = br.readLine()) != null) {
                    sb = sb.append(line + "\n");
                }
            } catch (Exception e) {
                // doInBackground runs off the UI thread, so hiding the progress and showing the
                // toast are posted back to it.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hausRelativeLayout.hideProgress();
                        Toast.makeText(ChangePrivateNetworkMapActivity.this, getString(R.string.direction_not_found), Toast.LENGTH_SHORT).show();
                    }
                });

                e.printStackTrace();
            } finally {
                // Both reader and connection are released whether the request succeeded or not.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            if (sb != null) {
                try {
                    jsonObj = new JSONObject(sb.toString());

                    getAddress();
                    getGeoPoint();

                    LatLng latLng = null;
                    latLng = new LatLng(latitude, longitude);


                    // A reverse lookup, as started by the idle fallback, loads networks at the
                    // coordinates the service returned, refreshes the box text and row state, and
                    // ends the progress.
                    if (lat != null) {
                        getCommunities(latLng);
                        validateAddress();
                        changeStatusLL();
                        hausRelativeLayout.hideProgress();
                    } else {
                        // A forward search marks a typed search, so the idle lookup after this
                        // camera move keeps the user's house number.
                        isEditTextAvailable = false;
                        // Coordinates still at 0.0 mean getGeoPoint found no result, so the camera
                        // is not moved. A real point with latitude or longitude exactly 0 is
                        // skipped too.
                        if (latLng.latitude != 0 && latLng.longitude != 0) {
                            CameraPosition cameraPosition = null;
                            // The wide zoom of 8 is used once, for the country lookup made without
                            // permission. Every other forward result zooms to 19, and moving there
                            // triggers the camera-idle lookup.
                            if (havePermission && TYPE_OF_PERMISSION == WITHOUT_PERMISSION) {
                                cameraPosition = new CameraPosition.Builder().zoom(8).target(latLng).build();
                                havePermission = false;
                            } else {
                                cameraPosition = new CameraPosition.Builder().zoom(19).target(latLng).build();
                            }
                            userLatlng = latLng;
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ChangePrivateNetworkMapActivity.this, getString(R.string.direction_not_found), Toast.LENGTH_SHORT).show();
                    hausRelativeLayout.hideProgress();
                }
            }
        }
    }

    /**
     * Asks the app backend for networks near latLng that match the current house type, sending
     * lat, lng and houseTypeId as strings. The list panel is sized from the number of rows
     * returned.
     */
    public void getCommunities(LatLng latLng) {
        hausRelativeLayout.showProgress(getResources().getString(R.string.searching_for_location));
        RVCommunes.setAdapter(directionAdapter);
        RVCommunes.refreshDrawableState();

        String url = RoutesConst.getBaseApplicationURL() + "directions/zone";
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("lat", String.valueOf(latLng.latitude));
        // The house type is read from the shared directionVO at call time, so a network chosen
        // earlier can change which networks are returned.
        params.put("houseTypeId", String.valueOf(MainApplication.directionVO.getHouseTypeId()));
        params.put("lng", String.valueOf(latLng.longitude));

        aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // Only a status message of "OK" with a non-null body is handled. Any other reply
                // leaves the list and the map as they were.
                if (status.getMessage().equals("OK")) {
                    if (json != null) {
                        try {
                            JSONArray directionsVos = null;
                            directionsVos = json.getJSONArray("itens");
                            int newHeight;

                            // Removes everything drawn on the map before the new rows are loaded.
                            googleMap.clear();
                            ArrayList<DirectionVO> directionVOS = new ArrayList<>();
                            for (int i = 0; i < directionsVos.length(); i++) {
                                JSONObject directionJObject = null;
                                directionJObject = directionsVos.getJSONObject(i);
                                DirectionVO directionResultVO = new DirectionVO();
                                // optInt and optString give 0 or an empty string for a missing
                                // key, so a row with missing fields still loads.
                                directionResultVO.setId(directionJObject.optInt("id"));
                                directionResultVO.setCommuneId(directionJObject.optInt("communeId"));
                                directionResultVO.setNeighbors(directionJObject.optInt("neighbors"));
                                directionResultVO.setDistance(directionJObject.optInt("distance"));
                                directionResultVO.setVerificationCode(directionJObject.optString("verificationCode"));
                                directionResultVO.setVerifiedType(directionJObject.optInt("verifiedType"));
                                directionResultVO.setHouseTypeId(directionJObject.optInt("houseTypeId"));
                                directionResultVO.setCondoName(directionJObject.optString("condoName"));
                                directionResultVO.setLat(directionJObject.optString("lat"));
                                directionResultVO.setLng(directionJObject.optString("lng"));
                                directionResultVO.setStreetName(directionJObject.optString("streetName"));
                                directionResultVO.setRoute(directionJObject.optString("route"));
                                directionResultVO.setStreet_number(directionJObject.optString("street_number"));
                                directionResultVO.setStreetNumber(directionJObject.optString("streetNumber"));
                                directionResultVO.setLocality(directionJObject.optString("locality"));
                                directionResultVO.setSublocality(directionJObject.optString("sublocality"));
                                directionResultVO.setFormatted_address(directionJObject.optString("formatted_address"));
                                directionResultVO.setAdministrative_area_level_1(directionJObject.optString("administrative_area_level_1"));
                                directionResultVO.setCountry(directionJObject.optString("country"));
                                directionVOS.add(directionResultVO);
                            }
                            directionAdapter.addAllItems(directionVOS);
                            int directionsSize = directionAdapter.getItemCount();
                            int maxValueOfDirections = 3;
                            // While the soft keyboard is on screen, the panels keep their size so
                            // they do not jump under the user's typing.
                            if (!hausRelativeLayout.hasKeyboardOnScreen) {
                                if (directionsSize >= 1 && directionsSize <= maxValueOfDirections) {
                                    // One to three rows get 50dp each, so 2 rows give 100dp and 3
                                    // give 150dp.
                                    newHeight = Math.round(PixelUtil.convertDpToPixel(directionsSize * 50, ChangePrivateNetworkMapActivity.this));
                                    ResizeAnimation resizeAnimation = new ResizeAnimation(LLCommunes, LLCommunes.getWidth(),
                                            LLCommunes.getHeight(), LLCommunes.getWidth(), newHeight);
                                    resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                    LLCommunes.startAnimation(resizeAnimation);
                                    showButtom();
                                } else if (directionsSize > 0) {
                                    // More than three rows are capped at 150dp, the height of
                                    // three rows.
                                    newHeight = Math.round(PixelUtil.convertDpToPixel(150, ChangePrivateNetworkMapActivity.this));
                                    ResizeAnimation resizeAnimation = new ResizeAnimation(LLCommunes, LLCommunes.getWidth(),
                                            LLCommunes.getHeight(), LLCommunes.getWidth(), newHeight);
                                    resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                    LLCommunes.startAnimation(resizeAnimation);
                                    showButtom();
                                } else {
                                    // No rows collapses both the list and the enter button.
                                    newHeight = 0;
                                    ResizeAnimation resizeAnimation = new ResizeAnimation(LLCommunes, LLCommunes.getWidth(),
                                            LLCommunes.getHeight(), LLCommunes.getWidth(), newHeight);
                                    resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                    LLCommunes.startAnimation(resizeAnimation);
                                    hideButton(false);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("JSON_ERROR", e.toString());
                        } finally {
                            hausRelativeLayout.hideProgress();
                        }
                    }
                }
            }
        });
    }

    /**
     * When the shared direction has longitude, house number, street name and locality, and no
     * typed search is running, the box shows "street number, sublocality, locality". Parts equal
     * to the text "null" are left out, so "Main St", "120", "null", "Springfield" gives "Main St
     * 120, Springfield". Without longitude the box is cleared and the address marked unavailable.
     * The typed-search flag is always reset at the end.
     */
    public void validateAddress() {

        if (MainApplication.directionVO.getLng() != null && MainApplication.directionVO.getLng() != null
                && MainApplication.directionVO.getStreet_number() != null && MainApplication.directionVO.getStreetName() != null
                && MainApplication.directionVO.getLocality() != null && isEditTextAvailable) {
            if (MainApplication.directionVO.getSublocality() != null) {
                TXDirection.setText((!MainApplication.directionVO.getStreetName().equals("null") ? MainApplication.directionVO.getStreetName() + " " : "")
                        + (!MainApplication.directionVO.getStreet_number().equals("null") ? MainApplication.directionVO.getStreet_number() : "")
                        + (!MainApplication.directionVO.getSublocality().equals("null") ? ", " + MainApplication.directionVO.getSublocality() : "")
                        + (!MainApplication.directionVO.getLocality().equals("null") ? ", " + MainApplication.directionVO.getLocality() : ""));
            } else {
                TXDirection.setText((!MainApplication.directionVO.getStreetName().equals("null") ? MainApplication.directionVO.getStreetName() + " " : "")
                        + (!MainApplication.directionVO.getStreet_number().equals("null") ? MainApplication.directionVO.getStreet_number() : "")
                        + (!MainApplication.directionVO.getLocality().equals("null") ? ", " + MainApplication.directionVO.getLocality() : ""));
            }
        }
        if (MainApplication.directionVO.getLng() == null || MainApplication.directionVO.getLng() == null) {
            TXDirection.setText("");
            Toast.makeText(ChangePrivateNetworkMapActivity.this, getString(R.string.direction_not_found), Toast.LENGTH_SHORT).show();
            isAddressAvailable = false;
        } else {
            isAddressAvailable = true;
        }
        isEditTextAvailable = true;
    }

    /**
     * Lift effect: the pin rises 20 pixels in 100 ms while its shadow shrinks to 3x3dp in 300 ms.
     */
    public static void slideToUp(Context context) {

        ResizeAnimation resizeAnimation = new ResizeAnimation(IMGShadowPoi, IMGShadowPoi.getWidth(),
                IMGShadowPoi.getHeight(), PixelUtil.convertDpToPixel(3, context), PixelUtil.convertDpToPixel(3, context));
        resizeAnimation.setDuration(300);

        resizeAnimation.setInterpolator(new FastOutSlowInInterpolator());
        IMGShadowPoi.startAnimation(resizeAnimation);
        IMGPoi.animate().translationY(-20).setDuration(100).start();
    }

    /**
     * Reverses slideToUp: the pin returns to its resting place and the shadow grows to 20x8dp.
     */
    public static void slideToDown(Context context) {

        ResizeAnimation resizeAnimation = new ResizeAnimation(IMGShadowPoi, IMGShadowPoi.getWidth(),
                IMGShadowPoi.getHeight(), PixelUtil.convertDpToPixel(20, context), PixelUtil.convertDpToPixel(8, context));
        resizeAnimation.setDuration(300);

        resizeAnimation.setInterpolator(new FastOutSlowInInterpolator());
        IMGShadowPoi.startAnimation(resizeAnimation);
        IMGPoi.animate().translationY(0).setDuration(100).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the first result is checked; 0 is PackageManager.PERMISSION_GRANTED. So fine location
     * granted with coarse denied still counts as WITH_PERMISSION.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == 0) {
            TYPE_OF_PERMISSION = WITH_PERMISSION;
        } else {
            TYPE_OF_PERMISSION = WITHOUT_PERMISSION;
        }
    }

    /**
     * The top bar's left button acts as the system back key.
     */
    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
