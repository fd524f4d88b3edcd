// Stand-in for com.google.android.gms.maps.StreetViewPanorama (Street View). It has no imagery, so
// every position it is set to reports a location without links.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public final class StreetViewPanorama {
    final Handler handler = new Handler(Looper.getMainLooper());
    private OnStreetViewPanoramaChangeListener changeListener;

    StreetViewPanorama() {
    }

    // No imagery is drawn, so there are no street names or navigation to switch.
    public void setStreetNamesEnabled(boolean enabled) {
    }

    public void setUserNavigationEnabled(boolean enabled) {
    }

    public void setPosition(final LatLng position) {
        handler.post(() -> {
            if (changeListener != null) {
                changeListener.onStreetViewPanoramaChange(new StreetViewPanoramaLocation(null, position));
            }
        });
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }
}
