/*
 * Shows the user's profile screen: a square collapsing header with photo, name and bio above a
 * two-page tabbed pager. The user can replace the photo from the camera, the gallery or their
 * Facebook picture. All three sources end in beginCrop, and the square crop comes back to
 * onActivityResult. There handleCrop shows the image, stores it as MainApplication's shared user
 * drawable and uploads it Base64-encoded with the user's email. Profile text is read from the
 * static MainApplication.userVO, and limitToScroll becomes the collapsing toolbar's minimum
 * height. onCreate must bind the views before setup and setupListeners run.
 */
package dalnevan.com.haus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.fragment.ProfileData;
import dalnevan.com.haus.activity.fragment.ProfileInterest;
import dalnevan.com.haus.component.SlidingTabLayout;
import dalnevan.com.haus.component.SnackViewPattern;
import dalnevan.com.haus.component.ViewPagerResizable;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.ImageQualitiesConst;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.request.SendUserImageRequest;
import dalnevan.com.haus.util.FacebookUtil;
import dalnevan.com.haus.util.FileUtil;
import dalnevan.com.haus.util.PermissionUtil;
import dalnevan.com.haus.util.PixelUtil;

import org.json.JSONObject;

public class ProfileCoordinator extends AppCompatActivity implements FacebookUtil.FacebookHelperListener {

    /**
     * Where the camera writes its capture. It is saved in onSaveInstanceState and restored in
     * onCreate, so a recreated activity can still crop the photo when requestCode 1 returns.
     */
    private Uri fileUri;
    private FacebookUtil facebookUtil;
    /**
     * Minimum height for the collapsing toolbar, recomputed by the pager adapter and by
     * setLimitToScroll.
     */
    private int limitToScroll = 0;
    /**
     * The order matters to onRequestPermissionsResult, which scores a denial by index + 1: camera
     * counts 1 and storage counts 2.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(R.id.back_image) protected ImageView backImage;
    @BindView(R.id.profile_image) protected ImageView profileImage;
    @BindView(R.id.profile_text) protected HausTextView profileText;
    @BindView(R.id.bio_text) protected HausTextView bioText;
    @BindView(R.id.back_frame) protected FrameLayout backFrame;
    @BindView(R.id.join_network_Linear) protected LinearLayout joinNetworkLinear;
    @BindView(R.id.pager_view) protected ViewPagerResizable pagerView;
    @BindView(R.id.tab_slide) protected SlidingTabLayout tabSlide;
    @BindView(R.id.bio_linear) protected LinearLayout bioLinear;
    @BindView(R.id.facebook_login_button) protected LoginButton facebookLoginButton;
    @BindView(R.id.fixed_content_linear) protected LinearLayout fixedContentLinear;
    @BindView(R.id.user_content_linear) protected LinearLayout userContentLinear;
    @BindView(R.id.nested_scroll) protected NestedScrollView nestedScroll;
    @BindView(R.id.coordinator) protected CoordinatorLayout coordinator;
    @BindView(R.id.collapsing_tool_bar) protected CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.appbar) protected AppBarLayout appbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_coordinator);

        // This restore must come before any result arrives in onActivityResult, which needs
        // fileUri for a camera capture.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        ButterKnife.bind(this);
        setup();
        setupListeners();
    }

    private void setup() {
        ViewGroup.LayoutParams layoutParams = appbar.getLayoutParams();
        // The app bar is as tall as the screen is wide, so the header is square.
        layoutParams.height = PixelUtil.getScreenSize(this).getWidth();
        appbar.setLayoutParams(layoutParams);

        facebookUtil = new FacebookUtil(this, facebookLoginButton, this);

        // The adapter is attached only after the first layout pass, so setPrimaryItem measures
        // fixedContentLinear at its real height instead of zero.
        fixedContentLinear.post(new Runnable() {
            @Override
            public void run() {
                pagerView.setAdapter(new ProfilePageView(getSupportFragmentManager()));
                tabSlide.setViewPager(pagerView);
            }
        });

        // The shared drawable is used when present, so the photo is downloaded only when nothing
        // is cached yet.
        if (MainApplication.getUserDrawawble() != null) {
            profileImage.setImageDrawable(MainApplication.getUserDrawawble());
        } else {
            String userImageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + MainApplication.userVO.getImage();
            picassoGetImage(userImageURL);
        }
        MainApplication application = (MainApplication) getApplication();
        // The join-network row is shown only while the application has no direction set.
        if (application.hasDirection) {
            joinNetworkLinear.setVisibility(View.GONE);
        } else {
            joinNetworkLinear.setVisibility(View.VISIBLE);
        }
        loadDynamicData();
    }

    private void loadDynamicData() {
        // Nothing is written when userVO or its bio is null. An empty bio shows a prompt text
        // instead.
        if (MainApplication.userVO != null && MainApplication.userVO.getBio() != null) {
            if (MainApplication.userVO.getBio().length() > 0) {
                bioText.setText(MainApplication.userVO.getBio());
            } else {
                bioText.setText(getString(R.string.Write_something_about_yourself));
            }
            profileText.setText(MainApplication.userVO.getName());
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This runs again on every resume, so edits made in ChangeBio show up after the user comes
        // back.
        loadDynamicData();
    }

    private void setupListeners() {
        tabSlide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollToZero();
            }

            @Override
            public void onPageSelected(int position) {
                scrollToZero();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // It reports a consumed upward fling (negative velocity) so the AppBarLayout behavior
            // moves the bar back toward expanded, then resets the nested scroll to the top. Any
            // page swipe or selection therefore starts from the expanded header.
            private void scrollToZero() {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                behavior.onNestedFling(coordinator, appbar, null, 0, -1000, true);
                nestedScroll.scrollTo(0, 0);
            }
        });

        backFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        joinNetworkLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDirectionChange();
            }
        });

        bioLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBioChange();
            }
        });

        // The image click opens the source popup held in setPicture.
        profileImage.setOnClickListener(setPicture);
    }

    /**
     * Supplies two pages: interests at position 0 and profile settings at position 1. Any other
     * position also yields the interests page.
     */
    private class ProfilePageView extends FragmentPagerAdapter {

