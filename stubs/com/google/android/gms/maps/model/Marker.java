// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps): a map marker and its info window state.
package com.google.android.gms.maps.model;

public final class Marker {
    private boolean infoWindowShown;

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
