// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps): a support-library
// fragment holding a GoogleMap stand-in; its view is an empty FrameLayout.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The map is handed over from the main thread, after the caller's current work, while the fragment is added. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        map.handler.post(() -> {
            if (isAdded()) {
                callback.onMapReady(map);
            }
        });
    }
}
