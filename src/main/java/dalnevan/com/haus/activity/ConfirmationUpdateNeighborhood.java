/*
 * Shows the neighborhood a user is about to join or switch to, then sends that choice to the
 * server. setup takes the LocalNetworkVO from the intent as JSON when the isChange extra is true,
 * or else from MainApplication. It fills the labels and points a Street View panorama at the
 * network's centre. The join button posts the user and the network to users/update. On success a
 * change resets shared state and restarts at the intro screen, while a first join stores
 * credentials, registers the push token and logs in through users/login before opening
 * MainActivity; isChange also decides what back does.
 */
package dalnevan.com.haus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.ImageQualitiesConst;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.constant.ScreenReferencesConst;
import dalnevan.com.haus.model.CommuneVO;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.model.LocalNetworkVO;
import dalnevan.com.haus.model.UserData;
import dalnevan.com.haus.model.UserDirectionVO;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.request.SendUserImageRequest;

import org.json.JSONObject;

/**
 * Implements TopBarLeftListener so the top bar's left button runs the same logic as the system
 * back button.
 */
public class ConfirmationUpdateNeighborhood extends AppCompatActivity implements TopBar.TopBarLeftListener{

    @BindView(R.id.top_bar)
    protected TopBar topBar;
    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;
    @BindView(R.id.join_button)
    protected HausButton joinButton;
    @BindView(R.id.find_manually_button)
    protected HausButton findManuallyButton;
    @BindView(R.id.neighborhood_text)
    protected HausTextView neighborhoodText;
    @BindView(R.id.zone_text)
    protected HausTextView zoneText;
    @BindView(R.id.neighborhood_image)
    protected ImageView neighborhoodImage;
    @BindView(R.id.neighbors_count_text)
    protected HausTextView neighborsCountText;
    @BindView(R.id.street_view_relative)
    protected RelativeLayout streetViewRelative;
    /**
     * The network shown on screen and sent on join; it is set once in setup and serialized as it
     * is into the users/update request.
     */
    private LocalNetworkVO localNetworkVO;
    /**
     * True when the screen was opened to change an existing neighborhood and false for a first
     * sign-up. It is read from the intent in setup and steers the join response and back handling.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_update_neighborhood);
        ButterKnife.bind(this);
        setup();
        setupListeners();
    }

    /**
     * With no extras, or with isChange false, the shared MainApplication network is used. Only the
     * change flow hides the manual search button and parses its own network from the
     * localNetworkVO JSON extra.
     */
    private void setup(){
        neighborhoodImage.animate().alpha(1).setDuration(400);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            isChange = bundle.getBoolean("isChange", false);
            if(isChange){
                findManuallyButton.setVisibility(View.GONE);
                String jsonNetworkVO = bundle.getString("localNetworkVO");
                localNetworkVO = new Gson().fromJson(jsonNetworkVO, LocalNetworkVO.class);
            }else{
                localNetworkVO = MainApplication.localNetworkVO;
            }
        }else{
            localNetworkVO = MainApplication.localNetworkVO;
        }
        neighborhoodImage.animate().alpha(1).setDuration(400);
        // Labels and Street View are filled only when the shared MainApplication network is set,
        // but the values come from the localNetworkVO field chosen above.
        if(MainApplication.localNetworkVO != null){
            // At area level 1 the neighborhood is shown with the city below it. At any other level
            // the display moves up one step, showing the city over the region. A city of length 0
            // is replaced by the region, so an empty city with a non-empty region shows the region
            // in that label.
            if(localNetworkVO.getAreaLevel() == 1){
                neighborhoodText.setText(localNetworkVO.getLevelNeighborhood());
                zoneText.setText(localNetworkVO.getLevelCity().length() > 0 ? localNetworkVO.getLevelCity() : localNetworkVO.getLevelRegion());
            }else{
                neighborhoodText.setText(localNetworkVO.getLevelCity().length() > 0 ? localNetworkVO.getLevelCity() : localNetworkVO.getLevelRegion());
                zoneText.setText(localNetworkVO.getLevelRegion());
            }
            neighborsCountText.setText(String.valueOf(localNetworkVO.getNeighbors()));
            // The panorama target is built from the network's centre latitude and longitude, each
            // converted with Double.valueOf.
            LatLng latLng = new LatLng(Double.valueOf(localNetworkVO.getCenterLat()), Double.valueOf(localNetworkVO.getCenterLng()));
            setStreetViewToImage(latLng);
        }
    }

    /**
     * The panorama loads asynchronously. The callback fixes it at latLng with street names and
     * user navigation turned off, so it serves only as a still preview of the area.
     */
    private void setStreetViewToImage(final LatLng latLng){
        SupportStreetViewPanoramaFragment streetViewPanoramaFragment = (SupportStreetViewPanoramaFragment)
                getSupportFragmentManager().findFragmentById(R.id.street_view_fragment);

        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        panorama.setStreetNamesEnabled(false);
                        panorama.setUserNavigationEnabled(false);
                        panorama.setPosition(latLng);
                        panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                            @Override
                            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                                // A null location, or one whose links array is null, hides the
                                // whole Street View container; any other location shows it.
                                if(streetViewPanoramaLocation == null || streetViewPanoramaLocation.links == null ){
                                    streetViewRelative.setVisibility(View.GONE);
                                }else{
                                    streetViewRelative.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
    }

    private void setupListeners(){
        topBar.setTopBarLeftListener(this);
        // Opens the manual neighborhood search and passes this screen's class name as the
        // last-screen reference. The progress overlay started here is hidden again in onStop.
        findManuallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hausRelativeLayout.showProgress();
                Bundle bundle = new Bundle();
                bundle.putString(ScreenReferencesConst.LAST_SCREEN_NAME, ConfirmationUpdateNeighborhood.class.getSimpleName());
                MainApplication.goToNeighborhoodNetworkChange(bundle, false);
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request mutates the shared MainApplication.userVO. A user with an empty
                // email gets the Facebook id copied into the email field, and that value is later
                // saved with the password and used for login.
                hausRelativeLayout.showProgress(getString(R.string.starting_at_community));
                String url = RoutesConst.getBaseApplicationURL() + "users/update";
                UserVO userVO = MainApplication.userVO;
                if(userVO.getEmail().length() == 0){
                    userVO.setEmail(userVO.getFacebookId());
                }
                // Both objects travel as JSON strings under the keys userVO and localNetworkVO.
                Map<String, Object> params = new HashMap<>();
                params.put("userVO", new Gson().toJson(userVO));
                params.put("localNetworkVO", new Gson().toJson(localNetworkVO));
                HausQuery.query(ConfirmationUpdateNeighborhood.this, ConfirmationUpdateNeighborhood.this.hausRelativeLayout, url, new HausQuery.HausQueryListener() {
                    @Override
                    public void hausQueryResponse(JSONObject response, String identifier) {
                        // A null response skips both branches and only hides the progress overlay,
                        // so the user stays on this screen and can tap join again.
                        if (response != null) {
                            // After a change the app is reset and restarted at the intro. A first
                            // join replaces the stored credentials, tries to register the push
                            // token, then logs in.
                            if(isChange){
                                setToRestart();
                            }else{
                                // The stored user is deleted before the current email and password
                                // are saved.
                                new UserData(ConfirmationUpdateNeighborhood.this).deleteUser();
                                new UserData(ConfirmationUpdateNeighborhood.this).setUser(MainApplication.userVO.getEmail(), MainApplication.userVO.getPassword());
                                // A failure to register the push token is only logged, so login
                                // still runs.
                                try {
                                    ((MainApplication) getApplication()).sendRegistrationToServer(MainApplication.GCMToken);
                                } catch (Exception e) {
                                    Log.e("SEND_REGISTER", e.toString());
                                }
                                getUserLogin();
                            }
                        }
                        hausRelativeLayout.hideProgress();
                    }
                }, "users/update", params, null, false);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the overlay when the screen leaves view, for example after the manual search
        // screen has opened.
        hausRelativeLayout.hideProgress();
    }

    @Override
    public void onBackPressed() {
        // In the first-join flow, back opens SignupActivity and clears the activities above it if
        // it is already in the stack. In the change flow back behaves normally.
        if(!isChange){
            Intent i = new Intent(ConfirmationUpdateNeighborhood.this, SignupActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else{
            super.onBackPressed();
        }
    }

    private void setToMainIntent(){
        Intent i = new Intent(ConfirmationUpdateNeighborhood.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, dropping every
        // sign-up screen; the FIRST_SHOW extra is set to true.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra(IntentActionsConst.FIRST_SHOW, true);
        startActivity(i);
        finish();
    }

    /**
     * Replaces each shared model in MainApplication with an empty instance and clears sync data
     * before opening IntroActivity with restart set to true. finishAffinity then closes this
     * activity and those below it in the task.
     */
    private void setToRestart(){
        MainApplication.userVO = new UserVO();
        MainApplication.communeVO = new CommuneVO();
        MainApplication.directionVO = new DirectionVO();
        MainApplication.userDirectionVO = new UserDirectionVO();
        MainApplication.localNetworkVO = new LocalNetworkVO();
        HausQuery.clearSyncData(this);
        Intent i = new Intent(ConfirmationUpdateNeighborhood.this, IntroActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("restart", true);
        startActivity(i);
        finishAffinity();
    }

    /**
     * Used when login fails. It starts SplashScreen in a new task and closes the current
     * activities.
     */
    private void showIntroPage(){
        Intent i = new Intent(ConfirmationUpdateNeighborhood.this, SplashScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finishAffinity();
    }

    /**
     * Logs in with the shared userVO after stamping it with the app version string and the
     * time-zone offset. On status 1 the response fills userVO, any custom avatar is sent again,
     * and MainActivity opens.
     */
    private void getUserLogin() {
        String verifyUserURL = RoutesConst.getBaseApplicationURL() + "users/login";
        Map<String, Object> params = new HashMap<>();
        MainApplication.userVO.setHausVersion(String.valueOf("5.64"));
        MainApplication.userVO.setTimeOffset(String.valueOf(MainApplication.getTimeZone()));
        params.put("userVO", new Gson().toJson(MainApplication.userVO));
        params.put("device", "android");
        HausQuery.query(ConfirmationUpdateNeighborhood.this, ConfirmationUpdateNeighborhood.this.hausRelativeLayout, verifyUserURL, new HausQuery.HausQueryListener() {
            @Override
            public void hausQueryResponse(JSONObject response, String identifier) {
                if (response != null) {
                    try {
                        // Status 1 is success. Any other status, and a JSON or other error, returns
                        // to the splash screen.
                        if (response.getInt("status") == 1) {
                            //Success on sign in
                            //fill user data in MainApplication
                            ((MainApplication) getApplication()).fillUserVO(response);
                            if(MainApplication.getUserDrawawble() != null){
                                //If user custom image is not null -> compress and send again
                                Drawable myDrawable = MainApplication.getUserDrawawble();
                                // Any exception while sending the avatar, including a drawable that
                                // is not a BitmapDrawable, is only logged and setToMainIntent still runs.
                                try {
                                Bitmap mbitmap = ((BitmapDrawable)myDrawable).getBitmap();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Both sides are set to SQUARE_PROPORTIONAL, so a non-square
                                // avatar is stretched or squeezed to a square, with filtering off.
                                mbitmap = Bitmap.createScaledBitmap(mbitmap, ImageQualitiesConst.SQUARE_PROPORTIONAL, ImageQualitiesConst.SQUARE_PROPORTIONAL, false);
                                mbitmap.setDensity(240);
                                mbitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] imageBytes = baos.toByteArray();
                                // Base64.DEFAULT inserts line breaks into the encoded text.
                                // SendUserImageRequest sends it together with the user's email.
                                String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                                String userDirectionId = "_" + MainApplication.userVO.getUserDirectionId();
                                new SendUserImageRequest(getBaseContext(), encodedImage, String.valueOf(MainApplication.userVO.getEmail())).execute();
                                } catch (Exception e) {
                                    Log.e("SEND_USER_IMAGE", e.toString());
                                }
                            }
                            setToMainIntent();
                        } else {
                            //Something was wrong, then show intro page
                            showIntroPage();
                        }
                    } catch (Exception e) {
                        Log.e("JSON_ERROR", "ERROR");
                        showIntroPage();
                    } finally {
                        hausRelativeLayout.hideProgress();
                    }
                }
            }
        }, "users/login", params, null, false);
    }

    /**
     * The top bar's left button follows the same path as the system back button.
     */
    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
