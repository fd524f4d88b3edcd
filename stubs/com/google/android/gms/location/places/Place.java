// Stand-in for com.google.android.gms.location.places.Place (Play services Places): the place a
// picker returned, read from the extras of its result Intent.
package com.google.android.gms.location.places;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    public static final String EXTRA_NAME = "place_name";
    public static final String EXTRA_ADDRESS = "place_address";
    public static final String EXTRA_LAT = "place_lat";
    public static final String EXTRA_LNG = "place_lng";

    private final Intent data;

    public Place(Intent data) {
        this.data = data;
    }

    public CharSequence getName() {
        return data.getStringExtra(EXTRA_NAME);
    }

    public CharSequence getAddress() {
        return data.getStringExtra(EXTRA_ADDRESS);
    }

    public LatLng getLatLng() {
        return new LatLng(data.getDoubleExtra(EXTRA_LAT, 0), data.getDoubleExtra(EXTRA_LNG, 0));
    }
}
