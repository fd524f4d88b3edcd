/*
 * Drives the neighborhood screens end to end against the server field: picking a place on the map
 * to list nearby neighborhoods and confirm one, changing the user's neighborhood from the drawer
 * menu, sending a neighborhood request where the location finds none, and listing, filtering and
 * refreshing neighbors. Each test prepares its data with signUp and post, or by setting fields of
 * MainApplication.userVO directly. It then clicks through the views and reads the outcome back
 * from both the screens and the server's records. Geocoding, location fixes and place picks come
 * from the NetworkTestBase helpers, and names turns a neighbor list into one comma-joined string
 * so a single assertion checks both content and order.
 */
package dalnevan.com.haus.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.ConfirmationInsertNeighborhood;
import dalnevan.com.haus.activity.ConfirmationUpdateNeighborhood;
import dalnevan.com.haus.activity.FailNeighborhood;
import dalnevan.com.haus.activity.IntroActivity;
import dalnevan.com.haus.activity.NeighborProfile;
import dalnevan.com.haus.activity.NeighborhoodMapActivity;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.activity.NeighborsList;
import dalnevan.com.haus.activity.SearchNeighborhood;
import dalnevan.com.haus.activity.fragment.RequestNeighborhood;

public class NeighborhoodTest extends NetworkTestBase {

    /**
     * Picks places on the neighborhood map and checks the list, the request button, the geocoded
     * address line and the confirmation screen. Then it makes each of the two lookup routes fail
     * in turn and checks that the progress view is hidden.
     */
    @Test
    public void chooseNeighbourhoodOnTheMap() {
        MainApplication.userVO.setLanguage("es");
        // From here on every reverse-geocoding call returns this one address. StreetGeocoder joins
        // it as street, space, number, comma, locality, which gives the "Avenida Providencia 1550,
        // Providencia" asserted below.
        street("Avenida Providencia", "1550", "Providencia");
        NeighborhoodMapActivity map = launch(NeighborhoodMapActivity.class, new Intent());
        RecyclerView list = map.findViewById(R.id.recycler);
        View request = map.findViewById(R.id.request_neighborhood_button);

        // A second pick before the first one's answers (the stand-in answers nothing while it is
        // held): only the place the camera is at is listed.
        synchronized (server) {
            pickPlace(map, "Providencia", -33.4263, -70.6145);
            drain();
            pickPlace(map, "Valparaíso", -33.0458, -71.6197);
            drain();
        }
        // The camera ends at Valparaíso, so that is the result kept: no neighborhood lies there,
        // which leaves zero rows and a visible request button.
        await(() -> request.getVisibility() == View.VISIBLE);
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, request.getVisibility());

