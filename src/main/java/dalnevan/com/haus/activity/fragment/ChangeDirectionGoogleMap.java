package dalnevan.com.haus.activity.fragment;

import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment that ChangePrivateNetworkMapActivity adds to its map container.
 */
public class ChangeDirectionGoogleMap extends MapFragment {
}
