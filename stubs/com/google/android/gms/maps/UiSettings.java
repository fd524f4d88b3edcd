// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps): map controls and gestures.
package com.google.android.gms.maps;

public final class UiSettings {
    // The stand-in draws no map, so there is no toolbar or gesture to switch.
    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
