// Stand-in for com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback (Street View).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
