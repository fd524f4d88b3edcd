/*
 * Covers private networks through the app's screens: joining one found on the map, verifying an
 * address code and saving the unit, creating a network, answering and sending invitations, editing
 * the unit, and the screens of the address-first flow. Tests prepare users and homes with post
 * calls, or by setting MainApplication.directionVO directly. They then click through the screens
 * and check both what is shown and the records in server. saveHome is the shared ending of several
 * flows: it fills the unit, saves it, checks the confirmation screen and follows it to the main
 * screen, whose drawer must show the network name.
 */
package dalnevan.com.haus.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.AddressCodeVerification;
import dalnevan.com.haus.activity.ChangeAddress;
import dalnevan.com.haus.activity.ChangeHomeIdentification;
import dalnevan.com.haus.activity.ChangeHouseType;
import dalnevan.com.haus.activity.ChangeNewPrivateNetworkActivity;
import dalnevan.com.haus.activity.GPSInstructions;
import dalnevan.com.haus.activity.HomeIdentification;
import dalnevan.com.haus.activity.HouseType;
import dalnevan.com.haus.activity.Inbox;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.activity.NewPrivateNetwork;
import dalnevan.com.haus.activity.PrivateNetworkMapActivity;
import dalnevan.com.haus.activity.ProfileCoordinator;
import dalnevan.com.haus.activity.SignupActivity;
import dalnevan.com.haus.activity.UpdatePrivateNetwork;
import dalnevan.com.haus.activity.VerifyAddressCodeActivity;
import dalnevan.com.haus.activity.fragment.ChangePrivateNetworkMapActivity;
import dalnevan.com.haus.model.DirectionVO;

public class PrivateNetworkTest extends NetworkTestBase {
    /**
     * A house-type home (houseTypeId 2) named Casa Rojas, given to Carla so the map lists it
     * beside the building. Its streetName and street_number give the "Marchant Pereira 201" that
     * the house screen prefills.
     */
    static final String HOUSE = "{\"houseTypeId\":2,\"condoName\":\"Casa Rojas\",\"streetName\":\"Marchant Pereira\","
            + "\"street_number\":\"201\",\"lat\":\"-33.4275\",\"lng\":\"-70.6140\",\"locality\":\"Providencia\"}";

    /** The user joins the seeded building (a verified home, unit 5B) through the API. */
    void joinBuilding(String email) throws Exception {
        // Posts with the user's own token a verified user direction in direction 1. The unit 5B
        // and route_by_user are what editMyApartment later reads back.
        post("users/update", "directionVO", "{\"id\":1}", "userDirectionVO",
                "{\"verified\":1,\"numberOfHouse\":\"5B\",\"route_by_user\":\"Avenida Providencia 1550, 5B\"}", "token", token(email, "secret1"));
    }

    /** Saves the home identification and the network, then follows the re-login to the main screen. */
    void saveHome(ChangeHomeIdentification home, String unit, String network, String route, boolean enterKey) {
        EditText identification = home.findViewById(R.id.TXIdentification);
        identification.setText(unit);
        drain();
        if (enterKey) {
            // A down and an up event are both dispatched, as a physical key press sends both.
            identification.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            identification.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            home.findViewById(R.id.LLSaveIndentification).performClick();
        }
        UpdatePrivateNetwork update = nextUntil(UpdatePrivateNetwork.class);
        // One save opens one confirmation screen, also from a hardware Enter key.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // LBConfirmationCommune shows the network name, and LLConfirmationCity shows the route
        // ending in the unit.
        assertEquals(network, text(update, R.id.LBConfirmationCommune));
        assertEquals(route, text(update, R.id.LLConfirmationCity));
        // The confirm button on the confirmation screen has the same id, LLSaveIndentification, as
        // the save button on the unit screen.
        update.findViewById(R.id.LLSaveIndentification).performClick();
        assertEquals(network, text(nextUntil(MainActivity.class), R.id.menu_drawer_private_name_text));
    }

