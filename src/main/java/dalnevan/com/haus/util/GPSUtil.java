/*
 * Tracks the device location from the network and GPS providers and pushes fixes to an OnGPSEvent
 * listener, while an OnGPSStatus listener hears when location becomes available or is lost.
 * Construction warns with a dialog if GPS is off and registers for updates when location
 * permission is already held; otherwise requestGPSPermissions asks for it. Every update, from the
 * continuous listener or a one-shot SingleLocationListener, funnels into setLatLng. That method
 * reads the providers' last known fixes, stores them in currentLatLng and currentBearing,
 * dismisses the warning dialog and notifies the listener. Nothing is stored or delivered until
 * setOnGPSEvent has been called.
 */
package dalnevan.com.haus.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import dalnevan.com.haus.R;
import dalnevan.com.haus.model.DialogVO;

/**
 * Location updates are requested in the constructor. If permission is granted later,
 * requestGPSPermissions starts them.
 */
public class GPSUtil implements LocationListener {
    /**
     * The shared instance returned by getInstance; the public constructor can still create
     * separate ones.
     */
    private static GPSUtil instance;
    /**
     * Starts at 0 and keeps its last value when a fix carries no bearing.
     */
    public Float currentBearing = 0f;
    /**
     * Stays null until setLatLng finds a fix while an OnGPSEvent listener is set.
     */
    public LatLng currentLatLng;
    private String TAG = "GPS_UTIL";
    private Activity activity;
    private LocationManager locationManager;
    private OnGPSEvent onGPSEvent;
    private OnGPSStatus onGPSStatus;
    /**
     * Captured from the warning dialog's button callbacks. While it is non-null,
     * buildAlertMessageNoGps shows nothing. After either button is pressed, no new warning appears
     * until dismissDialog clears it.
     */
    private DialogInterface dialogInterface;

    public GPSUtil(Activity activity) {
        this.activity = activity;

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked for the warning; the network provider is used either
        // way.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }

        setupListeners();
    }

    /**
     * The most recent Activity passed is kept for the life of the instance. Later calls return
     * that same instance, switched to the Activity they pass.
     */
    public static GPSUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new GPSUtil(activity);
        }
        instance.activity = activity;

        return instance;
    }

    public void dismissDialog() {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
            dialogInterface = null;
        }
    }

    public void buildAlertMessageNoGps() {
        if (dialogInterface == null) {
            DialogVO dialogVO = new DialogVO();
            dialogVO.subTitle = activity.getString(R.string.gps_warning_title);
            dialogVO.description = activity.getString(R.string.gps_warning_description);
            dialogVO.positiveText = activity.getString(R.string.gps_warning_action);
            dialogVO.positiveTextColor = R.color.black;
            dialogVO.image = activity.getResources().getDrawable(R.drawable.compass_image);
            dialogVO.imageBackgroundColor = R.color.primary_color;

            DialogUtil.showAlert(activity, dialogVO, new DialogUtil.OnDialogEvents() {
                @Override
                public void OnPositiveEvent(DialogInterface dialogInterface) {
                    // Opens the system location settings. The stored handle keeps further warnings
                    // suppressed until a fix arrives and dismissDialog runs.
                    GPSUtil.this.dialogInterface = dialogInterface;
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialogInterface.dismiss();
                }

                @Override
                public void OnNegativeEvent(DialogInterface dialogInterface) {
                    GPSUtil.this.dialogInterface = dialogInterface;
                }
            });
        }
    }

    public void requestGPSPermissions() {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // On a full grant, updates are registered now, because the constructor skipped
                // them while permission was missing.
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    setupListeners();
                }

                // Callbacks are skipped until setOnGPSStatus has been called.
                if (onGPSStatus != null) {
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        onGPSStatus.onGPSGranted();
                    } else {
                        onGPSStatus.onGPSRevoked();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // setLatLng does nothing here unless fine or coarse permission is already held.
                // The request is then continued so it goes on to the system dialog.
                if (onGPSStatus != null) {
                    setLatLng();
                    onGPSStatus.onGPSRevoked();
                }
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }

    private void setupListeners() {
        // Either fine or coarse permission is enough. Each provider is registered in its own try
        // block, so a failure on one, such as a provider the device lacks, does not stop the
        // other.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                // A minimum time and distance of zero ask for every update the provider produces.
                // The one-shot request with a null Looper is delivered on the calling thread's
                // Looper.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new SingleLocationListener(), null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new SingleLocationListener(), null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Pushes any cached fix right away instead of waiting for the first update.
            setLatLng();
        }
    }

    public void setOnGPSEvent(OnGPSEvent onGPSEvent) {
        this.onGPSEvent = onGPSEvent;
    }

    public void setOnGPSStatus(OnGPSStatus onGPSStatus) {
        this.onGPSStatus = onGPSStatus;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (onGPSEvent != null) {
            setLatLng();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d(TAG, s);
    }

    @Override
    public void onProviderEnabled(String s) {
        if (onGPSStatus != null) {
            setLatLng();
            onGPSStatus.onGPSGranted();
        }
    }

    /**
     * Network is read before GPS, so when both have a fix the listener is called twice and
     * currentLatLng ends on the GPS one. With neither permission, or with no OnGPSEvent listener,
     * nothing changes.
     */
    private void setLatLng() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null && onGPSEvent != null) {
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                if (location.hasBearing()) {
                    currentBearing = location.getBearing();
                }

                dismissDialog();
                onGPSEvent.onGPSLocationChanged(new LatLng(location.getLatitude(), location.getLongitude()));
            }

            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null && onGPSEvent != null) {
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                if (location.hasBearing()) {
                    currentBearing = location.getBearing();
                }

                dismissDialog();
                onGPSEvent.onGPSLocationChanged(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        if (onGPSStatus != null) {
            onGPSStatus.onGPSRevoked();
        }
    }

    /**
     * onGPSLocationChanged can fire once for each provider's cached fix.
     * onGPSLocationSingleChanged fires once per one-shot request, with the fresh fix itself.
     */
    public interface OnGPSEvent {
        void onGPSLocationChanged(LatLng latLng);

        void onGPSLocationSingleChanged(LatLng latLng);
    }

    public interface OnGPSStatus {
        void onGPSGranted();

        void onGPSRevoked();
    }

    /**
     * An inner class, so it shares the outer listeners and dialog. It reports the fresh fix
     * through onGPSLocationSingleChanged after setLatLng has delivered the cached ones.
     */
    public class SingleLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (onGPSEvent != null) {
                setLatLng();
                dismissDialog();
                onGPSEvent.onGPSLocationSingleChanged(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Log.d(TAG, s);
        }

        @Override
        public void onProviderEnabled(String s) {
            if (onGPSStatus != null) {
                setLatLng();
                onGPSStatus.onGPSGranted();
                dismissDialog();
            }
        }

        @Override
        public void onProviderDisabled(String s) {
            if (onGPSStatus != null) {
                onGPSStatus.onGPSRevoked();
            }
        }
    }
}
