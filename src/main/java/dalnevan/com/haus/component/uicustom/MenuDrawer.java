/*
 * Builds the side menu view from a layout, fills it from the user, address and local network state
 * kept as statics on MainApplication, and sends its taps to other screens. Construction inflates
 * and binds the child views, then setup copies the current state into them and setupListeners
 * attaches the click handlers, in that order because both use the bound fields. The profile
 * picture comes from a drawable cached on MainApplication; when none is cached it is loaded with
 * Glide and a copy is stored back into that cache. While attached to a window the view listens on
 * the default EventBus for profile image changes and reapplies the cached drawable.
 */
package dalnevan.com.haus.component.uicustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.NeighborsList;
import dalnevan.com.haus.activity.ProfileCoordinator;
import dalnevan.com.haus.activity.Settings;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.constant.ScreenReferencesConst;
import dalnevan.com.haus.eventbus.ImageEventBus;
import dalnevan.com.haus.util.InvitationByEmailUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The host context must be an Activity, and the invitation row also needs it to be MainActivity,
 * because getActivity and that click handler cast the context.
 */
public class MenuDrawer extends HausRelativeLayout {

    @BindView(R.id.menu_drawer_username_text)
    protected HausTextView userNameText;
    @BindView(R.id.menu_drawer_neighborhood_number_text)
    protected HausTextView neighborhoodNumberText;
    @BindView(R.id.menu_drawer_neighborhood_name_text)
    protected HausTextView neighborhoodNameText;
    @BindView(R.id.menu_drawer_private_name_text)
    protected HausTextView privateNameText;
    @BindView(R.id.menu_drawer_private_number_text)
    protected HausTextView privateNumberText;
    @BindView(R.id.menu_drawer_neighborhood_button)
    protected HausButton neighborhoodButton;
    @BindView(R.id.menu_drawer_private_button)
    protected HausButton privateButton;
    @BindView(R.id.menu_drawer_neighborhood_image)
    protected ImageView neighborhoodImage;
    @BindView(R.id.menu_drawer_private_image)
    protected ImageView privateImage;
    @BindView(R.id.menu_drawer_neighborhood_relative)
    protected RelativeLayout neighborhoodRelative;
    @BindView(R.id.menu_drawer_private_relative)
    protected RelativeLayout privateRelative;
    @BindView(R.id.menu_drawer_settings_linear)
    protected RelativeLayout settingsLinear;
    @BindView(R.id.menu_drawer_profile_relative)
    protected RelativeLayout profileRelative;
    @BindView(R.id.menu_drawer_friend_invitation_linear)
    protected RelativeLayout friendInvitationLinear;
    @BindView(R.id.menu_drawer_profile_image)
    public CircleImageView profileImage;

    public MenuDrawer(Context context) {
        this(context, null);
    }

