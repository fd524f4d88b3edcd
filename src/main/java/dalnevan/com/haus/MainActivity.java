/*
 * Runs the app's main screen: a three-tab pager for announces, chats and alerts, a left drawer,
 * and a header showing the user's network or address. Server queries go through HausQuery, and
 * replies come back either to inline listeners or to hausQueryResponse, which dispatches on the
 * route string passed with each query; results are stored in static fields of MainApplication that
 * other screens read. Navigation requests arrive as intent extras that loadBundle handles on each
 * resume, removing each flag once it is handled. Profile and announce photos go from camera or
 * gallery through onActivityResult into a crop and then handleCrop, with the static cropType
 * choosing the crop shape and where the result goes. setup must run before setupViewPager because
 * it resets the tab indices the pager code reads.
 */
package dalnevan.com.haus;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.activity.AnnounceDetailInform;
import dalnevan.com.haus.activity.Chat;
import dalnevan.com.haus.activity.CouponData;
import dalnevan.com.haus.activity.Inbox;
import dalnevan.com.haus.activity.IntroActivity;
import dalnevan.com.haus.activity.PollDetail;
import dalnevan.com.haus.activity.dialogs.FacebookFeedPublication;
import dalnevan.com.haus.adapter.TabsMainAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.RateDialog;
import dalnevan.com.haus.component.SnackViewPattern;
import dalnevan.com.haus.component.ViewPagerHaus;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.MenuDrawer;
import dalnevan.com.haus.component.uicustom.NewAnnounce;
import dalnevan.com.haus.constant.AlertTypesConst;
import dalnevan.com.haus.constant.ImageQualitiesConst;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.eventbus.TabEventBus;
import dalnevan.com.haus.model.AlertVO;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.model.CommuneVO;
import dalnevan.com.haus.model.CreditVO;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.model.GroupVO;
import dalnevan.com.haus.model.LocalNetworkVO;
import dalnevan.com.haus.model.PersonalNetworkVO;
import dalnevan.com.haus.model.UserData;
import dalnevan.com.haus.model.UserDirectionVO;
import dalnevan.com.haus.model.UserSettingsVO;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.request.SendUserImageRequest;
import dalnevan.com.haus.util.ConnectUtil;
import dalnevan.com.haus.util.FacebookUtil;
import dalnevan.com.haus.util.FileUtil;
import dalnevan.com.haus.util.HomeWatcherUtil;
import dalnevan.com.haus.util.InvitationByEmailUtil;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.PermissionUtil;
import dalnevan.com.haus.util.PixelUtil;
import dalnevan.com.haus.util.WidgetUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces make this activity the callback target for several helpers:
 * MainApplication reports logins through onLoginEvent, HomeWatcherUtil reports home-key presses,
 * HausQuery delivers replies to hausQueryResponse, and FacebookUtil reports login outcomes through
 * the onFacebookLogin methods.
 */
