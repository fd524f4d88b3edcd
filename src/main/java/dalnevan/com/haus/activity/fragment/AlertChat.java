/*
 * Shows one alert as a chat screen: a header bar describing the alert, a map of its location, and
 * a message list filled by a server fetch and by EventBus events. All alert and user data come
 * from static fields on MainApplication, so those must be set before the view is created.
 * onCreateView binds views, fills the header and starts the message fetch, then requests the map.
 * Input, app-bar and cancel listeners are installed, and the camera placed, only once the map is
 * ready. Events arrive through subscriptions registered in onAttach and removed in onDetach;
 * requests go through HausQuery, with a method string that routes replies to hausQueryResponse.
 */
package dalnevan.com.haus.activity.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.AlertChatAdapter;
import dalnevan.com.haus.component.CoordinatorLayoutHaus;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.model.AlertChatResultVO;
import dalnevan.com.haus.util.AnimationUtil;
import dalnevan.com.haus.util.PixelUtil;
import dalnevan.com.haus.util.ScreenUtil;
import dalnevan.com.haus.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HausQueryListener so that requests passing this report to hausQueryResponse, and
 * HausRelativeListener so that keyboard changes reach onKeyboardChange.
 */
public class AlertChat extends Fragment implements HausQuery.HausQueryListener, HausRelativeLayout.HausRelativeListener {

    @BindView(R.id.main_coordinator)
    protected CoordinatorLayoutHaus mainCoordinator;

    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;

    @BindView(R.id.appbar)
    protected AppBarLayout appbar;

    @BindView(R.id.top_container_relative)
    protected RelativeLayout topContainerRelative;

    @BindView(R.id.own_alert_bar_relative)
    protected RelativeLayout ownAlertBarRelative;

    @BindView(R.id.receiver_alert_bar_relative)
    protected RelativeLayout receiverAlertBarRelative;

    @BindView(R.id.own_alert_type_image)
    protected ImageView ownAlertTypeImage;

    @BindView(R.id.own_alert_address_text)
    protected HausTextView ownAlertAddressText;

    @BindView(R.id.own_alert_type_test_text)
    protected HausTextView ownAlertTypeTestText;

    @BindView(R.id.own_alert_view_text)
    protected HausTextView ownAlertViewText;

    @BindView(R.id.receiver_alert_type_image)
    protected ImageView receiverAlertTypeImage;

    @BindView(R.id.receiver_alert_user_text)
    protected HausTextView receiverAlertUserText;

    @BindView(R.id.receiver_alert_address_text)
    protected HausTextView receiverAlertAddressText;

    @BindView(R.id.receiver_alert_type_test_text)
    protected HausTextView receiverAlertTypeTestText;

    @BindView(R.id.receiver_alert_view_text)
    protected HausTextView receiverAlertViewText;

    @BindView(R.id.alert_progress)
    protected ProgressBar alertProgress;

    @BindView(R.id.alert_chat_recycler)
    protected RecyclerView alertChatRecycler;

    @BindView(R.id.message_edit)
    protected EditText messageEdit;

    @BindView(R.id.send_linear)
    protected LinearLayout sendLinear;

    @BindView(R.id.alert_test_cancel_button)
    protected HausButton alertTestCancelButton;

    @BindView(R.id.alert_test_cancel_linear)
    protected LinearLayout alertTestCancelLinear;

    @BindView(R.id.alert_finishing_warn_relative)
    protected RelativeLayout alertFinishingWarnRelative;

    /**
     * Null until onMapReady runs; setLatLng checks it before moving the camera.
     */
    private GoogleMap googleMap;

    private LinearLayoutManager linearLayoutManager;
    private AlertChatAdapter alertChatAdapter;

    private SharedPreferences sharedPrefs;

    /**
     * Viewer count kept as the server's string and passed straight into the
     * received_by_x_neighbors format; starts at "0".
     */
    private String totalUserViews = "0";
    /**
     * Set in setup when the alert's sender id equals the current user's id; it decides which
     * header bar setTotalUserViews writes to.
     */
    private boolean isOwnAlert = false;
    /**
     * True until the first message of the first fetch has been added, so only that one message
     * goes through addItemWithoutFilter and every later one through addItem.
     */
    private boolean fistLoad = true;
    /**
     * Latest AppBarLayout offset: 0 when fully expanded, negative while collapsing; it is
     * subtracted from the map height to size the list's bottom padding.
     */
    private int tabBarOffset = 0;
    /**
     * Gate checked by setScrollDown; every assignment in this class sets it to true.
     */
    private boolean autoScroll = true;
    /**
     * Target position for smooth scrolls, passed whatever the adapter's item count is.
     */
    private final int countReference = 999999999;
    private int elapsedInPercent;
    /**
     * Id of the newest known message, taken from fetched and received messages and bumped by one
     * for each locally sent message when the list is not empty.
     */
    private int lastChatId;

