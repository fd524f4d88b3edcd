/*
 * Shares device-side helpers for the network tests: a Robolectric shadow that answers every
 * reverse-geocoding call with one configured street, and a location fix pushed through the shadow
 * LocationManager. It also provides a place result fed back to a map's search bar, a laid-out
 * RecyclerView row, the next started intent and an API login token. The class-level @Config
 * installs the geocoder shadow for every subclass test. The static street fields are shared state,
 * and the @Before method clears street, so a test gets no address unless it calls street.
 */
package dalnevan.com.haus.network;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.location.places.Place;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.R;

/** Helpers of the map screens: the device's geocoder and GPS fix, a place picked in the search bar. */
@Config(shadows = NetworkTestBase.StreetGeocoder.class)
public abstract class NetworkTestBase extends AppTestBase {

    /** The device geocoder: every point lies on the street set here (none when street is null). */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * These fields are static, so values set by a test are seen by every Geocoder the app
         * creates; number and locality are read only when street is non-null.
         */
        static String street, number, locality;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // A null street means an empty result, so the app finds no address for any point.
            if (street == null) {
                return Collections.emptyList();
            }
            Address a = new Address(Locale.getDefault());
            a.setThoroughfare(street);
            a.setSubThoroughfare(number);
            a.setLocality(locality);
            a.setAdminArea("Región Metropolitana");
            a.setCountryName("Chile");
            // The line joins street, number and locality, so street("Los Leones", "123",
            // "Providencia") gives "Los Leones 123, Providencia".
            a.setAddressLine(0, street + " " + number + ", " + locality);
            // The queried coordinates are echoed back, so the address sits exactly at the point
            // asked for.
            a.setLatitude(lat);
            a.setLongitude(lng);
            // The singleton list is copied into an ArrayList, so the caller gets a mutable list.
            return new ArrayList<>(Collections.singletonList(a));
        }
    }

    @Before
    public void resetDevice() throws Exception {
        // Only street is reset; number and locality keep their old values, but they go unread
        // while street is null.
        StreetGeocoder.street = null;
    }

    static void street(String street, String number, String locality) {
        StreetGeocoder.street = street;
        StreetGeocoder.number = number;
        StreetGeocoder.locality = locality;
    }

    static void grantLocation() {
        // Both fine and coarse location are granted, so a screen checking either permission finds
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Reports a fix, as the device's location service would. */
    static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Both providers are enabled before the fix is simulated, so listeners on either one are
        // active when it arrives.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
    }

    /** Taps the search bar and returns a place from the picker, as Places would. */
    static void pickPlace(Activity map, String name, double lat, double lng) {
        // The click must start the picker for a result. getNextStartedActivityForResult takes that
        // request, and receiveResult answers that same intent with RESULT_OK and the place extras,
        // as if the user had chosen it.
        map.findViewById(R.id.autocomplete_relative).performClick();
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        // The name is also sent as the address extra.
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(Place.EXTRA_NAME, name)
                .putExtra(Place.EXTRA_ADDRESS, name).putExtra(Place.EXTRA_LAT, lat).putExtra(Place.EXTRA_LNG, lng));
    }

    /** The row view at that position, laid out. */
    static View row(RecyclerView list, int position) {
        // The list is measured exactly 1080 wide and at most 1920 tall, then laid out, so holders
        // exist for the rows that fit. A position without a holder makes
        // findViewHolderForAdapterPosition return null, and reading itemView then throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    static Intent started() {
        // This takes the next intent started through the application and removes it from the
        // shadow's queue, so consecutive calls return consecutive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in through the API and returns the access token. */
    String token(String email, String password) throws Exception {
        // Reads user.accessToken from the login response; callers pass it as the token parameter
        // of later posts.
        return post("users/login", "userVO", new JSONObject().put("email", email).put("password", password).toString())
                .getJSONObject("user").getString("accessToken");
    }
}
