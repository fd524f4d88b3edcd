/*
 * Hold-to-send emergency panel: pressing the large central button or the medic, fire, police or
 * test buttons starts a one-second Timer, and if the press lasts until the shared countSeconds
 * counter goes from 1 to 4, an alert of that type is posted to the server with the device's last
 * known location. Releasing, cancelling or touching outside stops the timer, restores the released
 * button images and resets the counter to 1. A successful reply is turned into an AlertVO, stored
 * in MainApplication.alertVO and announced on the EventBus. Timer ticks run off the UI thread and
 * return to it with runOnUiThread before touching views or the counter.
 */
package dalnevan.com.haus.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.AlertLargeCircleView;
import dalnevan.com.haus.component.AlertSmallCircleView;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.model.AlertVO;
import dalnevan.com.haus.util.PermissionUtil;
import dalnevan.com.haus.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertCommand extends Fragment {

    /**
     * This field and the other unannotated view fields below are filled by findViewById in
     * onCreateView, so they are null until the view exists.
     */
    private LinearLayout LLBottomOptions;
    private AlertLargeCircleView SCMAlertCircle;
    private AlertSmallCircleView SCMMedicAlertCircle;
    private AlertSmallCircleView SCMFireAlertCircle;
    private AlertSmallCircleView SCMPoliceAlertCircle;
    private ImageView IMGCenter;
    private ImageView IMGAlertPolice;
    private ImageView IMGAlertMedic;
    private ImageView IMGAlertFire;
    /**
     * Annotated fields are assigned by ButterKnife.bind in onCreateView through
     * AlertCommand_ViewBinding, and setup reads them right after.
     */
    @BindView(R.id.alert_range_linear)
    protected LinearLayout alertRangeLinear;
    @BindView(R.id.alert_range_text)
    protected HausTextView alertRangeText;
    @BindView(R.id.alert_range_slave_text)
    protected HausTextView alertRangeSlaveText;
    /**
     * Root layout that shows and hides the sending-progress overlay; it is also handed to
     * HausQuery and verifyIfHasAlert.
     */
    private HausRelativeLayout hausRelativeLayout;
    /**
     * Timer for the central button, created anew on each press and cancelled in
     * rollBackAlertAnimation or stopAlertAnimation.
     */
    private Timer alertCircleTimer;
    /**
     * Timer for the medic, fire, police and test buttons; stopDefaultAlert cancels it.
     */
    private Timer alertDefaultTimer;
    @BindView(R.id.test_button_relative)
    protected RelativeLayout testButtonRelative;
    @BindView(R.id.test_button_alert_circle)
    protected AlertSmallCircleView testButtonAlertCircle;
    /**
     * Guards saveAlertToDatabase so only one request goes out: it is set true on the first send
     * and reset only in onCreateView.
     */
    private boolean isExecuting = false;
    /**
     * Press counter shared by both timer tasks: it starts at 1 and each one-second tick adds 1.
     * The alert fires when it reaches 4, which is the third tick, about three seconds after the
     * press. Every stop method resets it to 1.
     */
    private int countSeconds = 1;
    /**
     * Both location permissions that getLocation checks before reading a cached position.
     */
    private String[] permissionList = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_alert_command, container, false);
        this.hausRelativeLayout = (HausRelativeLayout) view.findViewById(R.id.haus_relative);
        // Binding fills the @BindView fields, so it must come after inflation and before setup,
        // which reads alertRangeLinear and the range texts.
        ButterKnife.bind(this, view);

        // The four button containers stay local because only their touch listeners need them.
        RelativeLayout RLAlertCircle = (RelativeLayout) view.findViewById(R.id.RLAlertCircle);
        RelativeLayout RLAlertMedicCircle = (RelativeLayout) view.findViewById(R.id.RLAlertMedicCircle);
        RelativeLayout RLAlertFireCircle = (RelativeLayout) view.findViewById(R.id.RLAlertFireCircle);
        RelativeLayout RLAlertPoliceCircle = (RelativeLayout) view.findViewById(R.id.RLAlertPoliceCircle);
        SCMAlertCircle = (AlertLargeCircleView) view.findViewById(R.id.SCMAlertCircle);
        SCMMedicAlertCircle = (AlertSmallCircleView) view.findViewById(R.id.SCMMedicAlertCircle);
        SCMFireAlertCircle = (AlertSmallCircleView) view.findViewById(R.id.SCMFireAlertCircle);
        SCMPoliceAlertCircle = (AlertSmallCircleView)view.findViewById(R.id.SCMPoliceAlertCircle);
        LLBottomOptions = (LinearLayout) view.findViewById(R.id.LLBottomOptions);
        IMGCenter = (ImageView) view.findViewById(R.id.IMGCenter);
        IMGAlertPolice = (ImageView) view.findViewById(R.id.IMGAlertPolice);
        IMGAlertFire = (ImageView) view.findViewById(R.id.IMGAlertFire);
        IMGAlertMedic = (ImageView) view.findViewById(R.id.IMGAlertMedic);
        // Reset for each new view, so a recreated view can send again after an earlier alert.
        this.isExecuting = false;
        // Central button: DOWN swaps the image and starts the ring and the timer, while UP,
        // OUTSIDE or CANCEL rolls all of it back, so only a held press reaches the send.
        RLAlertCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startAlertAnimation();
                        break;
                    case MotionEvent.ACTION_UP:
                        SCMAlertCircle.stopWaiting();
                        rollBackAlertAnimation();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        SCMAlertCircle.stopWaiting();
                        rollBackAlertAnimation();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        SCMAlertCircle.stopWaiting();
                        rollBackAlertAnimation();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        // The medic, fire, police and test buttons share one pattern: DOWN starts the small ring
        // and startDefaultAlert with the type string, and any end of the gesture stops both.
        RLAlertMedicCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        SCMMedicAlertCircle.startWaiting();
                        startDefaultAlert("medic");
                        break;
                    case MotionEvent.ACTION_UP:
                        SCMMedicAlertCircle.stopWaiting();
                        stopDefaultAlert();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        SCMMedicAlertCircle.stopWaiting();
                        stopDefaultAlert();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        SCMMedicAlertCircle.stopWaiting();
                        stopDefaultAlert();
                        break;
                }
                return false;
            }
        });

        RLAlertMedicCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        SCMMedicAlertCircle.startWaiting();
                        startDefaultAlert("medic");
                    break;
                    case MotionEvent.ACTION_UP:
                        SCMMedicAlertCircle.stopWaiting();
                        stopDefaultAlert();
                    break;
                    case MotionEvent.ACTION_OUTSIDE:
                        SCMMedicAlertCircle.stopWaiting();
                        stopDefaultAlert();
                    break;
                    case MotionEvent.ACTION_CANCEL:
                        SCMMedicAlertCircle.stopWaiting();
                        stopDefaultAlert();
                    break;
                }
                return false;
            }
        });

        RLAlertFireCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        SCMFireAlertCircle.startWaiting();
                        startDefaultAlert("fire");
                    break;
                    case MotionEvent.ACTION_UP:
                        SCMFireAlertCircle.stopWaiting();
                        stopDefaultAlert();
                    break;
                    case MotionEvent.ACTION_OUTSIDE:
                        SCMFireAlertCircle.stopWaiting();
                        stopDefaultAlert();
                    break;
                    case MotionEvent.ACTION_CANCEL:
                        SCMFireAlertCircle.stopWaiting();
                        stopDefaultAlert();
                    break;
                }
                return false;
            }
        });

        RLAlertPoliceCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        SCMPoliceAlertCircle.startWaiting();
                        startDefaultAlert("police");
                    break;
                    case MotionEvent.ACTION_UP:
                        SCMPoliceAlertCircle.stopWaiting();
                        stopDefaultAlert();
                    break;
                    case MotionEvent.ACTION_OUTSIDE:
                        SCMPoliceAlertCircle.stopWaiting();
                        stopDefaultAlert();
                    break;
                    case MotionEvent.ACTION_CANCEL:
                        SCMPoliceAlertCircle.stopWaiting();
                        stopDefaultAlert();
                    break;
                }
                return false;
            }
        });

        // The test button sends type "test"; startDefaultAlert has no pressed image for it, so
        // only the ring and the timer run.
        testButtonRelative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        testButtonAlertCircle.startWaiting();
                        startDefaultAlert("test");
                        break;
                    case MotionEvent.ACTION_UP:
                        testButtonAlertCircle.stopWaiting();
                        stopDefaultAlert();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        testButtonAlertCircle.stopWaiting();
                        stopDefaultAlert();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        testButtonAlertCircle.stopWaiting();
                        stopDefaultAlert();
                        break;
                }
                return false;
            }
        });
        // Fill the range banner now that the bound views exist.
        setup();
        return view;
    }

    /**
     * Shows how many neighbours an alert reaches when the user has a registered direction, and
     * hides the banner otherwise.
     */
    private void setup()
    {
        if (MainApplication.hasDirection) {
            alertRangeLinear.setVisibility(View.VISIBLE);
            int neighborsTotal = MainApplication.directionVO.getNeighbors();
            alertRangeText.setText(String.valueOf(neighborsTotal));
            // With 0 or 1 neighbours the secondary line switches to the single-form string;
            // otherwise the layout's own text stays.
            if (neighborsTotal <= 1) {
                alertRangeSlaveText.setText(getString(R.string.alert_warning_2_single));
            }
        }else{
            alertRangeLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps in the pressed image for fire, medic or police (any other type changes no image) and
     * schedules DefaultAITask with that type.
     */
    private void startDefaultAlert(final String type) {
        if (type.equals("fire")) {
            IMGAlertFire.setImageDrawable(getResources().getDrawable(R.drawable.ic_fire_alert_button_down));
        } else if (type.equals("medic")) {
            IMGAlertMedic.setImageDrawable(getResources().getDrawable(R.drawable.ic_medic_alert_button_down));
        } else if (type.equals("police")) {
            IMGAlertPolice.setImageDrawable(getResources().getDrawable(R.drawable.ic_police_alert_button_down));
        }
        // A fresh Timer is needed on each press because a cancelled java.util.Timer cannot accept
        // new tasks.
        alertDefaultTimer = new Timer();
        // The first tick comes at 1000 ms and then every 1000 ms: counter 1 → 2 → 3 → 4, so the
        // send happens on the third tick.
        alertDefaultTimer.schedule(new DefaultAITask(type), 1000, 1000);
    }

    /**
     * Restores all three released images whichever was pressed, stops the ticks and resets the
     * counter. It runs on release and also from DefaultAITask right after sending.
     */
    private void stopDefaultAlert() {
        IMGAlertPolice.setImageDrawable(getResources().getDrawable(R.drawable.ic_police_alert_button_up));
        IMGAlertFire.setImageDrawable(getResources().getDrawable(R.drawable.ic_fire_alert_button_up));
        IMGAlertMedic.setImageDrawable(getResources().getDrawable(R.drawable.ic_medic_alert_button_up));
        // Cancelling an already-cancelled Timer has no further effect, so the release that follows
        // a send can call this again.
        alertDefaultTimer.cancel();
        this.countSeconds = 1;
    }

    /**
     * Central-button counterpart of startDefaultAlert; its CircleAITask sends type "main".
     */
    private void startAlertAnimation() {
        this.IMGCenter.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert_button_down));
        SCMAlertCircle.startWaiting();
        alertCircleTimer = new Timer();
        alertCircleTimer.schedule(new CircleAITask(), 1000, 1000);
    }

    /**
     * Undoes startAlertAnimation on release; the null check covers a release when no central timer
     * was ever created.
     */
    private void rollBackAlertAnimation() {
        this.IMGCenter.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert_button_up));
        if (this.alertCircleTimer != null) {
            this.alertCircleTimer.cancel();
        }
        SCMAlertCircle.stopWaiting();
        this.countSeconds = 1;
    }

    /**
     * Cancels the central timer and resets the counter without changing the centre image,
     * restoring the bottom options to full opacity.
     */
    private void stopAlertAnimation() {
        LLBottomOptions.setAlpha(1);
        if (this.alertCircleTimer != null) {
            this.alertCircleTimer.cancel();
        }
        this.countSeconds = 1;
    }

    /**
     * Posts one alert to alerts/create with the user, the type and the coordinates, then builds
     * the session's AlertVO from the reply and notifies subscribers. It does nothing while
     * isExecuting is true.
     */
    private void saveAlertToDatabase(final String type) {
        if (!isExecuting) {
            isExecuting = true;
            String url = RoutesConst.getBaseApplicationURL() + "alerts/create";
            Map<String, Object> params = new HashMap<>();
            // The whole user object is sent as a single Gson JSON string under the key userVO.
            params.put("userVO", new Gson().toJson(MainApplication.userVO));
            params.put("type", type);
            Location location = getLocation();
            // Without a cached position the request carries lat 0 and lng 0 rather than leaving
            // the fields out.
            if (location == null) {
                params.put("lat", 0);
                params.put("lng", 0);
            } else {
                params.put("lat", location.getLatitude());
                params.put("lng", location.getLongitude());
            }
            // The progress overlay is shown before the request and hidden in the finally block
            // below.
            this.hausRelativeLayout.showAlertProgress(getString(R.string.sending_alert));
            HausQuery.query(getActivity(), this.hausRelativeLayout, url, new HausQuery.HausQueryListener() {
                @Override
                public void hausQueryResponse(JSONObject result, String tag) {
                    // Parsing, the event, the analytics call and hiding the progress all run only
                    // for a non-null result.
                    if (result != null) {
                        try {
                            // A key read with getInt or getString that is missing throws
                            // JSONException, which abandons the AlertVO; the finally block still
                            // logs the event and hides the progress.
                            JSONObject data = result.getJSONObject("alert");

                            AlertVO alertVO = new AlertVO();
                            alertVO.setId(data.getInt("id"));
                            alertVO.setType(data.getString("type"));
                            alertVO.setDateTime(data.getString("dateTime"));
                            // The direction id, user image and owner name come from the in-memory
                            // session rather than from the reply.
                            alertVO.setDirectionId(MainApplication.directionVO.getId());
                            alertVO.setFromUserId(data.getInt("fromUserId"));
                            alertVO.setHints(data.getInt("hints"));
                            alertVO.setLat(data.getString("lat"));
                            alertVO.setLng(data.getString("lng"));
                            // optInt gives 0 when elapsedTime is absent instead of throwing;
                            // numberOfHouse likewise uses optString.
                            alertVO.setElapsedTime(data.optInt("elapsedTime"));
                            alertVO.setStreetName(data.getString("streetName"));
                            alertVO.setUserImage(MainApplication.userVO.getImage());
                            alertVO.setOwnerName(MainApplication.userVO.getName());
                            alertVO.setOwnerNumberOfHouse(data.optString("numberOfHouse"));
                            // Stored globally before posting, so handlers of OnAlertEvent can read
                            // it from MainApplication.alertVO.
                            MainApplication.alertVO = alertVO;
                            EventBus.getDefault().post(new AlertEventBus.OnAlertEvent());
                        } catch (JSONException ignored) {
                            Log.e("JSON_ERROR", "JSON_ERROR");
                        } finally {
                            // Analytics errors are caught separately so they cannot skip
                            // hideProgress.
                            try {
                                AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
                                logger.logEvent("Activate Panic Button");
                            } catch (Exception e) {
                                Log.e("FACEBOOK_EVENT", "EVENT_PANIC_BUTTON");
                            }
                            hausRelativeLayout.hideProgress();
                        }
                    }
                }
            }, "alerts/create", params, getString(R.string.sending_your_alert), true, true);
        }
    }

    /**
     * onStart and onResume both ask MainApplication.verifyIfHasAlert to check, using this
     * fragment's progress layout; a normal start runs both, so the check is made twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainApplication) getActivity().getApplication()).verifyIfHasAlert(getActivity(), this.hausRelativeLayout, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainApplication) getActivity().getApplication()).verifyIfHasAlert(getActivity(), this.hausRelativeLayout, true);
    }

    /**
     * Returns the last cached fix, preferring the network provider over GPS. It returns null when
     * either permission is missing, both providers are off, or the chosen provider has no cached
     * fix. No fresh fix is requested.
     */
    private Location getLocation() {
        PermissionUtil.validate(getActivity(), this.permissionList);
        Location location = null;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            }
        }
        return location;
    }

    /**
     * Runs on the Timer's background thread each second and posts its work to the UI thread, so
     * countSeconds and the views are changed only there.
     */
    private class CircleAITask extends TimerTask {
        public void run() {
            // getActivity returns null once the fragment is detached, so ticks after that do
            // nothing.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (getActivity() != null) {
                            if (ScreenUtil.isActivityValid(getActivity())) {
                                countSeconds++;
                                // This timer keeps running until release and the check is ==, so
                                // later ticks count to 5, 6 and beyond without sending again.
                                if (countSeconds == 4) {
                                    saveAlertToDatabase("main");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Same as CircleAITask, but it carries the button's type and stops its own timer after
     * sending.
     */
    class DefaultAITask extends TimerTask {
        private final String type;

        public DefaultAITask(String type) {
            this.type = type;
        }

        public void run() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (ScreenUtil.isActivityValid(getActivity())) {
                            countSeconds++;
                            if (countSeconds == 4) {
                                saveAlertToDatabase(type);
                                // Stopping right after the send cancels this timer and restores
                                // the button images even while the finger is still down.
                                stopDefaultAlert();
                            }
                        }
                    }
                });
            }
        }
    }
}