    /**
     * Carla's house and the building appear as two rows near the picked point. Joining with no row
     * selected shows a toast, the house row opens unit entry prefilled from its address, and the
     * building row goes to code verification.
     */
    @Test
    public void joinAPrivateNetworkNearMe() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        signUp("Carla Rojas", "carla@example.com", "secret1");
        post("users/update", "directionVO", HOUSE, "userDirectionVO", "{}", "token", token("carla@example.com", "secret1"));
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        drain();
        main.findViewById(R.id.menu_drawer_private_button).performClick();
        PrivateNetworkMapActivity map = nextUntil(PrivateNetworkMapActivity.class);
        // The street is set just before the pick so the address line the map shows comes from it.
        street("Avenida Providencia", "1550", "Providencia");
        pickPlace(map, "Avenida Providencia 1550", -33.4270, -70.6150);
        RecyclerView list = map.findViewById(R.id.recycler);
        // The building is listed first, then Casa Rojas.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Edificio Los Aromos", text(row(list, 0), R.id.LBCommuneName));
        assertEquals("Casa Rojas", text(row(list, 1), R.id.LBCommuneName));
        await(() -> "Avenida Providencia 1550, Providencia".equals(text(map, R.id.address_text)));

        View join = map.findViewById(R.id.join_selected_network_button);
        join.performClick();
        assertEquals("No private network selected", ShadowToast.getTextOfLatestToast());
        drain();
        row(list, 1).findViewById(R.id.container_linear).performClick();
        join.performClick();
        ChangeHomeIdentification house = nextUntil(ChangeHomeIdentification.class);
        assertEquals("House number", text(house, R.id.LBHomeIdentificationTitle));
        // For a house, the identification field starts with the street and number from HOUSE.
        assertEquals("Marchant Pereira 201", text(house, R.id.TXIdentification));
        drain();
        // Back on the map, the building row is chosen instead; it needs a code, so the
        // verification screen opens and MainApplication.directionVO holds id 1.
        row(list, 0).findViewById(R.id.container_linear).performClick();
        join.performClick();
        nextUntil(VerifyAddressCodeActivity.class);
        assertEquals(1, MainApplication.directionVO.getId());

