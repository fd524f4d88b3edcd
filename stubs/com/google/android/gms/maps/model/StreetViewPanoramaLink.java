// Stand-in for com.google.android.gms.maps.model.StreetViewPanoramaLink (Street View): a link to a neighbouring panorama.
package com.google.android.gms.maps.model;

public final class StreetViewPanoramaLink {
}
