/*
 * Checks two flows against the test API server: a push saying an announce changed makes the
 * logged-in feed reload and show another user's new announce, and the neighbourhood map, given a
 * location fix and location permissions, centres its camera on that fix and lists the
 * neighbourhood for it.
 */
package dalnevan.com.haus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.activity.NeighborhoodMapActivity;

public class PushAndMapTest extends AppTestBase {

    @Test
    public void announceChangedPushReloadsTheFeed() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        signUp("Bob Diaz", "bob@example.com", "secret2");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        RecyclerView feed = main.findViewById(R.id.RVAnnounces);
        // The count is awaited because the feed fills from HTTP replies; one row is present before
        // any announce is posted.
        await(() -> feed.getAdapter().getItemCount() == 1);
        String bob = post("users/login", "userVO", new JSONObject().put("email", "bob@example.com").put("password", "secret2")
                .toString()).getJSONObject("user").getString("accessToken");
        // Bob creates the announce with his own token, so Ana's app can learn of it only through
        // the push below.
        JSONObject created = post("announces/create", "announceVO", new JSONObject().put("description", "Gato perdido").put("type", 2)
                .put("scope", 1).toString(), "token", bob);
        Map<String, String> data = new HashMap<>();
        data.put("subTitle", "announce_changed");
        JSONObject item = created.getJSONArray("itens").getJSONObject(0);
        // The payload repeats the created item's id and userId, with zero for quantity and
        // comments.
        data.put("message", "{\"itens\":[{\"id\":" + item.getInt("id") + ",\"userId\":" + item.getInt("userId")
                + ",\"quantity\":0,\"comments\":0}]}");
        // The service is given the message directly, as Firebase would deliver it; a second feed
        // row shows that the feed was loaded again.
        Robolectric.buildService(HausMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        await(() -> feed.getAdapter().getItemCount() == 2);
    }

    @Test
    public void mapReadyCentresOnTheFixAndListsItsNeighbourhood() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-33.4263);
        fix.setLongitude(-70.6145);
        // The fix is simulated before launch so the location manager already has a location when
        // the map screen starts.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        NeighborhoodMapActivity map = launch(NeighborhoodMapActivity.class, new Intent());
        RecyclerView list = map.findViewById(R.id.recycler);
        // The neighbourhood list fills over HTTP before the map camera is checked.
        await(() -> list.getAdapter().getItemCount() > 0);
        GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
        await(() -> ready[0] != null);
        // The camera must sit on the fix's latitude within 1e-6 and use zoom 16 exactly.
        assertEquals(-33.4263, ready[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(16f, ready[0].getCameraPosition().zoom, 0f);
        // A RecyclerView creates no row views until measured and laid out, so the first row exists
        // only after this pass.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Providencia Centro", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.LBCommuneName)).getText().toString());
    }
}
