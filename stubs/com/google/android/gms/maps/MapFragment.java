// Stand-in for com.google.android.gms.maps.MapFragment (Google Maps): a framework fragment
// holding a GoogleMap stand-in; its view is an empty FrameLayout.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The map is handed over from the main thread, after the caller's current work. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        map.handler.post(() -> callback.onMapReady(map));
    }
}