        // A failed lookup hides the progress.
        server.route("directions/zone", r -> { throw new IllegalStateException("server down"); });
        pickPlace(map, "Avenida Providencia 1550", -33.4271, -70.6151);
        drain();
        settle();
        assertEquals(View.GONE, map.findViewById(R.id.locals_progress).getVisibility());
    }

    /**
     * Loads the building from the directions/zone route into MainApplication.directionVO, enters a
     * wrong code and then a right one, saves unit 5B and checks the stored user direction.
     */
    @Test
    public void verifyMyAddressByCodeAndSaveMyHome() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        startLoggedIn("ana@example.com", "secret1");
        // houseTypeId 3 is the apartment type, the same one a network created through
        // LLHomeDepartament gets below; item 0 is Edificio Los Aromos.
        JSONObject building = post("directions/zone", "lat", "-33.4270", "lng", "-70.6150", "houseTypeId", "3").getJSONArray("itens").getJSONObject(0);
        // Gson maps the JSON into the DirectionVO that the verification screen reads.
        MainApplication.directionVO = new Gson().fromJson(building.toString(), DirectionVO.class);
        VerifyAddressCodeActivity verify = launch(VerifyAddressCodeActivity.class, new Intent());
        EditText code = verify.findViewById(R.id.TXVerificationCode);
        // "AROMOS155" is rejected. The accepted "aromos1550" below is lowercase, so the check
        // ignores case but not missing characters.
        code.setText("AROMOS155");
        verify.findViewById(R.id.BTVerificationCode).performClick();
        assertEquals("Wrong code. Try again?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        code.setText("aromos1550");
        drain();
        verify.findViewById(R.id.BTVerificationCode).performClick();
        ChangeHomeIdentification home = nextUntil(ChangeHomeIdentification.class);
        // An apartment gets the "Apartment number" title, where a house gets "House number".
        assertEquals("Apartment number", text(home, R.id.LBHomeIdentificationTitle));
        saveHome(home, "5B", "Edificio Los Aromos", "Avenida Providencia 1550, 5B", false);
        JSONObject ana = server.find("users", "email", "ana@example.com");
        JSONObject mine = server.find("userDirections", "id", ana.getInt("userDirectionId"));
        assertEquals(1, ana.getInt("directionId"));
        // After a correct code, verified is 1 and the unit and route are stored as saved.
        assertEquals("1 5B Avenida Providencia 1550, 5B", mine.getInt("verified") + " " + mine.getString("numberOfHouse") + " " + mine.getString("route_by_user"));
    }

    /**
     * With a fix where no network exists, the map shows the empty text and the create button.
     * Creating an apartment network named Torre Leones, with the unit confirmed by the Enter key,
     * stores a new direction whose fields are checked.
     */
    @Test
    public void createANewPrivateNetwork() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        grantLocation();
        // The geocoded street and number become the network's route, which gives "Los Leones 123,
        // 12A" once the unit is added.
        street("Los Leones", "123", "Providencia");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        drain();
        main.findViewById(R.id.menu_drawer_private_button).performClick();
        PrivateNetworkMapActivity map = nextUntil(PrivateNetworkMapActivity.class);
        fix(-33.4300, -70.6100);
        View none = map.findViewById(R.id.locals_no_neighborhood_text), create = map.findViewById(R.id.new_network_button);
        await(() -> none.getVisibility() == View.VISIBLE && create.getVisibility() == View.VISIBLE);
        drain();
        create.performClick();
        ChangeHouseType type = nextUntil(ChangeHouseType.class);
        // The apartment choice is what gives houseTypeId 3 in the stored direction.
        type.findViewById(R.id.LLHomeDepartament).performClick();
        type.findViewById(R.id.continue_linear).performClick();
        ChangeNewPrivateNetworkActivity name = nextUntil(ChangeNewPrivateNetworkActivity.class);
        EditText nameText = name.findViewById(R.id.TXIdentification);
        // Saving with an empty name sets "Required field" and stays on the screen.
        name.findViewById(R.id.LLSaveNameNetwork).performClick();
        assertEquals("Required field", nameText.getError().toString());
        nameText.setText("Torre Leones");
        name.findViewById(R.id.LLSaveNameNetwork).performClick();
        saveHome(nextUntil(ChangeHomeIdentification.class), "12A", "Torre Leones", "Los Leones 123, 12A", true);
        JSONObject ana = server.find("users", "email", "ana@example.com");
        JSONObject made = server.find("directions", "id", ana.getInt("directionId"));
        // The expected values are condoName, houseTypeId 3, localNetworkId 1, communeId 1, and lat
        // from the fix at -33.4300, whose double value prints as -33.43.
        assertEquals("Torre Leones 3 1 1 -33.43", made.getString("condoName") + " " + made.getInt("houseTypeId") + " "
                + made.getInt("localNetworkId") + " " + made.getInt("communeId") + " " + made.getString("lat"));
    }

    /**
     * Bruno, in the building, and Carla, in her house, both invite Ana. Declining Carla's
     * invitation marks it inactive and sends Carla a type 8 message. Accepting Bruno's joins Ana
     * to the building, marks his invitation inactive and sends him a type 8 message too.
     */
    @Test
    public void acceptOneNetworkInvitationAndDeclineAnother() throws Exception {
        for (String name : new String[] {"ana", "bruno", "carla"}) {
            signUp(name + " Test", name + "@example.com", "secret1");
        }
        joinBuilding("bruno@example.com");
        post("users/update", "directionVO", HOUSE, "userDirectionVO", "{}", "token", token("carla@example.com", "secret1"));
        // Ana's id is kept as a string because it goes out as a post parameter; Bruno's and
        // Carla's stay ints to match fromUserId and toUserId in the inboxes table.
        String ana = String.valueOf(server.find("users", "email", "ana@example.com").getInt("id"));
        int bruno = server.find("users", "email", "bruno@example.com").getInt("id");
        int carla = server.find("users", "email", "carla@example.com").getInt("id");
        post("users/invite-direction", "toUserId", ana, "action", "invite", "token", token("bruno@example.com", "secret1"));
        post("users/invite-direction", "toUserId", ana, "action", "invite", "token", token("carla@example.com", "secret1"));
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        drain();
        main.findViewById(R.id.inbox_relative).performClick();
        Activity inbox = nextUntil(Inbox.class);
        RecyclerView rows = inbox.findViewById(R.id.RVMessages);
        await(() -> rows.getAdapter().getItemCount() == 2);
        // Carla's invitation, though sent second, is row 0.
        assertEquals("carla Test invites you to their private network", text(row(rows, 0), R.id.title_text));

        row(rows, 0).findViewById(R.id.LLDiscart).performClick();
        JSONObject declined = server.find("inboxes", "fromUserId", carla);
        await(() -> declined.optInt("inactive") == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The type 8 record goes back to the inviter; invitations themselves are type 7, as the
        // next test shows.
        assertEquals(8, server.find("inboxes", "toUserId", carla).getInt("type"));

        drain();
        row(rows, 0).findViewById(R.id.LLAccept).performClick();
        // Accepting opens unit entry for the inviter's network, the building, whose route becomes
        // its address plus 7C.
        saveHome(nextUntil(ChangeHomeIdentification.class), "7C", "Edificio Los Aromos", "Avenida Providencia 1550, 7C", false);
        assertEquals(1, server.find("users", "email", "ana@example.com").getInt("directionId"));
        assertEquals(1, server.find("inboxes", "fromUserId", bruno).getInt("inactive"));
        assertEquals(8, server.find("inboxes", "toUserId", bruno).getInt("type"));
    }

    /**
     * Ana, who lives in the building, opens Carla's profile using data from the neighbors API and
     * invites her. The invitation reaches Carla's inbox as type 7 and carries the network with id
     * 1.
     */
    @Test
    public void inviteANeighbourToMyPrivateNetwork() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        signUp("Carla Rojas", "carla@example.com", "secret1");
        joinBuilding("ana@example.com");
        startLoggedIn("ana@example.com", "secret1");
        // After startLoggedIn, MainApplication.AUTHORIZATION holds Ana's token. The first
        // localNetwork entry is Carla, the only other user.
        JSONObject carla = post("users/neighbors", "token", MainApplication.AUTHORIZATION).getJSONArray("localNetwork").getJSONObject(0);
        Activity profile = launch(NeighborhoodNeighborProfile.class, new Intent().putExtra("data", carla.toString()));
        profile.findViewById(R.id.LLNetworkInvitation).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals("Invitation sent"));
        JSONObject invitation = post("inboxes/all", "token", token("carla@example.com", "secret1")).getJSONArray("itens").getJSONObject(0);
        assertEquals("7 Ana Perez invites you to their private network", invitation.getInt("type") + " " + invitation.getString("subTitle"));
        // The object field holds URL-encoded JSON of the network; decoding it as UTF-8 and parsing
        // it gives id 1, the building.
        assertEquals(1, new JSONObject(URLDecoder.decode(invitation.getString("object"), "UTF-8")).getInt("id"));
    }

    /**
     * Ana's unit 5B from joinBuilding is prefilled. A blank unit is rejected, while 7C is saved
     * and closes the screen.
     */
    @Test
    public void editMyApartment() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        joinBuilding("ana@example.com");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        drain();
        main.findViewById(R.id.menu_drawer_profile_relative).performClick();
        Activity profile = nextUntil(ProfileCoordinator.class);
        drain();
        profile.findViewById(R.id.LLTXAddress).performClick();
        ChangeAddress change = nextUntil(ChangeAddress.class);
        EditText unit = change.findViewById(R.id.TXChangeAddress);
        assertEquals("5B", unit.getText().toString());
        // Two spaces count as empty, so the text is trimmed before the required check.
        unit.setText("  ");
        change.findViewById(R.id.LLSave).performClick();
        assertEquals("Required field", unit.getError().toString());
        unit.setText("7C");
        change.findViewById(R.id.LLSave).performClick();
        // The stored unit is read only after the screen is finishing, once the save has gone
        // through.
        await(change::isFinishing);
        JSONObject ana = server.find("users", "email", "ana@example.com");
        assertEquals("7C", server.find("userDirections", "id", ana.getInt("userDirectionId")).getString("numberOfHouse"));
    }

    /**
     * Runs the address-first screens, which lead to sign-up, using only MainApplication's objects:
     * house type, network name and home identification, then the code screen and the GPS
     * instructions.
     */
    @Test
    public void twinScreensOfTheAddressFirstFlowRunTheirOwnCode() {
        // directionVO is filled by hand, with no server call; AROMOS1550 is the code
        // AddressCodeVerification checks below.
        MainApplication.directionVO.setStreetName("Los Leones");
        MainApplication.directionVO.setStreet_number("123");
        MainApplication.directionVO.setVerificationCode("AROMOS1550");
        HouseType type = launch(HouseType.class, new Intent());
        View next = type.findViewById(R.id.continue_linear);
        // Continue is not clickable until a type is chosen.
        assertFalse(next.isClickable());
        type.findViewById(R.id.LLHomeHouse).performClick();
        assertTrue(((RadioButton) type.findViewById(R.id.RBHouse)).isChecked() && next.isClickable());
        drain();
        next.performClick();
        NewPrivateNetwork name = nextUntil(NewPrivateNetwork.class);
        EditText nameText = name.findViewById(R.id.TXIdentification);
        name.findViewById(R.id.LLSaveNameNetwork).performClick();
        assertEquals("Required field", nameText.getError().toString());
        nameText.setText("Casa Leones");
        name.findViewById(R.id.LLSaveNameNetwork).performClick();
        HomeIdentification home = nextUntil(HomeIdentification.class);
        EditText number = home.findViewById(R.id.TXIdentification);
        // The unit field starts with the street and number set above.
        assertEquals("Los Leones 123", number.getText().toString());
        number.setText("Los Leones 123B");
        home.findViewById(R.id.LLSaveIndentification).performClick();
        assertEquals(SignupActivity.class.getName(), started().getComponent().getClassName());
        // The expected values are the condo name, house type 2, the typed route and number 123,
        // which is the street_number rather than a typed unit.
        assertEquals("Casa Leones 2 Los Leones 123B 123", MainApplication.directionVO.getCondoName() + " " + MainApplication.directionVO.getHouseTypeId()
                + " " + MainApplication.userDirectionVO.getRoute_by_user() + " " + MainApplication.userDirectionVO.getNumberOfHouse());

        AddressCodeVerification code = launch(AddressCodeVerification.class, new Intent());
        EditText codeText = code.findViewById(R.id.TXVerificationCode);
        // "AROMOS", a prefix of the code, is rejected.
        codeText.setText("AROMOS");
        code.findViewById(R.id.BTVerificationCode).performClick();
        assertEquals("Wrong code. Try again?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        codeText.setText("AROMOS1550");
        drain();
        code.findViewById(R.id.BTVerificationCode).performClick();
        assertEquals(HomeIdentification.class.getName(), started().getComponent().getClassName());

        launch(GPSInstructions.class, new Intent()).findViewById(R.id.BTLocationSettings).performClick();
        // The button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
    }

    /**
     * With a fix and a geocoder street set before launch, the screen lists the one network at the
     * camera and shows its address. It sends the chosen building to code verification and offers a
     * new network through ChangeHouseType.
     */
    @Test
    public void twinMapScreenListsTheNetworksAtTheCamera() {
        grantLocation();
        fix(-33.4270, -70.6150);
        street("Avenida Providencia", "1550", "Providencia");
        ChangePrivateNetworkMapActivity map = launch(ChangePrivateNetworkMapActivity.class, new Intent());
        RecyclerView list = map.findViewById(R.id.recycler);
        // Only the building exists here, because no house is posted in this test.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Avenida Providencia 1550, Providencia", text(map, R.id.TXSearchMapDirection));
        assertEquals("Edificio Los Aromos", text(row(list, 0), R.id.LBCommuneName));
        drain();
        row(list, 0).findViewById(R.id.container_linear).performClick();
        map.findViewById(R.id.enter_network_linear).performClick();
        // A selected building needs its code, so entering goes to VerifyAddressCodeActivity.
        assertEquals(VerifyAddressCodeActivity.class.getName(), started().getComponent().getClassName());
        map.findViewById(R.id.LLAddNewNetwork).performClick();
        assertEquals(ChangeHouseType.class.getName(), started().getComponent().getClassName());
    }
}
