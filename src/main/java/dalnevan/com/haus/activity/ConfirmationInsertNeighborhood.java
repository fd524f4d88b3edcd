/*
 * Shows the local network the user is about to join, with its name, zone, neighbour count and a
 * Street View preview, and on confirmation saves the user into that network. The network and the
 * mode come from the launching intent ("isChange" and a JSON "localNetworkVO") or, failing that,
 * from MainApplication.localNetworkVO. The join button posts to "users/save", and
 * hausQueryResponse routes each reply by its route string. After a save in change mode the shared
 * state is reset and the app restarts at the intro. Otherwise the credentials are stored, push
 * registration is attempted and "users/login" runs, whose reply may upload the avatar before the
 * main page opens.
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

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.ImageQualitiesConst;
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

public class ConfirmationInsertNeighborhood extends AppCompatActivity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener {

    /**
     * These views are filled by ButterKnife.bind in onCreate through the generated binding class,
     * so they are null before that call.
     */
    @BindView(R.id.top_bar) protected TopBar topBar;
    @BindView(R.id.haus_relative) protected HausRelativeLayout hausRelativeLayout;
    @BindView(R.id.join_button) protected HausButton joinButton;
    @BindView(R.id.find_manually_button) protected HausButton findManuallyButton;
    @BindView(R.id.neighborhood_text) protected HausTextView neighborhoodText;
    @BindView(R.id.zone_text) protected HausTextView zoneText;
    @BindView(R.id.neighborhood_image) protected ImageView neighborhoodImage;
    @BindView(R.id.neighbors_count_text) protected HausTextView neighborsCountText;
    @BindView(R.id.street_view_relative) protected RelativeLayout streetViewRelative;

    /**
     * Network shown and sent on join: parsed from the intent in change mode, else the shared
     * MainApplication value; initAssets reads it without a null check, so it must be set by the
     * first onResume.
     */
    private LocalNetworkVO localNetworkVO;
    /**
     * True when the screen changes an existing user's network; it hides "find manually", makes
     * back behave normally and makes a successful save restart the app.
     */
    private boolean isChange = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_insert_neighborhood);
        // Binding must come before setup and setupListeners, which both touch the bound views.
        ButterKnife.bind(this);

        setup();
        setupListeners();
    }

    private void setup() {
        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            // A missing "isChange" key reads as false, so an intent with extras but no flag takes
            // the normal signup path.
            this.isChange = bundle.getBoolean("isChange", false);

            if(isChange){
                findManuallyButton.setVisibility(View.GONE);
                // In change mode the network arrives as a JSON string and is decoded with Gson
                // instead of using the shared value.
                localNetworkVO = new Gson().fromJson(bundle.getString("localNetworkVO"), LocalNetworkVO.class);

            } else {
                this.localNetworkVO = MainApplication.localNetworkVO;
            }
        } else {
            this.localNetworkVO = MainApplication.localNetworkVO;
        }

        // Fades the neighbourhood image to full opacity over 400 ms.
        neighborhoodImage.animate().alpha(1).setDuration(400);

        // Street View is centred on the shown network's centre coordinates, and is skipped when
        // that is null.
        if (localNetworkVO != null) {
            // The centre coordinates pass through Double.valueOf before becoming the Street View
            // position.
            LatLng latLng = new LatLng(Double.valueOf(localNetworkVO.getCenterLat()), Double.valueOf(localNetworkVO.getCenterLng()));
            setStreetViewToImage(latLng);
        }
    }

    /**
     * Gets the panorama asynchronously from the layout's Street View fragment, turns off street
     * names and user navigation so it stays a fixed preview at latLng, and shows the container
     * only when a panorama with links is found there.
     */
    private void setStreetViewToImage(final LatLng latLng) {

        SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment)
                        getSupportFragmentManager().findFragmentById(R.id.street_view_fragment);
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        panorama.setStreetNamesEnabled(false);
                        panorama.setUserNavigationEnabled(false);
                        panorama.setPosition(latLng);
                        panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                            @Override public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                                // Street View reports a null location when no panorama exists near
                                // the position, so the preview container is hidden in that case.
                                if(streetViewPanoramaLocation != null && streetViewPanoramaLocation.links != null){
                                    streetViewRelative.setVisibility(View.VISIBLE);
                                } else {
                                    streetViewRelative.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
    }

    private void setupListeners() {
        topBar.setTopBarLeftListener(this);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The progress is shown only after the user check, so with no user or a null email
                // no request is sent and no progress is shown.
                String url      = RoutesConst.getBaseApplicationURL() + "users/save";
                UserVO userVO   = MainApplication.userVO;

                if(userVO != null && userVO.getEmail() != null) {
                    hausRelativeLayout.showProgress(getString(R.string.starting_at_community));
                    // The shared user object is changed in place, so an empty email replaced by
                    // the Facebook id also stays in MainApplication.userVO and is what the later
                    // login and stored credentials use.
                    if (userVO.getEmail().length() == 0) {
                        userVO.setEmail(userVO.getFacebookId());
                    }

                    Map<String, Object> params = new HashMap<>();
                    // Both objects are sent as JSON strings under the keys the server reads.
                    params.put("userVO", new Gson().toJson(userVO));
                    params.put("localNetworkVO", new Gson().toJson(localNetworkVO));

                    HausQuery.query(
                            ConfirmationInsertNeighborhood.this,
                            hausRelativeLayout,
                            url,
                            ConfirmationInsertNeighborhood.this,
                            "users/save",
                            params,
                            null,
                            false);
                }
            }
        });

        findManuallyButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // This progress is hidden by onStop once the next screen covers this one.
                hausRelativeLayout.showProgress();
                Bundle data = new Bundle();
                // The simple class name tells the network-change screen which screen opened it.
                data.putString(ScreenReferencesConst.LAST_SCREEN_NAME, ConfirmationInsertNeighborhood.class.getSimpleName());
                MainApplication.goToNeighborhoodNetworkChange(data, true);
            }
        });
    }

    /**
     * Labels are refreshed on each resume, so they use whatever localNetworkVO holds when the user
     * returns.
     */
    @Override protected void onResume() {
        super.onResume();
        initAssets();
    }

    @Override protected void onStop() {
        super.onStop();
        // Clears any progress left by join or find manually so it is not still shown when the user
        // comes back.
        hausRelativeLayout.hideProgress();
    }

    /**
     * Area level 1 shows the neighbourhood as title and the city, or the region when the city is
     * empty, as zone; any other level shows city-or-region as title and the region as zone, e.g.
     * level 2 with city "" and region "R" shows "R" twice.
     */
    private void initAssets() {
        if (localNetworkVO.getAreaLevel() == 1) {
            neighborhoodText.setText(localNetworkVO.getLevelNeighborhood());
            zoneText.setText(localNetworkVO.getLevelCity().length() > 0 ? localNetworkVO.getLevelCity() : localNetworkVO.getLevelRegion());
        } else {
            neighborhoodText.setText(localNetworkVO.getLevelCity().length() > 0 ? localNetworkVO.getLevelCity() : localNetworkVO.getLevelRegion());
            zoneText.setText(localNetworkVO.getLevelRegion());
        }

        neighborsCountText.setText(String.valueOf(localNetworkVO.getNeighbors()));
    }

    @Override public void onBackPressed() {
        // In the signup flow back always goes to SignupActivity, clearing the activities above it,
        // instead of to the previous screen.
        if(!isChange){
            Intent intent = new Intent(this, SignupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces every shared value object with an empty one and clears sync data before opening
     * IntroActivity with "restart" set; finishAffinity then closes this task's activities beneath.
     */
    private void setToRestart() {
        MainApplication.userVO           = new UserVO();
        MainApplication.communeVO        = new CommuneVO();
        MainApplication.directionVO      = new DirectionVO();
        MainApplication.userDirectionVO  = new UserDirectionVO();
        MainApplication.localNetworkVO   = new LocalNetworkVO();

        HausQuery.clearSyncData(this);

        Intent intent = new Intent(this, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("restart", true);

        startActivity(intent);
        finishAffinity();
    }

    private void showIntroPage() {
        // Used when login fails: opens the splash screen in a new task and closes this task's
        // activities.
        Intent intent = new Intent(this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finishAffinity();
    }

    /**
     * Replies are told apart only by the type string given to HausQuery.query; a null json on save
     * skips all handling and only hides the progress.
     */
    @Override public void hausQueryResponse(JSONObject json, String type) {
        switch (type) {
            case "users/save":
                if(json != null){
                    if(isChange){
                        setToRestart();
                    } else {
                        // Old stored credentials are removed before the current email and password
                        // are stored.
                        new UserData(this).deleteUser();
                        new UserData(this).setUser(MainApplication.userVO.getEmail(), MainApplication.userVO.getPassword());
                        try {
                            ((MainApplication)getApplication()).sendRegistrationToServer(MainApplication.GCMToken);
                        } catch (Exception e){
                            // A failed push registration is only logged so the login request still
                            // goes out.
                            Log.e("SEND_REGISTER", e.toString());
                        }
                        getUser_2();
                    }
                }
                hausRelativeLayout.hideProgress();
                break;

            case "users/login":
                if (json != null) {
                    try {
                        // Only status 1 counts as success; any other status, or any exception such
                        // as a missing "status" key, leads to the intro screen, and finally hides
                        // the progress in every case.
                        if (json.getInt("status") == 1) {
                            ((MainApplication)getApplication()).fillUserVO(json);

                            if (MainApplication.getUserDrawawble() != null) {
                                Drawable drawable                   = MainApplication.getUserDrawawble();
                                // Any exception while sending the avatar, including a drawable that
                                // is not a BitmapDrawable, is only logged and showMainPage still runs.
                                try {
                                Bitmap bitmap                       = ((BitmapDrawable) drawable).getBitmap();
                                ByteArrayOutputStream stream        = new ByteArrayOutputStream();
                                // The avatar is scaled without filtering to a square whose side is
                                // ImageQualitiesConst.SQUARE_PROPORTIONAL pixels.
                                Bitmap croppedBmp                   = Bitmap.createScaledBitmap(bitmap, ImageQualitiesConst.SQUARE_PROPORTIONAL, ImageQualitiesConst.SQUARE_PROPORTIONAL, false);

                                croppedBmp.setDensity(240);
                                // PNG is lossless, so the quality value 100 has no effect on the
                                // output.
                                croppedBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

                                // Base64.DEFAULT wraps the output with line breaks, which the
                                // upload request receives as is.
                                String encodedString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

                                new SendUserImageRequest(
                                        getBaseContext(),
                                        encodedString,
                                        String.valueOf(MainApplication.userVO.getEmail())
                                ).execute();
                                } catch (Exception e) {
                                    Log.e("SEND_USER_IMAGE", e.toString());
                                }
                            }

                            // Runs after the avatar request has been started or its error logged,
                            // whether or not a drawable was set.
                            MainApplication.showMainPage(this, true);
                        } else {
                            showIntroPage();
                        }
                    } catch (Exception e) {
                        Log.e("JSON_ERROR", "ERROR");
                        showIntroPage();
                    } finally {
                        hausRelativeLayout.hideProgress();
                    }
                }
                break;
        }
    }

    /**
     * Adds the time-zone offset and the app version string to the shared user, then posts it with
     * device "android"; the reply comes back as "users/login".
     */
    private void getUser_2() {
        String verifyUserURL                    = RoutesConst.getBaseApplicationURL() + "users/login";
        Map<String, Object> params              = new HashMap<>();

        MainApplication.userVO.setTimeOffset(String.valueOf(MainApplication.getTimeZone()));
        MainApplication.userVO.setHausVersion(String.valueOf("5.64"));
        params.put("userVO", new Gson().toJson(MainApplication.userVO));
        params.put("device", "android");

        HausQuery.query(
                ConfirmationInsertNeighborhood.this,
                hausRelativeLayout,
                verifyUserURL,
                ConfirmationInsertNeighborhood.this,
                "users/login",
                params,
                null,
                false);
    }

    @Override public void OnTopBarLeftClick() {
        // The top bar's left button acts exactly like the system back button.
        onBackPressed();
    }
}