        // The same pick made outside the synchronized block gets its answer: three neighborhoods
        // come back and the request button is hidden again.
        pickPlace(map, "Providencia", -33.4263, -70.6145);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, request.getVisibility());
        await(() -> "Avenida Providencia 1550, Providencia".equals(text(map, R.id.address_text)));
        assertEquals("Providencia Centro", text(row(list, 0), R.id.LBCommuneName));
        assertEquals("Barrio Italia", text(row(list, 1), R.id.LBCommuneName));
        View select = map.findViewById(R.id.select_neighborhood_button);
        // Nothing is selected yet, so the select button starts disabled; tapping a row is what
        // enables it.
        assertFalse(select.isEnabled());
        // Tapping the second row's container selects Barrio Italia, the name the confirmation
        // screen must then show.
        row(list, 1).findViewById(R.id.container_linear).performClick();
        await(select::isEnabled);
        drain();
        select.performClick();
        // This map was launched directly rather than from a logged-in user's menu, and it leads to
        // the insert confirmation; the menu flow in the next test reaches the update one.
        ConfirmationInsertNeighborhood confirm = nextUntil(ConfirmationInsertNeighborhood.class);
        assertEquals("Barrio Italia", text(confirm, R.id.neighborhood_text));

        // A failed lookup, of either request, hides the progress.
        View progress = map.findViewById(R.id.locals_progress);
        // Each pass makes one route throw and then picks a place, so the screen issues its lookups
        // and meets the failing route.
        for (String route : new String[] {"local-networks/distance", "local-networks/single-location"}) {
            server.route(route, r -> { throw new IllegalStateException("server down"); });
            pickPlace(map, "Barrio Italia", -33.4420, -70.6240);
            drain();
            settle();
            // GONE rather than INVISIBLE is expected, so the progress view is taken out of the
            // layout entirely.
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    /**
     * Signs up and logs in, opens the map from the drawer, picks Barrio Italia and confirms it. It
     * then checks the user's localNetworkId on the server and the new title on the main screen.
     */
    @Test
    public void changeMyNeighbourhoodFromTheMenu() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        // Before any change, the title shows the neighborhood the new user starts in, Providencia
        // Centro.
        await(() -> text(main, R.id.LBActivityTitle).equals("Providencia Centro"));
        drain();
        main.findViewById(R.id.menu_drawer_neighborhood_button).performClick();
        NeighborhoodMapActivity map = nextUntil(NeighborhoodMapActivity.class);
        RecyclerView list = map.findViewById(R.id.recycler);
        pickPlace(map, "Barrio Italia", -33.4420, -70.6240);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Barrio Italia is row 0 here, but it was row 1 when Providencia was picked, so the row
        // order depends on the point picked.
        assertEquals("Barrio Italia", text(row(list, 0), R.id.LBCommuneName));
        row(list, 0).findViewById(R.id.container_linear).performClick();
        drain();
        map.findViewById(R.id.select_neighborhood_button).performClick();
        // A logged-in user moving from the menu gets the update confirmation rather than the
        // insert one.
        ConfirmationUpdateNeighborhood confirm = nextUntil(ConfirmationUpdateNeighborhood.class);
        assertEquals("Barrio Italia", text(confirm, R.id.neighborhood_text));
        confirm.findViewById(R.id.join_button).performClick();
        MainActivity again = nextUntil(MainActivity.class);
        // 2 is the id the server holds for Barrio Italia. It is read straight from the users table
        // to prove that join_button saved the change.
        assertEquals(2, server.find("users", "email", "ana@example.com").getInt("localNetworkId"));
        await(() -> text(again, R.id.LBActivityTitle).equals("Barrio Italia"));
    }

    /**
     * Sets up a user, grants location and reports a fix at Valparaíso. With no neighborhood there,
     * the search screen moves to the fail screen and then to the request form, whose validation
     * and stored record are checked.
     */
    @Test
    public void noNeighbourhoodHereSendsARequest() {
        MainApplication.userVO.setName("Ana Perez");
        MainApplication.userVO.setEmail("ana@example.com");
        MainApplication.userVO.setLanguage("es");
        // Permission is granted before launch so the screen can receive the fix reported next.
        grantLocation();
        launch(SearchNeighborhood.class, new Intent());
        // No street was set in this test, so the geocoder returns an empty list for this point.
        fix(-33.0458, -71.6197);
        FailNeighborhood fail = nextUntil(FailNeighborhood.class);
        fail.findViewById(R.id.continue_linear).performClick();
        RequestNeighborhood request = nextUntil(RequestNeighborhood.class);
        EditText country = request.findViewById(R.id.country_edit), city = request.findViewById(R.id.city_edit);
        city.setText("Valparaíso");
        ((EditText) request.findViewById(R.id.address_edit)).setText("Cerro Alegre 120");
        // Country is still empty, so this first continue puts "Required field" on country only;
        // the filled city keeps a null error.
        request.findViewById(R.id.continue_button).performClick();
        assertEquals("Required field", country.getError());
        assertEquals(null, city.getError());
        country.setText("Chile");
        // With every field filled, the request is sent and the app moves to the intro screen,
        // which shows the pending-request panel.
        request.findViewById(R.id.continue_button).performClick();
        IntroActivity intro = nextUntil(IntroActivity.class);
        assertTrue(intro.findViewById(R.id.neighborhood_request_relative).isShown());
        JSONObject stored = server.table("registerRequests").get(0);
        // The four stored fields are joined into one string so a single assertion compares them
        // all at once.
        assertEquals("ana@example.com Chile Valparaíso Cerro Alegre 120", stored.optString("email") + " "
                + stored.optString("country") + " " + stored.optString("city") + " " + stored.optString("address"));
    }

    /** Names in the list as shown, in order. */
    static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The separator goes before every name except the first, so an empty list gives "" and
            // a single row gives just its name, for example "Bruno Soto".
            names.append(i == 0 ? "" : ", ").append(text(row(list, i), R.id.LBNeighborName));
        }
        return names.toString();
    }

    /**
     * Creates four users, puts Diego in local network 2, and gives Ana and Bruno a verified home
     * in direction 1. Ana's screen then lists her neighborhood in the first tab and her building
     * in the second.
     */
    @Test
    public void myNeighboursFilterRefreshAndOpenTheirProfile() throws Exception {
        for (String name : new String[] {"Ana Perez", "Bruno Soto", "Carla Rojas"}) {
            signUp(name, name.substring(0, name.indexOf(' ')).toLowerCase() + "@example.com", "secret1");
        }
        // Diego is saved directly into localNetworkVO id 2, so he belongs to another neighborhood
        // and appears in neither of Ana's lists.
        post("users/save", "userVO", new JSONObject().put("name", "Diego Vera").put("email", "diego@example.com")
                .put("password", "secret1").toString(), "localNetworkVO", new JSONObject().put("id", 2).toString());
        // Ana and Bruno share direction 1 with a verified unit 5B, which makes Bruno Ana's only
        // building neighbor; Carla has no home, so she shows only in the neighborhood tab.
        for (String email : new String[] {"ana@example.com", "bruno@example.com"}) {
            post("users/update", "directionVO", "{\"id\":1}", "userDirectionVO", "{\"verified\":1,\"numberOfHouse\":\"5B\"}",
                    "token", token(email, "secret1"));
        }
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        drain();
        main.findViewById(R.id.address_reference_linear).performClick();
        NeighborsList screen = nextUntil(NeighborsList.class);
        // Fragment 0 is the neighborhood tab and fragment 1 the building tab, in the order the
        // fragment manager returns them.
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        RecyclerView local = tabs.get(0).getView().findViewById(R.id.RVNeighbors);
        RecyclerView own = tabs.get(1).getView().findViewById(R.id.RVNeighbors);
        // Ana is left out of both tabs, which leaves two neighbors in the neighborhood and one in
        // the building.
        await(() -> local.getAdapter().getItemCount() == 2 && own.getAdapter().getItemCount() == 1);
        assertEquals("Bruno Soto, Carla Rojas", names(local));
        assertEquals("Bruno Soto", names(own));

        EditText filter = tabs.get(0).getView().findViewById(R.id.edit_filter_search_text);
        // "CAR" matches "Carla Rojas" regardless of case, and the list narrows immediately, with
        // no await.
        filter.setText("CAR");
        assertEquals("Carla Rojas", names(local));
        // Elena signs up after the lists have loaded, so she only appears after a refresh.
        signUp("Elena Diaz", "elena@example.com", "secret1");
        SwipeRefreshLayout refresh = tabs.get(0).getView().findViewById(R.id.SCNeighbors);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, in place of a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        await(() -> local.getAdapter().getItemCount() == 3);
        // The refresh clears the filter text, so all three neighbors show rather than only Carla.
        assertEquals("", filter.getText().toString());
        assertEquals("Bruno Soto, Carla Rojas, Elena Diaz", names(local));

        drain();
        // In the unfiltered list, row 1 is Carla. Tapping a neighborhood row opens
        // NeighborhoodNeighborProfile with the neighbor's JSON in the "data" extra.
        row(local, 1).findViewById(R.id.container_relative).performClick();
        Intent profile = started();
        assertEquals(NeighborhoodNeighborProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("Carla Rojas", new JSONObject(profile.getStringExtra("data")).getString("name"));
        // A building row opens NeighborProfile instead, with the same kind of extra.
        row(own, 0).findViewById(R.id.container_relative).performClick();
        profile = started();
        assertEquals(NeighborProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("Bruno Soto", new JSONObject(profile.getStringExtra("data")).getString("name"));
    }
}
