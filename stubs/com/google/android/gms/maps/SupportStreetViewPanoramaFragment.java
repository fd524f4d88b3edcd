// Stand-in for com.google.android.gms.maps.SupportStreetViewPanoramaFragment (Street View): a
// support-library fragment holding a StreetViewPanorama stand-in; its view is an empty FrameLayout.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportStreetViewPanoramaFragment extends Fragment {
    private final StreetViewPanorama panorama = new StreetViewPanorama();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The panorama is handed over from the main thread, after the caller's current work. */
    public void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
        panorama.handler.post(() -> callback.onStreetViewPanoramaReady(panorama));
    }
}
