/*
 * Builds an overlay form for writing an announcement: the message, at most one category, a scope,
 * an optional location and an optional photo, which it then posts to the server. Taps on the
 * category rows, location row, photo row, clear icon, dimmed backdrop and publish button are wired
 * once in init. Location and photo state are set from outside through onLocationFilled,
 * onImageFilled and their clean counterparts, which flip the hasLocation and hasImage flags that
 * the publish handler reads. Publishing serialises the announce with the shared user, direction
 * and local network objects from MainApplication; on a reply it uploads the photo under the new id
 * and hides. show and hide run chained slide and fade animations, and hide ends in the listener
 * callback passed to show.
 */
package dalnevan.com.haus.component.uicustom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.animation.EasingInterpolator;
import dalnevan.com.haus.animation.EasingProvider;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.ImageQualitiesConst;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.AnnounceVO;
import dalnevan.com.haus.request.SendAnnounceImageRequest;
import dalnevan.com.haus.util.PixelUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HausRelativeLayout for publishing announcements
 */
public class NewAnnounce extends HausRelativeLayout {
    /**
     * ButterKnife binds these views in init; in edit mode nothing is bound and they stay null.
     */
    @BindView(R.id.new_announce_haus_relative)
    protected HausRelativeLayout hausRelative;
    @BindView(R.id.new_announce_black_relative)
    protected RelativeLayout blackFrame;
    @BindView(R.id.new_announce_publish_linear)
    protected LinearLayout publishLinear;
    @BindView(R.id.message_edit)
    protected EditText messageText;
    @BindView(R.id.scope_switch)
    protected Switch scopeSwitch;
    @BindView(R.id.clear_image)
    protected ImageView clearImage;
    @BindView(R.id.new_announce_publish_button)
    protected HausButton publishButton;

    /**
     * Each of the six category rows must carry a String tag holding an integer type, because
     * getSelectedCategoryTag parses it with Integer.valueOf when that row is selected at publish
     * time.
     */
    @BindView(R.id.garbage_category_linear)
    protected LinearLayout garbageCategoryLinear;
    @BindView(R.id.lost_pets_category_linear)
    protected LinearLayout lostPetCategoryLinear;
    @BindView(R.id.suspicious_category_linear)
    protected LinearLayout suspiciousCategoryLinear;
    @BindView(R.id.loud_sound_category_linear)
    protected LinearLayout loudSoundCategoryLinear;
    @BindView(R.id.event_category_linear)
    protected LinearLayout eventCategoryLinear;
    @BindView(R.id.solidarity_category_linear)
    protected LinearLayout solidarityCategoryLinear;
    @BindView(R.id.location_linear)
    protected LinearLayout locationLinear;
    @BindView(R.id.upload_photo_linear)
    protected LinearLayout uploadPhotoLinear;

    @BindView(R.id.add_address_image)
    protected ImageView addAddressImage;
    @BindView(R.id.upload_photo_image)
    protected ImageView uploadPhotoImage;

    @BindView(R.id.add_address_text)
    protected HausTextView addAddressText;
    @BindView(R.id.address_tag_text)
    protected HausTextView addressTagText;
    @BindView(R.id.upload_photo_text)
    protected HausTextView uploadPhotoText;


    /**
     * Set by each show call and read once at the end of hide; when it is null, hide skips both the
     * image cleanup and the callback.
     */
    private NewAnnounceListener newAnnounceListener;

    /**
     * A single shared Drawable instance marks the selected category: selection is tested by
     * reference equality against a row's background, so only this exact object counts. It is
     * created in a field initializer, which runs after the super constructor, so getResources is
     * already usable.
     */
    private Drawable selectedDrawable = getResources().getDrawable(R.drawable.box_rounded_smooth_gray_light_7dp);
    /**
     * Fixed-order list of the six category rows, filled in init and walked by every selection
     * pass.
     */
    private ArrayList<LinearLayout> viewCategories;

    /**
     * Full address sent with the announce alongside the shorter location text; cleanLocation
     * resets it to an empty string, not null.
     */
    private String address;