public class MainActivity extends AppCompatActivity implements
        MainApplication.OnLogin,
        HomeWatcherUtil.OnHomePressedListener,
        HausQuery.HausQueryListener,
        FacebookUtil.FacebookHelperListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Tag values stored in captureType when the profile photo dialog launches a source; handleCrop
     * compares against them to choose which capture metric to send.
     */
    private static final String FROM_CAMERA = "from_camera";
    private static final String FROM_STORAGE = "from_storage";

    /**
     * Request code for the place picker started by showGooglePlacesFragment; onActivityResult
     * matches it to pass the picked place into newAnnounce.
     */
    private static int PLACE_PICKER_REQUEST = 1334;
    /**
     * These indices are static and not final: setup reassigns TAB_SIZE to 3 and ALERT_TAB to 2
     * before setupViewPager runs, so every later tab lookup uses 0, 1 and 2. Being static, the
     * changed values are shared by every instance of this activity.
     */
    private static int TAB_SIZE = 4;
    private static int ANNOUNCE_TAB = 0;
    private static int GROUP_TAB = 1;
    private static int ALERT_TAB = 3;
    /**
     * cropType is static and chooses both the crop shape and what handleCrop does with the output:
     * showuploadPhotoDialog sets NEW_PROFILE_IMAGE and createImageOptions sets NEW_ANNOUNCE_IMAGE.
     * It has to be set before the image source is launched, because the result only arrives later
     * through onActivityResult.
     */
    private static int NEW_PROFILE_IMAGE = 1;
    private static int NEW_ANNOUNCE_IMAGE = 0;
    private static int cropType = NEW_PROFILE_IMAGE;
    /**
     * Location permissions checked by getLocation before it reads the last known position.
     */
    public String[] permissionList = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    @BindView(R.id.facebook_login_button)
    protected LoginButton facebookLoginButton;
    @BindView(R.id.view_pager)
    protected ViewPagerHaus pager;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawerLayout;
    @BindView(R.id.menu_drawer)
    protected MenuDrawer menuDrawer;
    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelative;
    /**
     * Camera output target created by getCamera; the camera app writes the photo to this Uri and
     * the request-code-1 result crops from it, so it is saved in onSaveInstanceState and restored
     * in onCreate.
     */
    private Uri fileUri;
    /**
     * True only while the profile photo prompt has not been shown yet; setup loads it from
     * preferences and showuploadPhotoDialog clears it both here and in preferences.
     */
    private Boolean showUpdatePhotoDialog = false;
    /**
     * Holds the profile photo dialog so handleCrop can dismiss it once the cropped image is
     * applied. showSucessDialog declares a local dialog of the same name, which leaves this field
     * untouched.
     */
    private AlertDialog dialogBuilder;
    private TabsMainAdapter tabsPagerAdapter;
    /**
     * Index of the tab last selected through the tab listener; reloadAnnounces and onAlertEvent
     * compare it with the tab constants.
     */
    private int tabPosition;
    private TabLayout tabLayout;
    /**
     * The overlay created by showNewAnnounceScreen, kept so crop results, place-picker results and
     * back presses can reach it; it keeps pointing at the last overlay even after that view has
     * been removed.
     */
    private NewAnnounce newAnnounce;
    private HausTextView LBActivityTitle, LBActivityTitleDetail;
    private LinearLayout LLIMGMenuIcon, addressReferenceLinear;
    private AnnounceResultVO announceResultVO;
    /**
     * Empty until a source is picked in the profile photo dialog; while it is empty handleCrop
     * sends no capture metric.
     */
    private String captureType = "";
    private FacebookUtil facebookUtil;
    private ImageView IMGInbox, IMGInboxFill;
    private RelativeLayout inboxRelative;
    private RelativeLayout RLFamilyDialog;
    private LinearLayout LLSkipFamilyDialog;
    private HomeWatcherUtil homeWatcherUtil;

    /**
     * click hide FamilyDialog
     */
    View.OnClickListener clickHideFamilyDialog = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Fades the overlay out over 300 ms and sets GONE only when the animation ends, so it
            // keeps its place until the fade finishes. The same listener is attached to the
            // overlay and to its skip link, and loadBundle fades it back in.
            RLFamilyDialog.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            RLFamilyDialog.setVisibility(View.GONE);
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FacebookSDKInitialize;
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_main);

        // Restored so a camera result delivered after the activity was recreated, while the camera
        // app was open, still finds the path getCamera created.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        // Binding fills the @BindView fields; setup, setupViewPager and setupListeners use them,
        // so binding has to come before those calls.
        ButterKnife.bind(this);

        // initialize components
        addressReferenceLinear = (LinearLayout) findViewById(R.id.address_reference_linear);
        inboxRelative = (RelativeLayout) findViewById(R.id.inbox_relative);
        IMGInbox = (ImageView) findViewById(R.id.IMGInbox);
        IMGInboxFill = (ImageView) findViewById(R.id.IMGInboxFill);
        LBActivityTitle = (HausTextView) findViewById(R.id.LBActivityTitle);
        LBActivityTitleDetail = (HausTextView) findViewById(R.id.LBActivityTitleDetail);
        LLIMGMenuIcon = (LinearLayout) findViewById(R.id.LLIMGMenuIcon);
        RLFamilyDialog = (RelativeLayout) findViewById(R.id.RLFamilyDialog);
        LLSkipFamilyDialog = (LinearLayout) findViewById(R.id.LLSkipFamilyDialog);

        // setup main
        setup();
        setupViewPager();
        setUserSettings();
        setPersonalNetworks();
        showAlertEvaluationDialog();
        setupListeners();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across recreation; onCreate reads it back under the same
        // key.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onPause() {
        // stopWatch pairs with startWatch in onPostResume, so home-key detection runs only while
        // the activity is in front; AppEventsLogger deactivation likewise pairs with activateApp
        // there.
        closeMenuDrawer();
        homeWatcherUtil.stopWatch();
        AppEventsLogger.deactivateApp(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setup() {

        FacebookSdk.sdkInitialize(getApplicationContext());

        // initialize facebook helper
        facebookUtil = new FacebookUtil(this, facebookLoginButton, this);

        closeMenuDrawer();
        // The boolean from PermissionUtil.validate is not used here, unlike in the photo dialog
        // handlers, which launch a source only when it returns true.
        PermissionUtil.validate(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        homeWatcherUtil = new HomeWatcherUtil(this);

        ((MainApplication) getApplication()).setOnLogin(this);

        // Three tabs are used: announces at 0, chats at 1, alerts at 2. For example, with
        // ALERT_TAB set to 2, changeTabIcons gives index 2 the dimmed alert icon.
        TAB_SIZE = 3;
        ALERT_TAB = 2;

        // The stored flag is read only when no user drawable exists yet. The menu-icon click
        // also needs the drawable to be null at that moment before the photo dialog shows.
        if (MainApplication.getUserDrawawble() == null) {
            showUpdatePhotoDialog = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showUpdatePhotoDialog", true);
        }

        // Passes the drawer layout to InvitationByEmailUtil so its invitation dialog has a parent
        // view to show in.
        inviteByHook();

    }

    private void inviteByHook() {
        InvitationByEmailUtil.getInstance(this).displayInvitationDialog(drawerLayout);
    }

    private void getStoragePermission() {
        // onRequestPermissionsResult ignores the request code and checks permission names instead,
        // so this request code 1 is not confused with the camera activity request, which also uses
        // 1.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public void showAlertByPermissionNeeded() {

        // LENGTH_INDEFINITE keeps the prompt on screen until the user acts on it; its action asks
        // for storage permission again.
        Snackbar SBPermissionNeeded = Snackbar.make(hausRelative, getString(R.string.alert_permission_storage), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.allow), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getStoragePermission();
                    }
                });
        SnackViewPattern.setPattern(SBPermissionNeeded).setActionTextColor(getResources().getColor(R.color.yellow)).show();
    }

    /**
     * permissions and grantResults are parallel arrays, matched by the shared index i. An empty
     * result (a cancelled request) leaves both flags false and shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        boolean camera = false;
        boolean storage = false;
        int i = 0;

        // Example: permissions {CAMERA, WRITE_EXTERNAL_STORAGE} with results {GRANTED, DENIED}
        // sets camera to true and opens the camera, and the storage denial is then not reported
        // because the camera branch wins.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) camera = true;
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    storage = true;
            }
            i++;
        }

        if (camera) {
            getCamera();
        } else {
            // A camera denial, when camera was requested, shows the camera message; otherwise a
            // storage denial shows the persistent storage snackbar. A storage-only request that
            // was granted shows nothing.
            if (this != null) {
                Snackbar snackbar = Snackbar.make(hausRelative, getString(R.string.snack_alert_permission), Snackbar.LENGTH_LONG);

                if (!camera && Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {
                    snackbar.setText(getString(R.string.snack_alert_permission_camera));
                    SnackViewPattern.setPattern(snackbar).setActionTextColor(getResources().getColor(R.color.yellow)).show();
                } else if (!storage && Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showAlertByPermissionNeeded();
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unused")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks every drawer item as handled; selecting one has no further effect
        // here.
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();

        // verify notifications if exists
        ((MainApplication) getApplication()).releaseAllNotifications();

        // verify login info
        ((MainApplication) getApplication()).getLogin(this);

        // register;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // unregister event bus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // load bundle
        loadBundle();
        homeWatcherUtil.startWatch();
        AppEventsLogger.activateApp(this);

        /*
         * verify inbox status
         */
        IMGInbox.post(new Runnable() {
            public void run() {
                getInboxStatus();
            }
        });
    }

    @Override
    public void onLoginEvent() {

        // get user data
        getUserData();

        // fill principal label data
        if (((MainApplication) getApplication()).hasLocalNetwork) {
            LBActivityTitle.setText(MainApplication.localNetworkVO.getName());
            LBActivityTitleDetail.setText(String.valueOf(MainApplication.localNetworkVO.getNeighbors()) + " " + getString(R.string.Neighbors));
        } else {
            LBActivityTitle.setText(((MainApplication) getApplication()).getPartialAddress("main"));
            LBActivityTitleDetail.setText(String.valueOf(MainApplication.directionVO.getNeighbors()) + " " + getString(R.string.Neighbors));
        }

        // if first appear, check if exists any alert
        if (((MainApplication) getApplication()).firstAppear && this != null && this != null) {
            ((MainApplication) getApplication()).verifyIfHasAlert(this, hausRelative, false);
            ((MainApplication) getApplication()).firstAppear = false;
        }
    }

    public void createImageOptions(ViewGroup origin) {

        // hide keyboard
        if (hausRelative != null) {
            hausRelative.hideKeyboard();
        }

        // Set before the menu shows, so whichever source is chosen, the later crop uses the 3:2
        // shape and the result goes to newAnnounce.
        cropType = NEW_ANNOUNCE_IMAGE;

        final String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        PopupMenu popup = new PopupMenu(this, origin);
        popup.getMenuInflater().inflate(R.menu.image_type, popup.getMenu());

        // PopupMenu does not show item icons by default; this reaches its private mPopup helper by
        // reflection and calls setForceShowIcon(true). Any failure, such as a missing field or
        // method, is only printed and the menu still opens, without icons.
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.typeCamera) {
                    // The camera needs both camera and storage access and starts here only when
                    // validate returns true; otherwise it opens only if a later permission result
                    // grants CAMERA, as handled in onRequestPermissionsResult.
                    if (PermissionUtil.validate(MainActivity.this, permissions)) {
                        getCamera();
                    }
                }

                if (item.getItemId() == R.id.typeGallery) {
                    // Gallery choice; the picked image returns through onActivityResult, which
                    // starts cropping from the returned URI.
                    Crop.pickImage(MainActivity.this);
                }

                // Returning false leaves the menu's default item handling in place.
                return false;
            }
        });

        popup.show();
    }

    private void setupListeners() {

        // Tapping the family overlay's background or its skip link both run the same fade-out.
        RLFamilyDialog.setOnClickListener(clickHideFamilyDialog);
        LLSkipFamilyDialog.setOnClickListener(clickHideFamilyDialog);
        homeWatcherUtil.setOnHomePressedListener(this);

        // delegate drawer
        hausRelative.post(new Runnable() {
            @Override
            public void run() {

                // Swipe detection uses getX pixels: a down at x=100 and an up at x=300 gives
                // deltaX 200, which is over 150, so the drawer opens. Math.abs makes a
                // right-to-left swipe of the same length open it as well. Returning false leaves
                // the event to the view's own touch handling.
                hausRelative.setOnTouchListener(new View.OnTouchListener() {
                    private float x1, x2;
                    static final int MIN_DISTANCE = 150;

                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN: {
                                x1 = event.getX();
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                x2 = event.getX();
                                float deltaX = x2 - x1;
                                if (Math.abs(deltaX) > MIN_DISTANCE) {
                                    openMenuDrawer();
                                    Toast.makeText(MainActivity.this, "left2right swipe", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }
                        return false;
                    }
                });
            }
        });


        LLIMGMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo prompt appears only while the flag is set and no user drawable exists;
                // the drawer opens in either case, after any visible keyboard is hidden.
                if (showUpdatePhotoDialog && MainApplication.getUserDrawawble() == null) {
                    showuploadPhotoDialog();
                }

                // check if has keyboard on screen
                if (hausRelative.hasKeyboardOnScreen) {
                    hausRelative.hideKeyboard();
                }

                openMenuDrawer();
            }
        });

        inboxRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Inbox.class);
                startActivity(intent);
            }
        });

        addressReferenceLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the address area opens the neighbors list through menuDrawer, with the
                // null and false arguments passed unchanged.
                menuDrawer.showNeighborsList(null, false);
            }
        });
    }

    /**
     * Asks for a photo written to fileUri and waits for request code 1. If creating the file
     * throws, the camera is not started.
     */
    private void getCamera() {

        // Each call creates a new output file and replaces fileUri, so only the latest capture is
        // cropped. The Uri is handed to the camera through EXTRA_OUTPUT, which makes it write the
        // full image to that location.
        try {
            fileUri = FileUtil.getOutputMediaFile(this);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Request code 1 sends the result to beginCrop(fileUri) in onActivityResult; the returned
        // intent is not read because the photo is already at fileUri.
        startActivityForResult(takePictureIntent, 1);
    }

    private void beginCrop(Uri source) {
        // Both crop kinds write to the same cache file named cropped, so each crop overwrites the
        // last. Profile images are square; announce images keep a 3:2 width-to-height ratio, for
        // example 600 by 400.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));

        if (cropType == NEW_PROFILE_IMAGE) {
            Crop.of(source, destination).asSquare().start(this);
        } else if (cropType == NEW_ANNOUNCE_IMAGE) {
            Crop.of(source, destination).withAspect(3, 2).start(this);
        }
    }

    private void handleCrop(Intent result) {

        // metrics
        if (!captureType.equals("")) {
            if (captureType.equals(FROM_CAMERA)) {
                MetricsUtil.sendMetaData(this, "ACTION_BUTTON_DIALOG_TAKE_PHOTO");
            }
            if (captureType.equals(FROM_STORAGE)) {
                MetricsUtil.sendMetaData(this, "ACTION_BUTTON_DIALOG_UPLOAD_PHOTO");
            }
        }

        // Profile branch: it relies on dialogBuilder from showuploadPhotoDialog, which set
        // cropType to NEW_PROFILE_IMAGE before this result could arrive. Any exception in
        // handleCrop is caught and dropped by onActivityResult.
        if (cropType == NEW_PROFILE_IMAGE) {

            // close dialog
            if (dialogBuilder.isShowing()) {
                dialogBuilder.dismiss();
            }

            // The crop destination URI is the same every time, so the view is cleared first to
            // make setImageURI load the new contents instead of treating the repeated URI as
            // unchanged.
            menuDrawer.profileImage.invalidate();
            menuDrawer.profileImage.setImageResource(0);
            menuDrawer.profileImage.setImageDrawable(null);
            menuDrawer.profileImage.setImageURI(Crop.getOutput(result));

            // Storing the drawable as the user's image also stops the menu-icon click from showing
            // the photo prompt again, since that click requires no user drawable.
            MainApplication.setUserDrawable(menuDrawer.profileImage.getDrawable());

            // create bmp object to get byte array
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Scales to a SQUARE_PROPORTIONAL square, encodes it as PNG (lossless, so the quality
            // value 100 has no effect), then Base64 with DEFAULT flags, which wraps lines, and
            // sends it with the user's email through SendUserImageRequest. The cast assumes the
            // view holds a BitmapDrawable.
            Bitmap croppedBmp = Bitmap.createScaledBitmap(((BitmapDrawable) menuDrawer.profileImage.getDrawable()).getBitmap(), ImageQualitiesConst.SQUARE_PROPORTIONAL, ImageQualitiesConst.SQUARE_PROPORTIONAL, false);
            croppedBmp.setDensity(240);
            croppedBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            String encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
            new SendUserImageRequest(getBaseContext(), encodedString, String.valueOf(MainApplication.userVO.getEmail())).execute();

            Snackbar snackbar = Snackbar.make(hausRelative, getString(R.string.photo_saved), Snackbar.LENGTH_LONG);
            SnackViewPattern.setPattern(snackbar).setActionTextColor(getResources().getColor(R.color.yellow)).show();

        } else if (cropType == NEW_ANNOUNCE_IMAGE) {

            // Announce branch: decodes the cropped file into MainApplication.announceDrawable, and
            // a missing file only logs. The finally block closes the stream and still notifies
            // newAnnounce after a failure, so the overlay is told either way.
            InputStream announceStream = null;
            try {
                announceStream = getContentResolver().openInputStream(Crop.getOutput(result));
                MainApplication.announceDrawable = Drawable.createFromStream(announceStream, "announce");
            } catch (FileNotFoundException e) {
                Log.e("DOWNLOAD_CROPPED_ERROR", e.getMessage());
            } finally {
                if (announceStream != null) {
                    try {
                        announceStream.close();
                    } catch (IOException e) {
                        Log.e("DOWNLOAD_CROPPED_ERROR", String.valueOf(e.getMessage()));
                    }
                }
                if (newAnnounce != null) {
                    newAnnounce.onImageFilled();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the Facebook callback manager first so login results are handled;
        // the codes below run only for RESULT_OK, so a cancelled camera, pick or crop does
        // nothing.
        facebookUtil.getCallbackManager().onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Code 1 is the camera, whose image is already at fileUri; 9162 passes the URI found
            // in data to beginCrop; 6709 goes to handleCrop, whose exceptions are swallowed here.
            if (requestCode == 1) {
                beginCrop(fileUri);
            } else if (requestCode == 9162) {
                beginCrop(data.getData());
            } else if (requestCode == 6709) {
                try {
                    handleCrop(data);
                } catch (Exception e) {
                }
            } else if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {

                Place place = PlacePicker.getPlace(data, this);

                if (newAnnounce != null) {

                    // If the place name contains any digit, the address is used as the label
                    // instead. For example, a name "Street 45" gives the address as label, while
                    // "City Library" keeps the name; the full address is passed as the second
                    // value in both cases.
                    String location = place.getName().toString();
                    if (place.getName().toString().matches(".*\\d+.*")) {
                        location = place.getAddress().toString();
                    }

                    newAnnounce.onLocationFilled(location, place.getAddress().toString());
                }

            }
        }
    }

    private void showuploadPhotoDialog() {

        // The flag is saved as false before the dialog appears, so the menu icon shows this prompt
        // at most once, even if the user dismisses it.
        cropType = NEW_PROFILE_IMAGE;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putBoolean("showUpdatePhotoDialog", false).commit();
        showUpdatePhotoDialog = false;

        dialogBuilder = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_upload_profile_image, null);

        dialogBuilder.setView(dialogView);

        // init buttons
        LinearLayout LLUploadPhoto = (LinearLayout) dialogView.findViewById(R.id.LLUploadPhoto);
        LinearLayout LLTakePhoto = (LinearLayout) dialogView.findViewById(R.id.LLTakePhoto);

        HausTextView LBTitle = (HausTextView) dialogView.findViewById(R.id.title_text);
        HausTextView LBText = (HausTextView) dialogView.findViewById(R.id.LBText);

        // A user group id of 2 swaps in the second title and text strings; any other id keeps the
        // layout's defaults.
        if (MainApplication.userVO.getUserGroupId() == 2) {
            LBTitle.setText(getString(R.string.dialog_upload_photo_title2));
            LBText.setText(getString(R.string.dialog_upload_photo_text2));
        }

        LLUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each source is launched only when PermissionUtil.validate returns true, and
                // captureType is then recorded for the metric in handleCrop.
                if (PermissionUtil.validate(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Crop.pickImage(MainActivity.this);
                    captureType = FROM_STORAGE;
                }
            }
        });

        LLTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtil.validate(MainActivity.this, Manifest.permission.CAMERA)) {
                    getCamera();
                    captureType = FROM_CAMERA;
                }
            }
        });

        // Sends the metric only on cancel, such as back or an outside tap; the programmatic
        // dismiss in handleCrop does not call a cancel listener.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                MetricsUtil.sendMetaData(MainActivity.this, "ACTION_DISMISS_PHOTO_DIALOG");
            }
        });

        dialogBuilder.show();
    }

    private void setupViewPager() {

        tabsPagerAdapter = new TabsMainAdapter(getSupportFragmentManager());
        pager.setAdapter(tabsPagerAdapter);
        // An offscreen limit equal to the tab count keeps every tab page alive, so switching tabs
        // does not recreate them.
        pager.setOffscreenPageLimit(TAB_SIZE);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(pager);

        // Each tab gets its own inflated icon-and-label view. Index 0 is the announce tab; index 1
        // is the chat tab, with a 22 dp icon width and its label moved down 2 dp; any other index
        // gets the alert icon at 30 by 30 dp. Dp values are converted with PixelUtil and rounded
        // to whole pixels.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            LayoutInflater inflater = LayoutInflater.from(this);
            View viewRoot = inflater.inflate(R.layout.linear_menu_item, null);
            ImageView IMGIcon = (ImageView) viewRoot.findViewById(R.id.IMGIcon);
            TextView TXMenu = (HausTextView) viewRoot.findViewById(R.id.TXMenu);

            ViewGroup.LayoutParams imageLayoutParams;

            if (i == ANNOUNCE_TAB) {
                IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_announce_white_24dp));
                TXMenu.setText(getString(R.string.tab_warnings));
                tabLayout.getTabAt(i).setCustomView(viewRoot);
            } else if (i == GROUP_TAB) {
                IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chat_opac_24dp));

                imageLayoutParams = IMGIcon.getLayoutParams();
                imageLayoutParams.width = Math.round(PixelUtil.convertDpToPixel(22, this));
                IMGIcon.setLayoutParams(imageLayoutParams);

                TXMenu.setText(getString(R.string.tab_chats));
                TXMenu.setTranslationY(Math.round(PixelUtil.convertDpToPixel(2, this)));

                tabLayout.getTabAt(i).setCustomView(viewRoot);
            } else {

                IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_alert_red_opac));

                imageLayoutParams = IMGIcon.getLayoutParams();
                imageLayoutParams.width = Math.round(PixelUtil.convertDpToPixel(30, this));
                imageLayoutParams.height = Math.round(PixelUtil.convertDpToPixel(30, this));
                IMGIcon.setLayoutParams(imageLayoutParams);

                TXMenu.setText(getString(R.string.tab_alert));
                tabLayout.getTabAt(i).setCustomView(viewRoot);
            }
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // select position;
                tabPosition = tab.getPosition();
                // The selected index is stored in the field first, because tabSelect looks the tab
                // up through this field.
                tabSelect(tabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void tabSelect(int tabPosition) {

        if (hausRelative != null) {
            hausRelative.hideKeyboard();
        }

        TabLayout.Tab tab;

        // The tab is looked up with the field and the branch uses the parameter; callers pass the
        // field, so the two agree. Calling select() on the already selected tab only reaches the
        // empty onTabReselected, so it does not loop back into onTabSelected.
        tab = tabLayout.getTabAt(this.tabPosition);
        tab.select();

        if (tabPosition == ANNOUNCE_TAB) {

            ImageView IMGIcon = (ImageView) tab.getCustomView().findViewById(R.id.IMGIcon);
            IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_announce_white_24dp));
            changeTabIcons(tabPosition);

            // The announce and chat tabs need storage access; without it the persistent storage
            // snackbar appears. Each selection posts a tab event so the page reloads its data.
            if (!PermissionUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showAlertByPermissionNeeded();
            }

            /**
             * Reload data every time;
             */
            EventBus.getDefault().post(new TabEventBus.OnAnnounceTabEvent());

        } else if (tabPosition == GROUP_TAB) {

            // change icon color
            ImageView IMGIcon = (ImageView) tab.getCustomView().findViewById(R.id.IMGIcon);
            IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chat_white_24dp));
            changeTabIcons(tabPosition);

            if (!PermissionUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showAlertByPermissionNeeded();
            }

            /**
             * Reload data every time;
             */
            EventBus.getDefault().post(new TabEventBus.OnChatTabEvent());

        } else if (tabPosition == ALERT_TAB) {

            // The alert tab checks location permission, which saveAlertToDatabase needs to attach
            // coordinates. This local array shadows the permissionList field and holds the same
            // two permissions.
            String[] permissionList = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            PermissionUtil.validate(MainActivity.this, permissionList);

            ImageView IMGIcon = (ImageView) tab.getCustomView().findViewById(R.id.IMGIcon);
            IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_alert_red));

            changeTabIcons(tabPosition);
            EventBus.getDefault().post(new TabEventBus.OnAlertTabEvent());
        }
    }

    /**
     * Dims every tab except the selected one; tabSelect sets the selected tab's bright icon before
     * calling this.
     */
    private void changeTabIcons(int tabPosition) {

        TabLayout.Tab tab;

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tab = tabLayout.getTabAt(i);
            if (i != tabPosition) {
                ImageView IMGIcon = (ImageView) tab.getCustomView().findViewById(R.id.IMGIcon);
                if (i == ANNOUNCE_TAB) {
                    IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_announce_opac_24dp));
                } else if (i == GROUP_TAB) {
                    IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chat_opac_24dp));
                } else if (i == ALERT_TAB) {
                    IMGIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_alert_red_opac));
                }
            }
        }
    }

    public void showNewAnnounceScreen() {
        // A new overlay is created on each call and added on top of hausRelative; when it finishes
        // it is removed and, if the announce tab is current, the announce list reloads through an
        // event.
        newAnnounce = new NewAnnounce(this);

        hausRelative.addView(newAnnounce);
        newAnnounce.show(new NewAnnounce.NewAnnounceListener() {
            @Override
            public void OnFinish() {

                hausRelative.removeView(newAnnounce);
                System.gc();

                // reload my announces
                reloadAnnounces();
            }
        });

        MetricsUtil.sendMetaData(MainActivity.this, "ANNOUNCE_CLICK_ON_WHATS_HAPPENING");
    }

    private Location getLocation() {
        PermissionUtil.validate(this, permissionList);

        Location userLocation = null;
        LocationManager locationManager = (LocationManager)
                getSystemService(LOCATION_SERVICE);

        // Both location permissions must be granted. The network provider is preferred when
        // enabled, GPS otherwise; only the cached last known position is read, so the result can
        // be null even with permission granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    userLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
        }

        return userLocation;
    }

    public void openMenuDrawer() {
        // set profile image
        menuDrawer.setUserImage();
        // The profile image is refreshed before opening so the drawer shows the current user
        // drawable.
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeMenuDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    public void saveAlertToDatabase(String type) {

        String url = RoutesConst.getBaseApplicationURL() + "alerts/create";
        Map<String, Object> params = new HashMap<>();
        // The whole user object is sent as JSON. When no location is available, the alert is sent
        // with lat 0 and lng 0.
        params.put("userVO", new Gson().toJson(MainApplication.userVO));
        params.put("type", type);

        // get location
        Location location = getLocation();

        if (location == null) {
            params.put("lat", 0);
            params.put("lng", 0);
        } else {
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        }

        if (this != null) {
            // The reply fills an AlertVO from the server's alert object plus the local user's
            // image, name, house number and street, stores it in MainApplication.alertVO and posts
            // OnAlertEvent, which onAlertEvent here uses to close the drawer when the alert tab is
            // not showing. Progress is hidden after every reply.
            HausQuery.query(this, hausRelative, url, new HausQuery.HausQueryListener() {
                @Override
                public void hausQueryResponse(JSONObject response, String queryType) {

                    if (response != null) {
                        try {

                            JSONObject alertObject = response.getJSONObject("alert");
                            AlertVO alertVO = new AlertVO();
                            alertVO.setId(alertObject.getInt("id"));
                            alertVO.setType(alertObject.getString("type"));
                            alertVO.setDateTime(alertObject.getString("dateTime"));
                            alertVO.setDirectionId(MainApplication.directionVO.getId());
                            alertVO.setFromUserId(alertObject.getInt("fromUserId"));
                            alertVO.setHints(alertObject.getInt("hints"));
                            alertVO.setLat(alertObject.getString("lat"));
                            alertVO.setLng(alertObject.getString("lng"));
                            alertVO.setElapsedTime(alertObject.optInt("elapsedTime"));
                            alertVO.setUserImage(MainApplication.userVO.getImage());
                            alertVO.setOwnerName(MainApplication.userVO.getName());
                            alertVO.setOwnerNumberOfHouse(MainApplication.userDirectionVO.getNumberOfHouse());
                            alertVO.setStreetName(MainApplication.userDirectionVO.getStreetName());

                            MainApplication.alertVO = alertVO;
                            EventBus.getDefault().post(new AlertEventBus.OnAlertEvent());

                        } catch (JSONException e) {
                            Log.e("JSON_ERROR", "JSON_ERROR");
                        } finally {
                            // The analytics event sits in finally, so it is logged even after a
                            // JSON error; if logging throws, progress is hidden early and hidden
                            // again below.
                            try {
                                AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.this);
                                logger.logEvent("Activate Panic Button");
                            } catch (Exception e) {
                                Log.e("FACEBOOK_EVENT", "EVENT_PANIC_BUTTON");
                                if (hausRelative != null) {
                                    hausRelative.hideProgress();
                                }
                            }
                        }
                    }

                    if (hausRelative != null) {
                        hausRelative.hideProgress();
                    }
                }

            }, "alerts/create", params, getString(R.string.sending_your_alert), true, true);
        }
    }

    private void loadBundle() {

        // reset first appear flag
        if (((MainApplication) getApplication()).firstAppear && this != null) {
            ((MainApplication) getApplication()).firstAppear = false;
        }

        // check if has alert;
        ((MainApplication) getApplication()).verifyIfHasAlert(this, hausRelative, false);

        // retrieve bundle data;
        Bundle bundle = getIntent().getExtras();

        // Only the first matching flag in this chain is acted on per call, and each branch removes
        // its flag from the activity's intent so the next resume does not redo it. ACTION_LEVEL,
        // when present, carries the id of the item to open.
        if (bundle != null) {

            if (bundle.getBoolean(IntentActionsConst.FIRST_SHOW)) {

                // The Register analytics event is logged once, with the user's email, the first
                // time this screen shows; a logging failure only writes to the log.
                getIntent().removeExtra(IntentActionsConst.FIRST_SHOW);

                try {
                    AppEventsLogger logger = AppEventsLogger.newLogger(this);
                    Bundle parameters = new Bundle();
                    parameters.putString("user_mail", MainApplication.userVO.getEmail());
                    logger.logEvent("Register", parameters);
                } catch (Exception e) {
                    Log.e("FACEBOOK_EVENT", "FACEBOOK_EVENT");
                }

            } else if (bundle.getBoolean(IntentActionsConst.TO_ANNOUNCE_PAGE)) {

                // If the announce tab was not already selected, select() runs the tab listener and
                // tabSelect, which posts the reload event before the announce is requested by id.
                TabLayout.Tab tab = tabLayout.getTabAt(ANNOUNCE_TAB);
                getIntent().removeExtra(IntentActionsConst.TO_ANNOUNCE_PAGE);
                tab.select();

                if (bundle.getString(IntentActionsConst.ACTION_LEVEL) != null) {
                    loadAnnounceById(bundle.getString(IntentActionsConst.ACTION_LEVEL));
                    getIntent().removeExtra(IntentActionsConst.ACTION_LEVEL);
                }


            } else if (bundle.getBoolean(IntentActionsConst.TO_GROUP_PAGE)) {

                TabLayout.Tab tab = tabLayout.getTabAt(GROUP_TAB);
                getIntent().removeExtra(IntentActionsConst.TO_GROUP_PAGE);
                tab.select();

                if (bundle.getString(IntentActionsConst.ACTION_LEVEL) != null) {
                    loadChatById(bundle.getString(IntentActionsConst.ACTION_LEVEL));
                    getIntent().removeExtra(IntentActionsConst.ACTION_LEVEL);
                }


            } else if (bundle.getBoolean(IntentActionsConst.TO_SUSPICIOUS_PAGE)) {

                getIntent().removeExtra(IntentActionsConst.TO_SUSPICIOUS_PAGE);
                TabLayout.Tab tab = tabLayout.getTabAt(ANNOUNCE_TAB);
                tab.select();
                showNewAnnounceScreen();


            } else if (bundle.getBoolean(IntentActionsConst.TO_ALERT_PAGE)) {

                TabLayout.Tab tab = tabLayout.getTabAt(ALERT_TAB);
                tab.select();
                getIntent().removeExtra(IntentActionsConst.TO_ALERT_PAGE);

                // An alert is saved only when a type was passed and no alert is stored yet (id 0),
                // and the user has a direction or at least one personal network. For example, with
                // a type given, alertVO id 0, no direction and 2 networks, the progress shows and
                // the alert is saved.
                if (bundle.getString(AlertTypesConst.class.getSimpleName()) != null && MainApplication.alertVO.getId() == 0) {

                    // save the alert
                    if (((MainApplication) getApplication()).hasDirection || MainApplication.personalNetworkVOs.size() > 0) {
                        hausRelative.showAlertProgress(null);
                        saveAlertToDatabase(bundle.getString(AlertTypesConst.class.getSimpleName()));
                    }
                }

                // The alert tab event is posted whether or not an alert was saved.
                EventBus.getDefault().post(new TabEventBus.OnAlertTabEvent());

            } else if (bundle.getBoolean(IntentActionsConst.TO_CLOSE_SESSION)) {

                // closeSession ends at the intro screen in a cleared task.
                closeSession();
                getIntent().removeExtra(IntentActionsConst.TO_CLOSE_SESSION);

            } else if (bundle.getBoolean(IntentActionsConst.CHANGE_DIRECTION)) {

                // Only the flag is cleared; this action has no other work here.
                getIntent().removeExtra(IntentActionsConst.CHANGE_DIRECTION);

            } else if (bundle.getBoolean(IntentActionsConst.TO_NETWORK_PAGE)) {

                getIntent().removeExtra(IntentActionsConst.TO_NETWORK_PAGE);
                // A network link opens the drawer and then requests that network by id.
                openMenuDrawer();

                if (bundle.getString(IntentActionsConst.ACTION_LEVEL) != null) {
                    loadNetworkById(bundle.getString(IntentActionsConst.ACTION_LEVEL));
                    getIntent().removeExtra(IntentActionsConst.ACTION_LEVEL);
                }

            } else if (bundle.getBoolean(IntentActionsConst.TO_INBOX_PAGE)) {

                getIntent().removeExtra(IntentActionsConst.TO_INBOX_PAGE);
                if (bundle.getString(IntentActionsConst.ACTION_LEVEL) != null) {
                    // ACTION_LEVEL is removed but not passed on; Inbox starts with no extras.
                    getIntent().removeExtra(IntentActionsConst.ACTION_LEVEL);
                }
                Intent intent = new Intent(this, Inbox.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else if (bundle.getBoolean(IntentActionsConst.SHOW_OFFER_SUCESS)) {

                getIntent().removeExtra(IntentActionsConst.SHOW_OFFER_SUCESS);
                // A missing couponId yields 0, the default of Bundle.getInt.
                showSucessDialog(bundle.getInt("couponId"));

            } else if (bundle.getBoolean(IntentActionsConst.SHOW_NETWORK_DATA)) {

                getIntent().removeExtra(IntentActionsConst.SHOW_NETWORK_DATA);
                // Made visible first, then faded from its current alpha to 1 over 300 ms; the hide
                // listener reverses this.
                RLFamilyDialog.setVisibility(View.VISIBLE);
                RLFamilyDialog.animate()
                        .alpha(1.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                RLFamilyDialog.setVisibility(View.VISIBLE);
                            }
                        });

            } else if (bundle.getBoolean(IntentActionsConst.TO_POLL_PAGE)) {

                TabLayout.Tab tab = tabLayout.getTabAt(ANNOUNCE_TAB);
                getIntent().removeExtra(IntentActionsConst.TO_POLL_PAGE);
                tab.select();

                // The reply is handled by the polls/item case of hausQueryResponse, which opens
                // PollDetail.
                if (bundle.getString(IntentActionsConst.ACTION_LEVEL) != null) {
                    loadPollById(bundle.getString(IntentActionsConst.ACTION_LEVEL));
                    getIntent().removeExtra(IntentActionsConst.ACTION_LEVEL);
                }
            }
        }

        // check if exists any unread messages
        getInboxStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Only the inbox link is handled for a new intent. setIntent is not called here, so
        // getIntent() and the later loadBundle still see the intent the activity was first started
        // with.
        boolean hasActionPage = intent.getBooleanExtra(IntentActionsConst.TO_INBOX_PAGE, false);

        if (hasActionPage) {
            getIntent().removeExtra(IntentActionsConst.TO_INBOX_PAGE);
            Intent intentInbox = new Intent(this, Inbox.class);
            intentInbox.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentInbox);
        }

        super.onNewIntent(intent);
    }

    public void loadAnnounceById(String id) {

        // The announce is fetched in the user's language, and the reply is handled by the inline
        // listener below rather than hausQueryResponse.
        String url = RoutesConst.getBaseApplicationURL() + "announces/item";
        Map<String, Object> params = new HashMap<>();
        params.put("announceId", id);
        params.put("language", MainApplication.userVO.getLanguage());
        params.put("userId", MainApplication.userVO.getId());

        if (this != null) {
            HausQuery.query(this, hausRelative, url, new HausQuery.HausQueryListener() {
                @Override
                public void hausQueryResponse(JSONObject response, String queryType) {

                    if (response != null) {
                        try {

                            JSONArray list = response.getJSONArray("itens");
                            JSONObject announceResultObject;

                            // Only the first element of itens is used, and an empty list opens
                            // nothing. The title is taken from subTitle, and the VO reaches
                            // AnnounceDetailInform through MainApplication.announceResultVO rather
                            // than the intent.
                            if (list.length() > 0) {
                                AnnounceResultVO announceResultVO = new AnnounceResultVO();

                                announceResultObject = list.getJSONObject(0);
                                announceResultVO = new AnnounceResultVO();
                                announceResultVO.setId(announceResultObject.optInt("id"));
                                announceResultVO.setUserId(announceResultObject.optInt("userId"));
                                announceResultVO.setName(announceResultObject.optString("name"));
                                announceResultVO.setUserImage(announceResultObject.optString("userImage"));
                                announceResultVO.setLoves(announceResultObject.optInt("loves"));
                                announceResultVO.setiLove(announceResultObject.optInt("iLove"));
                                announceResultVO.setiBought(announceResultObject.optInt("iBought"));
                                announceResultVO.setTypeRef(announceResultObject.optInt("typeRef"));
                                announceResultVO.setScope(announceResultObject.optInt("scope"));
                                announceResultVO.setNumberOfHouse(announceResultObject.optString("numberOfHouse"));
                                announceResultVO.setTitle(announceResultObject.optString("subTitle"));
                                announceResultVO.setDescription(announceResultObject.optString("description"));
                                announceResultVO.setImageOne(announceResultObject.optString("imageOne"));
                                announceResultVO.setImageTwo(announceResultObject.optString("imageTwo"));
                                announceResultVO.setImageThree(announceResultObject.optString("imageThree"));
                                announceResultVO.setDateTime(announceResultObject.optString("dateTime"));
                                announceResultVO.setTimeInfo(announceResultObject.optString("timeInfo"));
                                announceResultVO.setTime(announceResultObject.optString("time"));
                                announceResultVO.setComments(announceResultObject.optInt("comments"));
                                announceResultVO.setLanguageCurrencyCode(announceResultObject.optString("languageCurrencyCode"));
                                announceResultVO.setCountryCurrencyCode(announceResultObject.optString("countryCurrencyCode"));
                                announceResultVO.setPrice(announceResultObject.optString("price"));
                                announceResultVO.setFree(announceResultObject.optInt("free"));
                                announceResultVO.setQuantity(announceResultObject.optInt("quantity"));

                                MainApplication.announceResultVO = announceResultVO;

                                Intent intent = new Intent(MainActivity.this, AnnounceDetailInform.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MainActivity.this.startActivity(intent);
                            }

                        } catch (JSONException e) {
                            Log.e("JSON_ERROR", "ERROR");
                        }
                    }

                    // Progress is hidden after every reply, including null and malformed ones.
                    if (hausRelative != null) {
                        hausRelative.hideProgress();
                    }
                }
            }, "announces/item", params, null, false);
        }
    }

    public void loadPollById(String id) {

        String url = RoutesConst.getBaseApplicationURL() + "polls/item";
        Map<String, Object> params = new HashMap<>();
        params.put("pollId", id);

        if (this != null) {
            // Passing this as listener sends the reply to hausQueryResponse under the polls/item
            // type string.
            HausQuery.query(this, hausRelative, url, this, "polls/item", params, null, false);
        }
    }

    public void loadNetworkById(String id) {

        String url = RoutesConst.getBaseApplicationURL() + "personal-networks/one";
        Map<String, Object> params = new HashMap<>();
        params.put("networkId", id);
        params.put("userId", String.valueOf(MainApplication.userVO.getId()));

        if (this != null) {
            HausQuery.query(this, hausRelative, url, this, "personal-networks/one", params, null, false);
        }
    }

    public void loadChatById(String id) {

        String url = RoutesConst.getBaseApplicationURL() + "groups/one";
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", id);
        params.put("userId", MainApplication.userVO.getId());

        HausQuery.query(this, hausRelative, url, new HausQuery.HausQueryListener() {
            @Override
            public void hausQueryResponse(JSONObject response, String queryType) {

                JSONObject object;

                if (response != null) {

                    try {

                        // ownerId is filled from isOwner. The VO goes both to
                        // MainApplication.groupVO and, as Gson JSON under
                        // GroupVO.SERIALIZABLE_NAME, into the Chat intent.
                        object = response.getJSONObject("group");
                        GroupVO groupVO = new GroupVO();
                        groupVO.setId(object.optInt("groupId"));
                        groupVO.setOwnerId(object.optInt("isOwner"));
                        groupVO.setName(object.optString("name"));
                        groupVO.setImage(object.optString("image"));

                        MainApplication.groupVO = groupVO;

                        Bundle bundle = new Bundle();
                        bundle.putString(GroupVO.SERIALIZABLE_NAME, new Gson().toJson(groupVO));
                        Intent intent = new Intent(MainActivity.this, Chat.class);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("JSON_ERROR", "ERROR");
                    }
                }

                if (hausRelative != null) {
                    hausRelative.hideProgress();
                }
            }
        }, "groups/one", params, null, false);
    }

    private void getInboxStatus() {
        String url = RoutesConst.getBaseApplicationURL() + "inboxes/all";

        Map<String, Object> params = new HashMap<>();
        // The reply reaches the inboxes/all case, which switches the inbox icon between its
        // outline and filled forms.
        params.put("userVO", new Gson().toJson(MainApplication.userVO));

        HausQuery.query(this,
                hausRelative,
                url,
                this,
                "inboxes/all",
                params, null, false, true);

    }

    private void getUserData() {

        try {
            // Runs only with a connection; the user's time offset is refreshed before
            // serialization so the server gets the current zone. No progress view is passed, and
            // any exception is dropped.
            if (ConnectUtil.hasConnect(getBaseContext())) {
                String url = RoutesConst.getBaseApplicationURL() + "users/login";
                Map<String, Object> params = new HashMap<>();

                MainApplication.userVO.setTimeOffset(String.valueOf(MainApplication.getTimeZone()));

                params.put("userVO", new Gson().toJson(MainApplication.userVO));
                params.put("device", "android");

                if (this != null) {
                    HausQuery.query(this, null, url, this, "users/login", params, null, false, true);
                }
            }
        } catch (Exception e) {
        }
    }

    public void showGooglePlacesFragment() {
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            // The result returns to onActivityResult under PLACE_PICKER_REQUEST; if Play services
            // are missing or need repair, the picker does not open and the error is only printed.
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    private void showSucessDialog(final int couponId) {

        // A local dialog, separate from the dialogBuilder field. Its coupon link opens CouponData
        // with the id, closes the dialog and logs a metric.
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_sucess_buy, null);
        dialogBuilder.setView(dialogView);

        LinearLayout LLSeeCoupon = (LinearLayout) dialogView.findViewById(R.id.LLSeeCoupon);

        LLSeeCoupon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CouponData.class);
                intent.putExtra("couponId", couponId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialogBuilder.dismiss();
                MetricsUtil.sendMetaData(MainActivity.this, "ACTION_CLICK_INBOX_OPEN_COUPON");
            }
        });

        dialogBuilder.show();
    }

    private void showAlertEvaluationDialog() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The rate dialog appears only when the stored counter equals 1, and the counter is set to
        // 2 first, so it shows once. Any other value, including the default 0, shows nothing.
        int alertUsagesEvaluation = sharedPreferences.getInt("alert_evaluation", 0);
        SharedPreferences.Editor editor;

        if (alertUsagesEvaluation == 1) {
            editor = sharedPreferences.edit();
            editor.putInt("alert_evaluation", 2);
            editor.commit();
            if (this != null) {
                final RateDialog rateDialog = new RateDialog(this, 1);
                rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling sends the dismiss metric unless the dialog reports type 6 or
                        // 5.
                        if (rateDialog.getType() != 6 && rateDialog.getType() != 5) {
                            MetricsUtil.sendMetaData(MainActivity.this, "ACTION_DISMISS_RATE_ALERT_DIALOG");
                        }
                    }
                });

                rateDialog.show();
                MetricsUtil.sendMetaData(this, "ACTION_SHOW_RATE_ALERT_DIALOG");
            }
        }
    }

    private void closeSession() {

        // The user image, stored user, every shared MainApplication value object, the personal
        // networks and the authorization are reset before leaving.
        MainApplication.setUserDrawable(null);

        // delete user data
        new UserData(this).deleteUser();

        MainApplication.userVO = new UserVO();
        MainApplication.communeVO = new CommuneVO();
        MainApplication.directionVO = new DirectionVO();
        MainApplication.userDirectionVO = new UserDirectionVO();
        MainApplication.userSettingsVO = new UserSettingsVO();
        MainApplication.localNetworkVO = new LocalNetworkVO();
        ((MainApplication) getApplication()).setPersonalNetworks(new ArrayList<>());
        MainApplication.AUTHORIZATION = null;

        WidgetUtil.restart(this);

        if (hausRelative != null) {
            hausRelative.hideProgress();
        }

        Intent intent = new Intent(this, IntroActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing task, so back cannot return to
        // this screen after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void reloadAnnounces() {
        // Posts only when the announce tab is current; the other tabs reload when they are
        // selected.
        if (tabPosition == ANNOUNCE_TAB) {
            EventBus.getDefault().post(new TabEventBus.OnAnnounceTabEvent());
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Focus is stored in MainApplication so other code can tell whether this window is in
        // front.
        MainApplication.focusStatus = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    public void sharePost(final AnnounceResultVO announceResultVO) {

        // Community-scope posts go to the system share chooser as plain text with " ... Haus"
        // appended; other scopes offer a Facebook feed post.
        if (announceResultVO.getScope() == AnnounceResultVO.SCOPE_COMMUNITY) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, announceResultVO.getDescription() + " ... Haus");
            startActivity(Intent.createChooser(sendIntent, "send"));

        } else {

            if (announceResultVO != null) {

                // Stored so that after a Facebook login, onFacebookLoginSuccess and
                // getFacebookLogin can call sharePost again with the same announce.
                this.announceResultVO = announceResultVO;

                new FacebookFeedPublication(this, new FacebookFeedPublication.FacebookFeedPublicationListener() {
                    @Override
                    public void OnFacebookFeedPublicationClick(boolean isUploadClick) {
                        if (isUploadClick) {

                            // has access
                            if (AccessToken.getCurrentAccessToken() == null) {
                                getFacebookLogin();
                            } else {
                                facebookUtil.sendFeed(announceResultVO.getTitle(), RoutesConst.getAnnouncesPosts(announceResultVO),
                                        new GraphRequest.Callback() {
                                            @Override
                                            public void onCompleted(GraphResponse response) {
                                                Toast.makeText(MainActivity.this, getString(R.string.published_feed), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }
                    }
                }).show();
            }
        }

        // The share metric with the announce id is sent in both branches.
        MetricsUtil.sendMetaData(this, "ANNOUNCE_CLICK_ON_SHARE", String.valueOf(announceResultVO.getId()));
    }

    private void getFacebookLogin() {
        if (AccessToken.getCurrentAccessToken() == null) {

            // call facebook login click
            facebookUtil.execute();
        } else {
            sharePost(announceResultVO);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the new announce overlay first, then the drawer, and only then leaves the
        // screen.
        if (newAnnounce != null && newAnnounce.isShown) {
            newAnnounce.hide();
        } else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeMenuDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onHomePressed() {
        // A home press goes straight to the default back behavior, skipping the overlay and drawer
        // checks; a long press goes through the full onBackPressed order.
        super.onBackPressed();
    }

    @Override
    public void onHomeLongPressed() {
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabNavigationStatus(AlertEventBus.OnTabNavigationStatus event) {
        // Other components turn pager swiping on or off through this event.
        pager.setScrollEnabled(event.active);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlertEvent(AlertEventBus.OnAlertEvent event) {
        // A new alert closes the drawer when the alert tab is not showing; errors are only logged.
        if (tabPosition != ALERT_TAB) {
            try {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    closeMenuDrawer();
                }
            } catch (Exception e) {
                Log.e("MainActivity Error", e.getMessage());
            }
        }
    }

    @Override
    public void onFacebookLoginSuccess(LoginResult loginResult) {
        sharePost(announceResultVO);
    }

    @Override
    public void onFacebookLoginCancel() {
    }

    @Override
    public void onFacebookLoginError(FacebookException e) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluationEvent(AlertEventBus.OnEvaluationEvent event) {
        // ThreadMode.MAIN already delivers on the main thread, where runOnUiThread runs the action
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlertEvaluationDialog();
            }
        });
    }

    private void setUserSettings() {
        String url = RoutesConst.getBaseApplicationURL() + "users/settings";
        Map<String, Object> ajaxParams = new HashMap<>();

        ajaxParams.put("userVO", new Gson().toJson(MainApplication.userVO));

        if (this != null) {
            // The reply is handled by the users/settings case of hausQueryResponse, which stores
            // the settings in MainApplication.
            HausQuery.query(this, hausRelative, url, this, "users/settings", ajaxParams, null, false, true);
        }
    }

    private void setPersonalNetworks() {
        String url = RoutesConst.getBaseApplicationURL() + "personal-networks/all";
        // Sent with an empty parameter map; the reply becomes the shared personal network list.
        HausQuery.query(this, hausRelative, url, this, "personal-networks/all", new HashMap<String, Object>(), null, false, true);
    }

    @Override
    public void hausQueryResponse(JSONObject response, String queryType) {
        // Dispatches replies by the type string given to HausQuery.query; only calls that passed
        // this activity as listener reach here, while inline listeners elsewhere handle their own
        // replies.
        switch (queryType) {
            case "inboxes/all":

                if (response != null) {
                    try {
                        JSONArray list = response.getJSONArray("itens");

                        // Any item in itens shows the filled inbox icon; an empty list shows the
                        // outline icon.
                        if (list.length() > 0) {
                            IMGInbox.setVisibility(View.GONE);
                            IMGInboxFill.setVisibility(View.VISIBLE);
                        } else {
                            IMGInbox.setVisibility(View.VISIBLE);
                            IMGInboxFill.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    }
                }

                break;
            case "users/settings":

                if (response != null) {
                    try {
                        JSONArray list = response.getJSONArray("itens");

                        JSONObject userSettingsObject;

                        // Each element overwrites MainApplication.userSettingsVO, so with two
                        // items the second one's settings are kept; an empty list leaves the
                        // previous settings.
                        for (int i = 0; i < list.length(); i++) {
                            userSettingsObject = list.getJSONObject(i);

                            UserSettingsVO userSettingsVO = new UserSettingsVO();
                            userSettingsVO.setId(userSettingsObject.optInt("id"));
                            userSettingsVO.setUserId(userSettingsObject.optInt("userId"));
                            userSettingsVO.setSurveyNotification(userSettingsObject.optInt("surveyNotification"));
                            userSettingsVO.setProductNotification(userSettingsObject.optInt("productNotification"));
                            userSettingsVO.setStrayPersonNotification(userSettingsObject.optInt("strayPersonNotification"));
                            userSettingsVO.setSuspiciousActivityNotification(userSettingsObject.optInt("suspiciousActivityNotification"));
                            userSettingsVO.setPetLossNotification(userSettingsObject.optInt("petLossNotification"));
                            userSettingsVO.setInformNotification(userSettingsObject.optInt("informNotification"));
                            userSettingsVO.setGreetNotification(userSettingsObject.optInt("greetNotification"));
                            userSettingsVO.setOfferNotification(userSettingsObject.optInt("offerNotification"));

                            MainApplication.userSettingsVO = userSettingsVO;
                        }

                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", e.toString());
                    }
                }
                break;
            case "personal-networks/all":
                // A null response or missing itens leaves the stored list unchanged; otherwise
                // Gson converts the array into PersonalNetworkVO objects.
                JSONArray networks = response == null ? null : response.optJSONArray("itens");
                if (networks != null) {
                    ((MainApplication) getApplication()).setPersonalNetworks(new Gson().<ArrayList<PersonalNetworkVO>>fromJson(
                            networks.toString(), new TypeToken<ArrayList<PersonalNetworkVO>>() {}.getType()));
                }
                break;
            case "polls/item":
                if (response != null) {
                    try {

                        AnnounceResultVO announceResultVO = new AnnounceResultVO();


                        // The poll's result object fills a shared AnnounceResultVO with announce
                        // fields plus poll fields such as votes, dates and audience, then
                        // PollDetail opens; missing numbers become 0 through optInt.
                        JSONObject pollResultObject = response.getJSONObject("result");
                        announceResultVO.setId(pollResultObject.optInt("id"));
                        announceResultVO.setUserId(pollResultObject.optInt("userId"));
                        announceResultVO.setName(pollResultObject.optString("name"));
                        announceResultVO.setUserImage(pollResultObject.optString("userImage"));
                        announceResultVO.setLoves(pollResultObject.optInt("loves"));
                        announceResultVO.setiLove(pollResultObject.optInt("iLove"));
                        announceResultVO.setiBought(pollResultObject.optInt("iBought"));
                        announceResultVO.setTypeRef(pollResultObject.optInt("typeRef"));
                        announceResultVO.setScope(pollResultObject.optInt("scope"));
                        announceResultVO.setNumberOfHouse(pollResultObject.optString("numberOfHouse"));
                        announceResultVO.setTitle(pollResultObject.optString("subTitle"));
                        announceResultVO.setDescription(pollResultObject.optString("description"));
                        announceResultVO.setImageOne(pollResultObject.optString("imageOne"));
                        announceResultVO.setImageTwo(pollResultObject.optString("imageTwo"));
                        announceResultVO.setImageThree(pollResultObject.optString("imageThree"));
                        announceResultVO.setDateTime(pollResultObject.optString("dateTime"));
                        announceResultVO.setTimeInfo(pollResultObject.optString("timeInfo"));
                        announceResultVO.setTime(pollResultObject.optString("time"));
                        announceResultVO.setComments(pollResultObject.optInt("comments"));
                        announceResultVO.setLanguageCurrencyCode(pollResultObject.optString("languageCurrencyCode"));
                        announceResultVO.setCountryCurrencyCode(pollResultObject.optString("countryCurrencyCode"));
                        announceResultVO.setPrice(pollResultObject.optString("price"));
                        announceResultVO.setFree(pollResultObject.optInt("free"));
                        announceResultVO.setQuantity(pollResultObject.optInt("quantity"));
                        announceResultVO.setInactive(pollResultObject.optInt("inactivate"));
                        announceResultVO.setDateCreated(pollResultObject.optString("dateCreated"));
                        announceResultVO.setShowResult(pollResultObject.optInt("showResult"));
                        announceResultVO.setStartDate(pollResultObject.optString("startDate"));
                        announceResultVO.setFinishDate(pollResultObject.optString("finishDate"));
                        announceResultVO.setAudience(pollResultObject.optInt("audience"));
                        announceResultVO.setShowComments(pollResultObject.optInt("showComments"));
                        announceResultVO.setVoted(pollResultObject.optInt("voted"));
                        announceResultVO.setVotes(pollResultObject.optInt("votes"));
                        announceResultVO.setMyVote(pollResultObject.optInt("myVote"));
                        announceResultVO.setNoVotes(pollResultObject.optInt("noVotes"));
                        announceResultVO.setYesVotes(pollResultObject.optInt("yesVotes"));
                        announceResultVO.setFinished(pollResultObject.optInt("finished"));
                        announceResultVO.setStartTime(pollResultObject.optString("startTime"));
                        announceResultVO.setFinishTime(pollResultObject.optString("finishTime"));

                        MainApplication.announceResultVO = announceResultVO;

                        Intent intent = new Intent(this, PollDetail.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    }
                }


                if (hausRelative != null) {
                    hausRelative.hideProgress();
                }

                break;
            case "users/login":
                try {

                    if (response != null) {
                        // Only status 1 updates the shared user through fillUserVO; a missing
                        // status throws and is just logged.
                        if (response.getInt("status") == 1) {
                            ((MainApplication) getApplication()).fillUserVO(response);
                        }
                    }

                } catch (JSONException e) {
                    Log.e("JSON_ERROR", "ERROR");
                }
                break;
            case "users/credits":

                if (response != null) {
                    CreditVO creditVO = new CreditVO();
                    // optDouble returns NaN when credits is missing, and the float cast keeps it
                    // NaN.
                    creditVO.setCredits((float) response.optDouble("credits"));
                    creditVO.setCurrency(response.optString("currency"));
                    creditVO.setFormattedCredits(response.optString("formattedCredits"));
                    MainApplication.creditVO = creditVO;
                }

                if (hausRelative != null) {
                    hausRelative.hideProgress();
                }

                break;

        }
    }
}