    /**
     * Tracks whether the app bar is away from its expanded position; it is updated only while
     * isAutoDetectTopBar is true.
     */
    private boolean isTopBarCollapsed = false;
    /**
     * Turned off while the keyboard is hidden, so the collapse forced in onKeyboardChange does not
     * overwrite isTopBarCollapsed.
     */
    private boolean isAutoDetectTopBar = true;
    private boolean isAutomaticAlert = true;
    /**
     * Map container height in dp: 220 for a known location, 0 when the location is 0,0; the offset
     * listener turns it into list padding.
     */
    private int mapHeightDifference = 220;

    /**
     * Holds a bearing and a coordinate pair; the coordinates are boxed Doubles and can be null.
     */
    public class DriverLocation {
        public int bearing;
        public Double lat;
        public Double lng;
    }

    public AlertChat() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_chat, container, false);
        // Views must be bound before setup, because setup writes to the header bars and the
        // recycler straight away.
        ButterKnife.bind(this, view);

        setup();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The map is fetched last and asynchronously; listeners depend on its callback, so the
        // screen takes no input until the map is ready.
        setupGoogleMaps();

        return view;
    }

    private void setupGoogleMaps()
    {
        // The map fragment is a child of this fragment, so it is looked up through the child
        // fragment manager by its layout id.
        SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap _googleMap) {
                googleMap = _googleMap;
                // Gestures are off, so the map only shows the alert position and cannot be panned
                // or zoomed.
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                setupGoogleMapsListeners();

                // Fades the content in from transparent over 800 ms and drops the loading
                // indicator once the map exists.
                hausRelativeLayout.animate().alphaBy(0).alpha(1).setDuration(800);
                hausRelativeLayout.hideProgress();

                // Installed here rather than in onCreateView, so sending, cancelling and app-bar
                // padding start only after the map has loaded.
                setupListeners();

                // Coordinates are stored as strings; a null or non-numeric value throws inside
                // Double.valueOf and falls back to 0,0, which collapses the map area.
                try {
                    setLatLng(new LatLng(Double.valueOf(MainApplication.alertVO.getLat()), Double.valueOf(MainApplication.alertVO.getLng())));
                } catch (Exception e) {
                    setLatLng(new LatLng(0.0, 0.0));
                }
            }
        });
    }

    private void setupGoogleMapsListeners()
    {
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

            }
        });
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    private void setLatLng(LatLng latLng)
    {
        setLatLng(latLng, 16);
    }
    /**
     * Resizes the map container before moving the camera; the zoom is 16 when called through the
     * one-argument overload.
     */
    private void setLatLng(LatLng latLng, int zoom)
    {
        ViewGroup.LayoutParams layoutParams = topContainerRelative.getLayoutParams();

        // Exactly 0,0 counts as no location: the container gets 0 px and the list's bottom padding
        // is cleared.
        if(latLng.latitude == 0 && latLng.longitude == 0)
        {
            layoutParams.height = (int) PixelUtil.convertDpToPixel(0, getContext());
            mapHeightDifference = 0;
            alertChatRecycler.setPadding(0, 0, 0, mapHeightDifference);
        }
        else
        {
            mapHeightDifference = 220;
            // For example, on a density-2 screen 220 dp becomes 440 px of map height.
            layoutParams.height = (int) PixelUtil.convertDpToPixel(mapHeightDifference, getContext());
        }

        topContainerRelative.setLayoutParams(layoutParams);

        if(googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    private void setup() {

        // Guards against running while the fragment is not attached to an activity, since
        // getResources and the views below need one.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (MainApplication.alertVO.getFromUserId() == MainApplication.userVO.getId()) {
            isOwnAlert = true;
            ownAlertBarRelative.setVisibility(View.VISIBLE);
            receiverAlertBarRelative.setVisibility(View.GONE);

            // Own alerts show a red icon for fire, police and medic and a generic icon for any
            // other type; "test" swaps the icon for a text label.
            switch(MainApplication.alertVO.getType())
            {
                case "fire":
                    ownAlertTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fire_red));
                    break;
                case "police":
                    ownAlertTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_police_red));
                    break;
                case "medic":
                    ownAlertTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_medic_red));
                    break;
                case "test":
                    ownAlertTypeImage.setVisibility(View.GONE);
                    ownAlertTypeTestText.setVisibility(View.VISIBLE);
                    // The cancel strip is made visible only for the sender of a test alert;
                    // receivers of a test alert get it hidden.
                    alertTestCancelLinear.setVisibility(View.VISIBLE);
                    break;
                default:
                    ownAlertTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert));
                    break;
            }

            ownAlertAddressText.setText(MainApplication.alertVO.getStreetName());
        }
        else
        {
            ownAlertBarRelative.setVisibility(View.GONE);
            receiverAlertBarRelative.setVisibility(View.VISIBLE);

            // Receivers also see the sender's name, which the own-alert bar does not show.
            receiverAlertUserText.setText(MainApplication.alertVO.getOwnerName());

            switch(MainApplication.alertVO.getType())
            {
                case "fire":
                    receiverAlertTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fire_red));
                    break;
                case "police":
                    receiverAlertTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_police_red));
                    break;
                case "medic":
                    receiverAlertTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_medic_red));
                    break;
                case "test":
                    receiverAlertTypeImage.setVisibility(View.GONE);
                    receiverAlertTypeTestText.setVisibility(View.VISIBLE);
                    alertTestCancelLinear.setVisibility(View.GONE);
                    break;
                default:
                    receiverAlertTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert));
                    break;
            }

            receiverAlertAddressText.setText(MainApplication.alertVO.getStreetName());
        }

        linearLayoutManager = new LinearLayoutManager(getActivity());
        alertChatRecycler.setLayoutManager(linearLayoutManager);
        // The adapter starts empty and is filled by loadLastFiftyMessages, which needs it to exist
        // before the request returns.
        alertChatAdapter = new AlertChatAdapter(getActivity(), new ArrayList<>());
        alertChatRecycler.setAdapter(alertChatAdapter);

        loadLastFiftyMessages();
    }

    private void setupListeners()
    {
        hausRelativeLayout.setHausRelativeListener(this);

        // Closes the alert on the server by its id; the progress shown here is hidden only when a
        // non-null response comes back.
        alertTestCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hausRelativeLayout.showProgress();

                String ajaxURL = RoutesConst.getBaseApplicationURL() + "alerts/close";
                HashMap<String, Object> ajaxParams = new HashMap<>();
                ajaxParams.put("alertId", MainApplication.alertVO.getId());

                HausQuery.query(getActivity(), hausRelativeLayout, ajaxURL, new HausQuery.HausQueryListener() {
                            @Override
                            public void hausQueryResponse(JSONObject response, String method) {

                                if (response != null) {
                                    try {
                                        hausRelativeLayout.hideProgress();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, null, ajaxParams, null, false, true);
            }
        });

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Padding is recomputed on every offset change so that the list's last rows stay
                // above the map as the bar collapses.
                tabBarOffset = verticalOffset;

                if(isAutoDetectTopBar)
                {
                    if(verticalOffset == 0)
                        isTopBarCollapsed = false;
                    else
                        isTopBarCollapsed = true;
                }

                // Example: a 440 px map with the bar scrolled to offset -100 gives 440 - 100 = 340
                // px of bottom padding.
                int padding = Math.round(PixelUtil.convertDpToPixel(mapHeightDifference, getContext()) - Math.abs(tabBarOffset));
                alertChatRecycler.setPadding(0, 0, 0, padding);
            }
        });

        // Returns false, so touches on the coordinator are never consumed and go on to its
        // children.
        mainCoordinator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        messageEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Sends on the Enter key's release only, so one key press sends once; returning
                // false lets the EditText still handle the key.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendMessage();
                }
                return false;
            }
        });

        sendLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Sends on finger release; returning false leaves the touch unconsumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sendMessage();
                }

                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Registered on attach so @Subscribe methods receive events even before the view exists;
        // onDetach is the matching unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Unregisters before clearing the application callback, so no event handler runs against a
        // detached fragment.
        EventBus.getDefault().unregister(this);

        ((MainApplication) getActivity().getApplication()).setOnUpdatePersonalNetworkEvent(null);
        hausRelativeLayout.hideKeyboard();
    }

    @Override
    public void onDestroyView() {

        ((MainApplication) getActivity().getApplication()).setOnUpdatePersonalNetworkEvent(null);
        hausRelativeLayout.hideKeyboard();

        super.onDestroyView();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setAutomaticAlert(boolean flag)
    {
        // Turning automatic mode off hides the countdown bar; turning it on leaves the bar's
        // visibility unchanged.
        isAutomaticAlert = flag;

        if(!isAutomaticAlert)
            alertProgress.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlertTime(AlertEventBus.OnAlertTime event) {
        try {
            // Expects an "info" object whose alertId, totalTime and elapsedTime are strings
            // holding integers; any parse error is caught and logged, and the event is ignored.
            JSONObject result = new JSONObject(event.message).getJSONObject("info");
            int messageAlertId = Integer.valueOf(result.getString("alertId"));
            int messageTotalTime = Integer.valueOf(result.getString("totalTime"));
            int messageElapsedTime = Integer.valueOf(result.getString("elapsedTime"));

            // Timing events for other alerts are dropped.
            if(messageAlertId == MainApplication.alertVO.getId())
            {
                // Integer division truncates: 41 elapsed of 50 total gives 4100 / 50 = 82 percent.
                // A totalTime of 0 throws ArithmeticException, which the catch swallows.
                elapsedInPercent = Math.round(messageElapsedTime * 100 / messageTotalTime);

                // The warning is expanded only while its height is still 0, so it animates open
                // once, the first time progress passes 80 percent.
                if(alertFinishingWarnRelative.getHeight() == 0)
                {
                    if(elapsedInPercent > 80) {
                        AnimationUtil.resizeView(alertFinishingWarnRelative, alertFinishingWarnRelative.getWidth(), 36, 300, null);
                        setScrollDown(true);
                    }
                }

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    // Animates the bar from its current progress to the new value over 5000 ms;
                    // older API levels jump straight to the value.
                    ObjectAnimator animation = ObjectAnimator.ofInt(alertProgress, "progress", elapsedInPercent);
                    animation.setDuration(5000);
                    animation.start();
                }
                else
                {
                    alertProgress.setProgress(elapsedInPercent);
                }
            }

        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlertDriverAccepted(AlertEventBus.OnAlertDriverAccepted event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlertDriverArrival(AlertEventBus.OnAlertDriverArrival event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AlertEventBus.OnMessageEvent event) {
        try {
            // Ignores messages for other alerts and the user's own messages, since sendMessage
            // already adds those locally.
            if(event.alertChatResultVO.getAlertId() == MainApplication.alertVO.getId() && event.alertChatResultVO.getFromUserId() != MainApplication.userVO.getId()) {
                // Parsed before anything is added, so an event whose message is not valid JSON
                // adds nothing to the list.
                JSONObject result = new JSONObject(event.message);
                lastChatId = event.alertChatResultVO.getId();
                alertChatAdapter.addItem(event.alertChatResultVO);
                autoScroll = true;
                setScrollDown(true);

                String ajaxURL = RoutesConst.getBaseApplicationURL() + "alerts/check-message-viewed";
                Map<String, Object> ajaxParams = new HashMap<>();
                ajaxParams.put("alertChatResultVO", new Gson().toJson(event.alertChatResultVO));
                ajaxParams.put("userVO", new Gson().toJson(MainApplication.userVO));

                // Reports this message as viewed; the reply goes to hausQueryResponse, which hides
                // the progress for this method.
                HausQuery.query(getActivity(), hausRelativeLayout, ajaxURL, this, "alerts/check-message-viewed", ajaxParams, null, false, true);

                // A missing totalUserViews resets the header count to "0".
                totalUserViews = result.optString("totalUserViews", "0");
                setTotalUserViews(totalUserViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(AlertEventBus.OnFinishEvent event) {
        try {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // On finish, the stored personal network list is removed from default preferences;
            // apply writes it asynchronously.
            editor.remove("personalNetworkVOs");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMessage() {

        int validationCount = 0;

        // Blank input raises the count, so nothing is sent and the field is left as it is.
        if (StringUtil.isBlank(messageEdit)) {
            validationCount += 1;
        }

        if (validationCount == 0) {
            // The text is converted to HTML before the field is cleared, so the same content goes
            // to the list and to the server.
            String message = StringUtil.toHtmlMessage(messageEdit.getText());
            messageEdit.setText("");

            AlertChatResultVO alertChatResultVO = new AlertChatResultVO();
            alertChatResultVO.setFromUserId(MainApplication.userVO.getId());
            alertChatResultVO.setName(MainApplication.userVO.getName());
            alertChatResultVO.setNumberOfHouse(MainApplication.userDirectionVO.getNumberOfHouse());
            alertChatResultVO.setAlertId(MainApplication.alertVO.getId());
            alertChatResultVO.setMessage(message);
            alertChatResultVO.setImage(MainApplication.userVO.getImage());
            // The local copy shows a "just now" label instead of a server time, since the server
            // has not replied yet.
            alertChatResultVO.setTimeInfo(getString(R.string.just_now));

            // With messages present the id continues from lastChatId, for example 41 becomes 42;
            // for the first message in an empty list no id is set.
            if (alertChatAdapter.getItems().size() > 0) {
                lastChatId += 1;
                alertChatResultVO.setId(lastChatId);
            }

            // Shown at once, before the request, so the sender sees the message without waiting
            // for the network.
            alertChatAdapter.addItemWithoutFilter(alertChatResultVO);
            autoScroll = true;
            setScrollDown(true);

            String ajaxURL = RoutesConst.getBaseApplicationURL() + "alerts/new-message";
            Map<String, Object> ajaxParams = new HashMap<>();
            ajaxParams.put("userVO", new Gson().toJson(MainApplication.userVO));
            ajaxParams.put("alertVO", new Gson().toJson(MainApplication.alertVO));
            ajaxParams.put("message", message);

            // Replies arrive in hausQueryResponse under "alerts/new-message", which matches only
            // the default branch and does nothing.
            HausQuery.query(getActivity(), hausRelativeLayout, ajaxURL, this, "alerts/new-message", ajaxParams, null, false, true);

        }
    }

    private void setTotalUserViews(String total) {
        // Skips the update when the activity is no longer usable, since getString and the views
        // need it.
        if (ScreenUtil.isActivityValid(getActivity())) {

            // A null total is shown as "0".
            if (total != null) {

                if (isOwnAlert) {
                    ownAlertViewText.setText(getString(R.string.received_by_x_neighbors, total));
                } else {
                    receiverAlertViewText.setText(getString(R.string.received_by_x_neighbors, total));
                }

            } else {
                if (isOwnAlert) {
                    ownAlertViewText.setText(getString(R.string.received_by_x_neighbors, "0"));
                } else {
                    receiverAlertViewText.setText(getString(R.string.received_by_x_neighbors, "0"));
                }
            }
        }
    }

    private void loadLastFiftyMessages() {

        // Posts to the UI thread because it clears the adapter and touches views; getActivity must
        // be non-null here.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // No fetch is made without a logged-in user whose id is above 0, so the list stays
                // empty.
                if (MainApplication.userVO != null && MainApplication.userVO.getId() > 0) {

                    // Cleared before the request, so a reload replaces the list instead of
                    // appending duplicates.
                    alertChatAdapter.clear();

                    String ajaxURL = RoutesConst.getBaseApplicationURL() + "alerts/messages";
                    Map<String, Object> ajaxParams = new HashMap<>();
                    ajaxParams.put("userVO", new Gson().toJson(MainApplication.userVO));
                    ajaxParams.put("alertVO", new Gson().toJson(MainApplication.alertVO));

                    HausQuery.query(getActivity(), hausRelativeLayout, ajaxURL,
                            new HausQuery.HausQueryListener() {
                                @Override
                                public void hausQueryResponse(JSONObject response, String method) {
                                    if (response != null) {
                                        try {
                                            totalUserViews = response.optString("totalUserViews", "0");
                                            setTotalUserViews(totalUserViews);

                                            // Messages come in the "itens" array; a missing array
                                            // throws JSONException, which logs and skips adding
                                            // any message.
                                            JSONArray messageResult = response.getJSONArray("itens");
                                            AlertChatResultVO alertChatResultVO;
                                            JSONObject messageResultJObject;

                                            for (int i = 0; i < messageResult.length(); i++) {
                                                messageResultJObject = messageResult.getJSONObject(i);
                                                alertChatResultVO = setAlertChatResult(messageResultJObject);

                                                if (fistLoad) {
                                                    alertChatAdapter.addItemWithoutFilter(alertChatResultVO);
                                                } else {
                                                    alertChatAdapter.addItem(alertChatResultVO);
                                                }

                                                // After the loop, lastChatId holds the id of the
                                                // last array entry, which sendMessage builds on.
                                                lastChatId = alertChatResultVO.getId();

                                                // Each fetched message from another user triggers
                                                // its own viewed report, one request per message.
                                                if(ScreenUtil.isActivityValid(getActivity()) && getActivity().getApplication() != null && alertChatResultVO.getFromUserId() != MainApplication.userVO.getId()) {
                                                    String ajaxURL = RoutesConst.getBaseApplicationURL() + "alerts/check-message-viewed";
                                                    Map<String, Object> ajaxParams = new HashMap<>();
                                                    ajaxParams.put("alertChatResultVO", new Gson().toJson(alertChatResultVO));
                                                    ajaxParams.put("userVO", new Gson().toJson(MainApplication.userVO));

                                                    // Inside this anonymous class, "this" is the
                                                    // anonymous listener, not the fragment. These
                                                    // responses go to the fragment's hausQueryResponse,
                                                    // which hides the progress.
                                                    HausQuery.query(getActivity(), hausRelativeLayout, ajaxURL, AlertChat.this, "alerts/check-message-viewed", ajaxParams, null, false, true);
                                                }

                                                // Set after the first item, so within this first
                                                // pass only index 0 uses addItemWithoutFilter.
                                                fistLoad = false;
                                            }
                                        } catch (JSONException e) {
                                            Log.e("JSON_ERROR", "JSON_ERROR");
                                        } finally {
                                            // Runs even after a parse error, jumping to the end
                                            // without animation so the initial load lands on the
                                            // newest message.
                                            setScrollDown(false);
                                        }
                                    }

                                    // Hidden for a null response as well, so a failed fetch does
                                    // not leave the progress showing.
                                    hausRelativeLayout.hideProgress();
                                }
                            }, "alerts/messages", ajaxParams, null, false, true);
                }


            }
        });
    }

    @Override
    public void onKeyboardChange(int status) {
        // status 1: keyboard shown
        if(status == 1)
        {
            // While the keyboard is shown, app-bar offsets update the collapsed flag again; the
            // bar is expanded only if it was not collapsed before.
            isAutoDetectTopBar = true;

            if(!isTopBarCollapsed)
                appbar.setExpanded(true);

            appbar.setActivated(true);
        }
        else
        {
            // With detection off, the forced collapse leaves isTopBarCollapsed at its earlier
            // value, so that value decides whether the bar is expanded the next time the keyboard
            // is shown.
            isAutoDetectTopBar = false;
            appbar.setExpanded(false);
        }

        // Scrolls to the newest message after each keyboard change, since the visible list height
        // has changed.
        setScrollDown(true);
    }

    private void setScrollDown(final boolean smooth) {

        if (autoScroll) {
            // Posted so the scroll runs after the recycler has laid out any item just added.
            alertChatRecycler.post(new Runnable() {
                @Override
                public void run() {
                    if(smooth)
                        alertChatRecycler.smoothScrollToPosition(countReference);
                    else
                        alertChatRecycler.scrollToPosition(alertChatAdapter.getItemCount() - 1);
                }
            });
        }
    }

    @Override
    public void hausQueryResponse(JSONObject json, String method) {
        // Only "alerts/check-message-viewed" needs handling here; "alerts/messages" replies go to
        // their own listener, and "alerts/new-message" falls through to default.
        switch (method) {
            case "alerts/check-message-viewed":
                hausRelativeLayout.hideProgress();
                break;
            case "alerts/messages":
                break;
            default:
                break;
        }
    }

    private AlertChatResultVO setAlertChatResult(JSONObject messageResultJObject) throws JSONException {
        AlertChatResultVO alertChatResultVO;
        alertChatResultVO = new AlertChatResultVO();

        // optString yields "" and optInt yields 0 for missing keys, so an incomplete entry still
        // builds an object instead of throwing.
        alertChatResultVO.setName(messageResultJObject.optString("name"));
        alertChatResultVO.setDate(messageResultJObject.optString("date"));
        alertChatResultVO.setTimeInfo(messageResultJObject.optString("timeInfo"));
        alertChatResultVO.setAlertId(messageResultJObject.optInt("alertId"));
        alertChatResultVO.setFromUserId(messageResultJObject.optInt("fromUserId"));
        alertChatResultVO.setId(messageResultJObject.optInt("id"));
        alertChatResultVO.setImage(messageResultJObject.optString("image"));
        alertChatResultVO.setMessage(messageResultJObject.optString("message"));
        alertChatResultVO.setNumberOfHouse(messageResultJObject.optString("numberOfHouse"));
        alertChatResultVO.setRouteByUser(messageResultJObject.optString("routeByUser"));
        alertChatResultVO.setPersonalNetworkName(messageResultJObject.optString("personalNetworkName"));

        return alertChatResultVO;
    }
}