    /**
     * True while a photo is attached. It decides whether the photo row opens image options or
     * removes the photo, and whether publishing uploads MainApplication.announceDrawable.
     */
    public boolean hasImage = false;
    /**
     * True while a location is attached. It plays the same toggle role for the location row and
     * gates sending the location and address.
     */
    public boolean hasLocation = false;
    /**
     * Turns true only when the whole show chain finishes and false only when the hide chain
     * finishes, so it reads false throughout both transitions.
     */
    public boolean isShown = false;

    /**
     * Durations in milliseconds for the backdrop fade, the button slide and the panel slide. A
     * full show takes about 500 plus 200 ms, because the panel slide begins at the start of the
     * fade and the button slide waits for the panel.
     */
    private int durationBlackFrame = 100;
    private int durationPublishButton = 200;
    private int durationPublishLinear= 500;

    /**
     * Called once a hide animation completes, right after the attached photo has been cleared.
     */
    public interface NewAnnounceListener {
        void OnFinish();
    }

    public NewAnnounce(Context context) {
        this(context, null);
    }

    public NewAnnounce(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewAnnounce(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NewAnnounce(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout into this view, binds the fields, then registers the listeners; the
     * category list must be filled before setupLinears walks it.
     */
    private void init() {
        // In the layout editor preview nothing is inflated or bound, so no listener is registered
        // and the fields stay null.
        if (!isInEditMode()) {
            LayoutInflater.from(getContext()).inflate(R.layout.ui_custom_new_announce, this, true);
            ButterKnife.bind(this);
            viewCategories = new ArrayList<LinearLayout>();
            viewCategories.add(garbageCategoryLinear);
            viewCategories.add(lostPetCategoryLinear);
            viewCategories.add(suspiciousCategoryLinear);
            viewCategories.add(loudSoundCategoryLinear);
            viewCategories.add(eventCategoryLinear);
            viewCategories.add(solidarityCategoryLinear);
            setupLinears();
            setupListeners();
        }
    }

    private void setupLinears() {
        for (int i = 0; i < viewCategories.size(); i++) {
            final LinearLayout linearLayout = viewCategories.get(i);
            // Each row passes itself to checkAndSelectCategory, which matches rows by view id.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkAndSelectCategory((LinearLayout) view);
                }
            });
        }
    }