        public ProfilePageView(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager resizes to the current page's view. The minimum toolbar height is screen
            // height minus fixedContentLinear height plus status bar height, e.g. 1920 − 600 + 72
            // = 1392 px.
            super.setPrimaryItem(container, position, object);
            Fragment fragment = (Fragment) object;
            ((ViewPagerResizable) container).measureCurrentView(fragment.getView());
            limitToScroll = PixelUtil.getScreenSize(ProfileCoordinator.this).getHeight() - fixedContentLinear.getHeight() + PixelUtil.getStatusBarHeight(ProfileCoordinator.this);
            collapsingToolbar.setMinimumHeight(getLimitToScroll());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment newFragment;
            switch (position) {
                case 0:
                    newFragment = ProfileInterest.newInstance();
                    break;
                case 1:
                    newFragment = ProfileData.newInstance();
                    break;
                default:
                    newFragment = ProfileInterest.newInstance();
                    break;
            }

            return newFragment;
        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String text;
            if (position == 0) {
                text = getString(R.string.interests);
            } else {
                text = getString(R.string.profile_settings);
            }

            return text;
        }
    }

    /**
     * Loads the user photo from the URL into profileImage, showing the default icon while loading
     * and on error.
     */
    private void picassoGetImage(String userImageURL) {
        Glide.with(this)
                .load(userImageURL)
                .asBitmap()
                .placeholder(R.drawable.ic_user_image)
                .error(R.drawable.ic_user_image)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // A copy of the loaded bitmap is cached as the shared user drawable.
                        // Returning false lets Glide still put the image into the view.
                        MainApplication.setUserDrawable(new BitmapDrawable(getResources(), resource.copy(resource.getConfig(), false)));
                        return false;
                    }
                })
                .into(profileImage);
    }

    /**
     * Downloads the image at full size without showing it. Once ready, it is turned into a Uri and
     * sent to the crop step, so a Facebook picture follows the same crop and upload path as the
     * camera and gallery.
     */
    private void glideGetBitmap(String userImageURL) {
        Glide.with(this)
                .load(userImageURL)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        beginCrop(PixelUtil.getImageUri(ProfileCoordinator.this, resource));
                        return false;
                    }
                })
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    private void toDirectionChange() {
        MainApplication.goToPrivateNetworkChange(null);
    }

    private void toBioChange() {
        Intent intent = new Intent(this, ChangeBio.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens a popup with camera and gallery choices anchored on the profile image.
     */
    View.OnClickListener setPicture = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(ProfileCoordinator.this, profileImage);
            popup.getMenuInflater().inflate(R.menu.image_profile_type, popup.getMenu());
            try {
                // This reflection finds the popup's internal helper and calls
                // setForceShowIcon(true) so the menu items show their icons. If the lookup fails,
                // the stack trace is printed and the menu opens without icons.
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
                        // The camera opens here only when validate returns true. Otherwise
                        // getCamera is reached from onRequestPermissionsResult once every result
                        // is granted.
                        if (PermissionUtil.validate(ProfileCoordinator.this, permissions)) {
                            getCamera();
                        }
                    }
                    if (item.getItemId() == R.id.typeGallery) {
                        Crop.pickImage(ProfileCoordinator.this);
                    }
                    return false;
                }
            });
            popup.show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results start a crop or handle one. Code 1 is the capture started by
        // getCamera, which wrote to fileUri. The gallery returns its Uri in data.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                beginCrop(fileUri);
            } else if (requestCode == Crop.REQUEST_PICK) {
                beginCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                try {
                    // Any exception thrown while handling the crop stops the remaining display and
                    // upload steps and goes no further.
                    handleCrop(data);
                } catch (Exception e) {
                }
            }
        }
        // Every result, whatever its code, is also passed to the Facebook callback manager so the
        // login button's flow can finish.
        facebookUtil.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    private void beginCrop(Uri source) {
        // Each crop writes to the same "cropped" file in the cache dir, overwriting the one
        // before. asSquare fixes a 1:1 aspect ratio.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(Intent result) {
        // The image is cleared first because ImageView skips setImageURI for the Uri it already
        // shows. Without this, a second crop to the same file would not appear.
        profileImage.invalidate();
        profileImage.setImageResource(0);
        profileImage.setImageDrawable(null);

        profileImage.setImageURI(Crop.getOutput(result));
        MainApplication.setUserDrawable(profileImage.getDrawable());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The image is scaled to SQUARE_PROPORTIONAL on both sides and encoded as lossless PNG
        // (quality is ignored for PNG). It is then Base64-encoded with flag 0 (DEFAULT) and sent
        // with the user's email. The cast requires the drawable from setImageURI to be a
        // BitmapDrawable.
        Bitmap croppedBmp = Bitmap.createScaledBitmap(((BitmapDrawable) profileImage.getDrawable()).getBitmap(), ImageQualitiesConst.SQUARE_PROPORTIONAL, ImageQualitiesConst.SQUARE_PROPORTIONAL, false);
        croppedBmp.setDensity(240);
        croppedBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        String encodedString = Base64.encodeToString(byteArray, 0);
        new SendUserImageRequest(getBaseContext(), encodedString, String.valueOf(MainApplication.userVO.getEmail())).execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // cont adds index + 1 for each denied result (−1). With camera then storage: only camera
        // denied gives 1, only storage gives 2, both give 3, which keeps the general message.
        int cont = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == -1) {
                cont += i + 1;
            }
        }
        if (cont == 0) {
            getCamera();
        } else {
            Snackbar snackbar = Snackbar.make(bioLinear, getString(R.string.snack_alert_permission), Snackbar.LENGTH_LONG);
            if (cont == 1) {
                snackbar.setText(getString(R.string.snack_alert_permission_camera));
            } else if (cont == 2) {
                snackbar.setText(getString(R.string.snack_alert_permission_storage));
            }
            SnackViewPattern.setPattern(snackbar).setActionTextColor(getResources().getColor(R.color.yellow)).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Makes a new output file, points the capture intent's EXTRA_OUTPUT at it and starts the
     * camera with request code 1, matching the branch in onActivityResult.
     */
    private void getCamera() {
        try {
            // If the file can't be created, the capture is not started.
            fileUri = FileUtil.getOutputMediaFile(this);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 1);
    }

    /**
     * The remaining space is computed from screen height, e.g. 1920 + 72 − value 300 − user
     * content 400 − tabs 100 = 1192 px, then applied at once as the toolbar's minimum height.
     */
    public void setLimitToScroll(int value) {
        limitToScroll = PixelUtil.getScreenSize(this).getHeight() + PixelUtil.getStatusBarHeight(this) - value - userContentLinear.getHeight() - tabSlide.getHeight();
        collapsingToolbar.setMinimumHeight(limitToScroll);
    }

    public int getLimitToScroll() {
        return this.limitToScroll;
    }

    @Override
    public void onFacebookLoginSuccess(LoginResult loginResult) {
        // After login, the Graph callback builds the picture URL from the returned id with
        // width=9999 to ask for a large image. It then loads and crops that image and stores the
        // id on userVO. A missing id or bad URL only prints the stack trace.
        facebookUtil.executeLogin(new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    URL profile_pic = new URL("http://graph.facebook.com/" + object.getString("id") + "/picture?width=9999");
                    String urlImage = "" + profile_pic;
                    glideGetBitmap(urlImage);
                    MainApplication.userVO.setFacebookId(object.getString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onFacebookLoginCancel() {

    }

    @Override
    public void onFacebookLoginError(FacebookException exception) {

    }
}