    public MenuDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, and the four-argument one calls init
     * itself, so each construction path runs init exactly once.
     */
    public MenuDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MenuDrawer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // In the layout editor isInEditMode is true and all of this is skipped, so the preview
        // does not touch MainApplication state, the network or the bound fields.
        if (!isInEditMode()) {
            // Inflating with attach set to true makes the layout's views children of this view,
            // which ButterKnife.bind then searches; binding before inflating would not find the
            // required views.
            LayoutInflater.from(getContext()).inflate(R.layout.ui_custom_menu_drawer, this, true);
            ButterKnife.bind(this);
            // setup reads userVO from MainApplication unconditionally, and directionVO or
            // localNetworkVO whenever the matching flag is true, so those must be set before the
            // drawer is built.
            setup();
            setupListeners();
        }
    }

    /**
     * Casts the context without a check, so a drawer created with a non-Activity context throws
     * ClassCastException on the first call.
     */
    private Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the image view can be changed here;
     * if no drawable is cached yet, the current picture stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileImageChange(ImageEventBus.OnProfileImageChange event) {

        if (MainApplication.getUserDrawawble() != null) {
            profileImage.setImageDrawable(MainApplication.getUserDrawawble());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so the bus holds this
        // view only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void setup() {

        userNameText.setText(MainApplication.userVO.getName());

        // A cached drawable is used directly; otherwise getUserImage first asks the server for the
        // current image name and then loads it.
        if (MainApplication.getUserDrawawble() != null) {
            profileImage.setImageDrawable(MainApplication.getUserDrawawble());
        } else {
            getUserImage();
        }

        // Only the value 1 shows the invitation row; 0 or any other value hides it without keeping
        // its space.
        if(MainApplication.canShowInvitationPage == 1){
            friendInvitationLinear.setVisibility(VISIBLE);
        }else {
            friendInvitationLinear.setVisibility(GONE);
        }

        // Private Address
        setTypeStatus(privateButton, privateImage, MainApplication.hasDirection);

        // The private row keeps its place either way: with an address it shows the partial address
        // and the neighbor count and clears the icon tint; without one it shows a fixed label,
        // hides the count and tints the icon gray_blue.
        if (MainApplication.hasDirection) {
            privateNameText.setText(MainApplication.getPartialAddress(""));
            int neighborsNumber = MainApplication.directionVO.getNeighbors();
            privateNumberText.setVisibility(VISIBLE);

            if (neighborsNumber == 1) {
                privateNumberText.setText(String.valueOf(neighborsNumber));
            } else {
                privateNumberText.setText(String.valueOf(neighborsNumber));
            }
            privateImage.setColorFilter(null);
        } else {
            privateNameText.setText(getActivity().getString(R.string.Without_private_network));
            privateNumberText.setVisibility(GONE);
            privateImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_blue, null));
        }

        // Local Network
        setTypeStatus(neighborhoodButton, neighborhoodImage, MainApplication.hasLocalNetwork);

        // Unlike the private row, a missing local network hides the whole neighborhood row, so its
        // name and count are left unset.
        if (MainApplication.hasLocalNetwork) {
            neighborhoodNameText.setText(MainApplication.localNetworkVO.getName());
            int neighborsNumber = MainApplication.localNetworkVO.getNeighbors();

            if (neighborsNumber == 1) {
                neighborhoodNumberText.setText(String.valueOf(neighborsNumber));
            } else {
                neighborhoodNumberText.setText(String.valueOf(neighborsNumber));
            }
        } else {
            neighborhoodRelative.setVisibility(GONE);
        }
        // This runs after the image branch at the top of the method as well, so with no cached
        // drawable a Glide load from the image name already held in userVO starts alongside the
        // getUserImage request.
        setUserImage();
    }

    /**
     * Prefers the drawable cached on MainApplication; otherwise the URL is the images base URL,
     * then userimages/, then the stored file name, so a stored name photo.png gives the images
     * base followed by userimages/photo.png.
     */
    public void setUserImage() {
        if (MainApplication.getUserDrawawble() != null) {
            profileImage.setImageDrawable(MainApplication.getUserDrawawble());
        } else {
            String userImageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + MainApplication.userVO.getImage();

            // The placeholder and error drawables are the same default user icon, so that icon
            // shows while loading and after a failed load.
            Glide.with(getActivity())
                .load(userImageURL)
                .asBitmap()
                .placeholder(R.drawable.ic_user_image)
                .error(R.drawable.ic_user_image)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide apply the error drawable as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The bitmap is copied as an immutable bitmap before caching, so the
                        // shared drawable holds its own bitmap rather than the one Glide gives the
                        // view; returning false lets Glide still set the image into profileImage.
                        MainApplication.setUserDrawable(new BitmapDrawable(getResources(), resource.copy(resource.getConfig(), false)));
                        return false;
                    }
                })
                .into(profileImage);
        }
    }

    /**
     * Styles one network row's button and icon. True means the network is set: untinted icon,
     * white-tinted background, gray text and the Change label. False tints the icon gray_blue and
     * gives a primary_color background, white text and the Activate label. SRC_ATOP tints only the
     * background's drawn pixels, so its shape is kept; the button must have a background drawable.
     */
    private void setTypeStatus(Button button, ImageView typeImage, boolean status) {
        if (status) {
            typeImage.setColorFilter(null);
            button.getBackground().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.white, null), PorterDuff.Mode.SRC_ATOP);
            button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_label, null));


            button.setText(getContext().getString(R.string.Change));
        } else {
            typeImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_blue, null));
            button.getBackground().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_color, null), PorterDuff.Mode.SRC_ATOP);
            button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            button.setText(getContext().getString(R.string.Activate));
        }
    }

    private void setupListeners() {

        friendInvitationLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both casts assume the host is MainActivity: the invitation window is shown over
                // its drawerLayout, and then the drawer is closed.
                InvitationByEmailUtil.getInstance(getActivity())
                    .showWindow(((MainActivity)getActivity()).drawerLayout);
                ((MainActivity)getActivity()).closeMenuDrawer();
            }
        });

        neighborhoodButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle carries isChange set to true into the neighborhood change flow that
                // MainApplication starts.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isChange", true);
                MainApplication.goToNeighborhoodNetworkChange(bundle, false);
            }
        });

        privateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.goToPrivateNetworkChange(null);
            }
        });

        // The header row and the picture both open the profile screen in the same way, with
        // FLAG_ACTIVITY_NEW_TASK added.
        profileRelative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileCoordinator.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });

        settingsLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Settings is started without the new task flag, unlike the profile and neighbor
                // list screens.
                Intent intent = new Intent(getActivity(), Settings.class);
                getActivity().startActivity(intent);
            }
        });

        neighborhoodRelative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both network rows open the same neighbor list and differ only in the label
                // passed as the last screen name.
                showNeighborsList(getActivity().getString(R.string.local_network_label), true);
            }
        });

        privateRelative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                showNeighborsList(getActivity().getString(R.string.private_network_label), true);
            }
        });

        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ProfileCoordinator.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Asks the server for the user's image name, stores it in userVO, then loads the picture with
     * Glide and caches a copy on MainApplication, as setUserImage does but with the newly fetched
     * name.
     */
    private void getUserImage() {
        String url = RoutesConst.getBaseApplicationURL() + "users/get-image";
        Map<String, Object> params = new HashMap<>();
        // Gson turns the id into JSON text, so a numeric id such as 42 is sent as 42, while a
        // string id would be sent with its quotes.
        params.put("userId", new Gson().toJson(MainApplication.userVO.getId()));
        if (this != null) {

            HausQuery.query(getActivity(), null, url, new HausQuery.HausQueryListener() {
                @Override
                public void hausQueryResponse(JSONObject json, String type) {
                    // A null response does nothing and leaves the current picture as it is.
                    if (json != null) {
                        try {
                            // optString does not throw when the key is missing; it returns a
                            // fallback value instead.
                            MainApplication.userVO.setImage(json.optString("image"));
                        } catch (Exception e) {
                            // The finally block runs even when this catch returns, so the Glide
                            // load below happens whether or not the name was stored, using
                            // whatever name userVO holds at that point.
                            return;
                        } finally {
                            String userImageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + MainApplication.userVO.getImage();

                            Glide.with(getActivity())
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
                                        // Same caching as in setUserImage: an immutable copy
                                        // becomes the shared user drawable, and false lets Glide
                                        // still fill profileImage.
                                        MainApplication.setUserDrawable(new BitmapDrawable(getResources(), resource.copy(resource.getConfig(), false)));
                                        return false;
                                    }
                                })
                                .into(profileImage);
                        }
                    }
                }
            }, "users/get-image", params, null, false, true);
        }
    }

    /**
     * forceLastScreen is a boxed Boolean that is unboxed in the test, so it must not be null; when
     * true the label goes into the intent under LAST_SCREEN_NAME, and otherwise no extra is set.
     */
    public void showNeighborsList(String label, Boolean forceLastScreen) {
        Intent intent = new Intent(getActivity(), NeighborsList.class);
        if (forceLastScreen)
            intent.putExtra(ScreenReferencesConst.LAST_SCREEN_NAME, label);

        // NEW_TASK is added as for the profile screen, and the list is started from the host
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }
}