    private void setupListeners() {
        // With no location, a tap opens the places picker through MainActivity and does nothing if
        // the host is another activity; with a location, a tap clears it.
        locationLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasLocation) {
                    if (getContext() instanceof MainActivity) {
                        ((MainActivity)getContext()).showGooglePlacesFragment();
                    }
                } else {
                    cleanLocation();
                }
            }
        });

        // The clearImage icon empties the message and hides itself; the text watcher would hide it
        // as well, since the new length is zero.
        clearImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hausRelative.hideKeyboard();
                messageText.setText("");
                clearImage.setVisibility(View.GONE);
            }
        });

        messageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only from two characters up: typing "a" leaves it hidden,
                // "ab" shows it, and deleting back to one character hides it again.
                if (s.length() > 1) {
                    if (clearImage.getVisibility() == View.GONE) {
                        clearImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the dimmed backdrop outside the panel closes the form through the hide
        // animation.
        blackFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Works like the location row: with no photo, it asks MainActivity for image options
        // anchored on this row; with a photo, it removes it.
        uploadPhotoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasImage) {
                    if (getContext() instanceof MainActivity) {
                        ((MainActivity)getContext()).createImageOptions(uploadPhotoLinear);
                    }
                } else {
                    cleanImage();
                }
            }
        });

        // Validates the message, builds an AnnounceVO from the form and posts it; the request goes
        // out only when the message is not blank.
        publishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int validationCount = 0;
                hausRelative.hideKeyboard();
                // A blank message sets an inline error and stops here, so nothing is sent.
                if (StringUtil.isBlank(messageText)) {
                    messageText.setError(getResources().getText(R.string.required_field).toString());
                    validationCount++;
                } else if (validationCount == 0) {
                    AnnounceVO announceVO = new AnnounceVO();

                    //description
                    announceVO.setDescription(StringUtil.toHtmlMessage(messageText.getText()));

                    //scope
                    if (scopeSwitch.isChecked()) {
                        // The switch maps on to scope 1 and off to 0.
                        announceVO.setScope(1);
                    } else {
                        announceVO.setScope(0);
                    }

                    //type
                    int type = getSelectedCategoryTag();
                    // getSelectedCategoryTag returns 0 when no row is selected, and in that case
                    // the type is left unset on the announce.
                    if (type  > 0) {
                        announceVO.setType(type);
                    }

                    //location
                    if (hasLocation) {
                        // The location is the label shown in addressTagText, while the address is
                        // the separate string stored by onLocationFilled.
                        announceVO.setLocation(addressTagText.getText().toString());
                        announceVO.setAddress(address);
                    }


                    //ANNOUNCE SENT TO SERVER
                    String url = RoutesConst.getBaseApplicationURL() + "announces/create";

                    Gson gson;
                    GsonBuilder builder = new GsonBuilder();
                    // HTML escaping is turned off only for the announce, so its HTML description
                    // keeps characters such as < and > literally instead of as unicode escapes;
                    // the other objects use a default Gson.
                    builder.disableHtmlEscaping();
                    gson = builder.create();

                    // Each value is itself a JSON string, so the request carries four separately
                    // serialised objects keyed by name.
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("userVO", new Gson().toJson(MainApplication.userVO));
                    parameters.put("directionVO", new Gson().toJson(MainApplication.directionVO));
                    parameters.put("announceVO", gson.toJson(announceVO));
                    parameters.put("localNetworkVO", new Gson().toJson(MainApplication.localNetworkVO));

                    HausQuery.query(getActivity(), hausRelative, url, new HausQuery.HausQueryListener() {
                        @Override
                        public void hausQueryResponse(JSONObject response, String method) {
                            // A null response leaves the form open and shows no message.
                            if (response != null) {
                                try {
                                    // The new id comes from the first element of the itens array.
                                    // A missing key or an empty array throws JSONException and
                                    // skips the photo upload, while the finally block still shows
                                    // the success toast and hides.
                                    final JSONArray itens = response.getJSONArray("itens");
                                    final JSONObject announceJSON = itens.getJSONObject(0);
                                    AnnounceVO announceVOResposta = new AnnounceVO();
                                    announceVOResposta.setId(announceJSON.getInt("id"));

                                    //send the image file to server
                                    if (hasImage) {
                                        // The attached photo has to be a BitmapDrawable in
                                        // MainApplication.announceDrawable for this cast to
                                        // succeed.
                                        Bitmap bitmap = ((BitmapDrawable)MainApplication.announceDrawable).getBitmap();
                                        Matrix matrix = new Matrix();
                                        // Scales the photo to fit inside a SQUARE_PROPORTIONAL
                                        // square while keeping its aspect ratio. For a 2000 by
                                        // 1000 bitmap and side S, the scale is S/2000, which gives
                                        // an S by S/2 result.
                                        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                                new RectF(0, 0, ImageQualitiesConst.SQUARE_PROPORTIONAL, ImageQualitiesConst.SQUARE_PROPORTIONAL),
                                                Matrix.ScaleToFit.CENTER);
                                        Bitmap proportionalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                                matrix, true);

                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                        // Encodes the photo as JPEG into memory, then as Base64
                                        // with default flags, which insert line breaks into the
                                        // output.
                                        proportionalBitmap.compress(Bitmap.CompressFormat.JPEG,
                                                ImageQualitiesConst.GENERAL_QUALITY_COMPRESS * 8, bytes);
                                        byte[] byteArray = bytes.toByteArray();
                                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                                        // The name is an underscore, the id, then "_1": an
                                        // announce with id 42 gives "_42_1". The 1 is also passed
                                        // as a separate argument to the request.
                                        String imageName = "_" + announceVOResposta.getId() + "_1";
                                        SendAnnounceImageRequest sendAnnounceImageRequest = new
                                                SendAnnounceImageRequest(getContext(), encodedImage, imageName,
                                                1, announceVOResposta.getId());
                                        // Nothing is read back from this request by the code
                                        // below.
                                        sendAnnounceImageRequest.execute();
                                    }
                                } catch (JSONException e) {
                                    Log.e("JSON_ERROR", "ERROR");
                                } finally {
                                    // Runs whether or not the JSON parsing succeeded. Any failure
                                    // in the app events logger is caught, so it cannot stop the
                                    // toast and hide.
                                    try {
                                        AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
                                        logger.logEvent("New Announce");
                                    } catch (Exception e){
                                        Log.e("FACEBOOK_EVENT", "EVENT_ANNOUNCE");
                                    }

                                    Toast.makeText(getContext(),
                                            getResources().getString(R.string.Announce_post_successfully),
                                            Toast.LENGTH_SHORT).show();
                                    hide();
                                }
                            }
                        }
                    }, "announces/create", parameters, getResources().getString(R.string.publishing), true);
                }
            }
        });
    }

    /**
     * Assumes the context is an Activity; any other context throws ClassCastException here.
     */
    private Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Toggles the tapped row and clears all the others, so at most one row is selected. With
     * garbage selected, tapping lost pets selects it and clears garbage; tapping lost pets again
     * clears it too.
     */
    private void checkAndSelectCategory(LinearLayout categoryToSelect) {
        for (int i = 0; i < viewCategories.size(); i++) {
            LinearLayout linearLayout = viewCategories.get(i);
            if (linearLayout.getId() == categoryToSelect.getId()) {
                if (linearLayout.getBackground() != selectedDrawable) {
                    selectCategory(linearLayout);
                } else {
                    unSelectCategory(linearLayout);
                }
            } else {
                unSelectCategory(linearLayout);
            }
        }
    }

    /**
     * Setting the shared drawable is what marks the row as selected; the color filter is applied
     * to that shared instance.
     */
    private void selectCategory(LinearLayout linearLayout) {
        linearLayout.setBackground(selectedDrawable);
        linearLayout.getBackground().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_line, null), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The alpha drawable is a different resource from selectedDrawable, so an unselected row fails
     * the reference check.
     */
    private void unSelectCategory(LinearLayout linearLayout) {
        linearLayout.setBackground(getResources().getDrawable(R.drawable.alpha));
        linearLayout.getBackground().setColorFilter(Color.parseColor("#f2f2f2"), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Returns the integer tag of the first row whose background is the shared selected drawable,
     * or 0 when no row has it.
     */
    private int getSelectedCategoryTag() {
        int type = 0;
        for (int i = 0; i < viewCategories.size(); i++) {
            LinearLayout linearLayout = viewCategories.get(i);
            if (linearLayout.getBackground() == selectedDrawable) {
                type = Integer.valueOf((String)linearLayout.getTag());
                break;
            }
        }
        return type;
    }

    /**
     * Clears the flag and the shared announce drawable, and restores the photo row to its gray add
     * look.
     */
    public void cleanImage() {
        hasImage = false;
        MainApplication.announceDrawable = null;
        uploadPhotoImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_label, null), PorterDuff.Mode.SRC_ATOP);
        uploadPhotoText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_label, null));
        uploadPhotoText.setText(getResources().getString(R.string.Add_photo));
    }

    /**
     * Only updates the flag and the row's look; the image itself must already be in
     * MainApplication.announceDrawable for publishing to read it.
     */
    public void onImageFilled() {
        hasImage = true;
        uploadPhotoImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_color, null), PorterDuff.Mode.SRC_ATOP);
        uploadPhotoText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
        uploadPhotoText.setText(getResources().getString(R.string.Remove_photo));
    }

    /**
     * Restores the add-address look, hides the tag and empties both the location text and the
     * address.
     */
    public void cleanLocation() {
        hasLocation = false;
        addAddressImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_label, null), PorterDuff.Mode.SRC_ATOP);
        addAddressText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_label, null));
        addAddressText.setText(getResources().getString(R.string.Add_address));
        addressTagText.setVisibility(View.GONE);
        addressTagText.setText("");
        address = "";
    }

    /**
     * The location is shown in the tag and sent as the announce location; the address is kept only
     * for publishing.
     */
    public void onLocationFilled(String location, String address) {
        hasLocation = true;
        addAddressImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_color, null), PorterDuff.Mode.SRC_ATOP);
        addAddressText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
        addAddressText.setText(getResources().getString(R.string.Remove_address));
        addressTagText.setVisibility(View.VISIBLE);
        addressTagText.setText(location);
        this.address = address;
    }

    /**
     * Pairs visibility with the enabled state: either VISIBLE and enabled, or GONE and disabled.
     */
    public void setVisibleAndEnable(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        view.setEnabled(visible);
    }

    /**
     * Backdrop fades in, and at the start of that fade the panel slides down from one screen
     * height above with a back-out overshoot. When the panel lands, the publish button slides up
     * from one button height below, and isShown turns true when the button stops.
     */
    public void show(final NewAnnounceListener mNewAnnounceListener) {
        // Replaces any earlier listener; passing null means the next hide skips the image cleanup
        // and the callback.
        this.newAnnounceListener = mNewAnnounceListener;
        hausRelative.setVisibility(View.VISIBLE);
        setVisibleAndEnable(blackFrame, true);
        blackFrame.animate().setDuration(durationBlackFrame)
                .alpha(1)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -PixelUtil.getScreenSize(getContext()).getHeight(), 0);
                        translateAnimation.setDuration(durationPublishLinear);
                        translateAnimation.setInterpolator(new EasingInterpolator(EasingProvider.EaseConst.BACK_OUT));
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                setVisibleAndEnable(publishLinear, true);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Starts the button one button height below its place, in pixels
                                // taken from the dimension resource.
                                final TranslateAnimation buttonTranslation = new TranslateAnimation(0, 0, getResources().getDimension(R.dimen.button_height), 0);
                                buttonTranslation.setDuration(durationPublishButton);
                                buttonTranslation.setFillAfter(true);
                                buttonTranslation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        setVisibleAndEnable(publishButton, true);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isShown = true;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                publishButton.startAnimation(buttonTranslation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        publishLinear.startAnimation(translateAnimation);
                    }
                });
    }



    /**
     * Reverses show in strict order: the panel slides up off screen, the backdrop fades out, and
     * the button slides down one button height. Then everything is hidden and the listener runs.
     */
    public void hide() {
        //disable other views inside this
        setEnabled(false);
        // These views are disabled first so that taps during the animations cannot trigger a
        // second hide or a second publish.
        blackFrame.setEnabled(false);
        publishButton.setEnabled(false);

        hausRelative.hideKeyboard();
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -PixelUtil.getScreenSize(getContext()).getHeight());
        translateAnimation.setDuration(durationPublishLinear);
        translateAnimation.setInterpolator(new EasingInterpolator(EasingProvider.EaseConst.BACK_IN));
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                blackFrame.animate().setDuration(durationBlackFrame)
                        .alpha(0)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.button_height));
                                translateAnimation.setDuration(durationPublishButton);
                                translateAnimation.setFillAfter(true);
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isShown = false;
                                        // Once the button is gone the whole root is hidden, so the
                                        // overlay no longer covers the screen.
                                        setVisibleAndEnable(publishButton, false);
                                        hausRelative.setVisibility(View.GONE);
                                        if (newAnnounceListener != null) {
                                            // The shared announce image is cleared only when show
                                            // supplied a listener. hasImage is reset along with it.
                                            cleanImage();
                                            newAnnounceListener.OnFinish();
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                publishButton.startAnimation(translateAnimation);
                                // The backdrop is hidden as soon as the button slide starts, not
                                // when it ends.
                                setVisibleAndEnable(blackFrame, false);
                            }
                        });
                // The panel is made GONE right after the backdrop fade begins, before that fade
                // ends.
                setVisibleAndEnable(publishLinear, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        publishLinear.startAnimation(translateAnimation);
    }

}
