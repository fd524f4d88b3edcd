/*
 * Robolectric tests for the ways a user invites others: the start-up prompt that e-mails phone
 * contacts, the contact picker, tagging Facebook friends, and accepting or discarding
 * personal-network invitations in the inbox, together with choosing a favourite network. A fake
 * contacts provider stands in for the phone's address book, and the Facebook helper of
 * FacebookInvitation is swapped by reflection for one that replies with fixed Graph data. Each
 * test signs up and logs in through start, seeds server tables directly, clicks through the
 * activities, and checks the tables. Shared state is reset or set by hand: the
 * InvitationByEmailUtil instance is cleared before each test, and one test fills
 * MainApplication.personalNetworkVOs itself.
 */
package dalnevan.com.haus.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.ContactsInvitation;
import dalnevan.com.haus.activity.FacebookInvitation;
import dalnevan.com.haus.activity.FavoriteDialog;
import dalnevan.com.haus.activity.Inbox;
import dalnevan.com.haus.activity.Invitation;
import dalnevan.com.haus.component.uicustom.EditFilter;
import dalnevan.com.haus.model.PersonalNetworkVO;
import dalnevan.com.haus.util.FacebookUtil;
import dalnevan.com.haus.util.InvitationByEmailUtil;

public class InviteTest extends AppTestBase {

    /** The phone's contacts provider, holding the test's people (id, name, e-mail); e-mails have no label (data4). */
    public static class Contacts extends ContentProvider {
        /**
         * The fourth person has no e-mail, so flows that send to e-mails end with three addresses:
         * Mario, Marta and Pedro, in this order.
         */
        static final String[][] PEOPLE = {{"1", "Mario Vidal", "mario@example.com"}, {"2", "Marta Rojas", "marta@example.com"},
                {"3", "Pedro Gil", "pedro@example.com"}, {"4", "Sin Correo", null}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A path containing "emails" is the per-contact e-mail lookup; any other query is the
            // contact list with all four people.
            boolean emails = uri.getPath().contains("emails");
            MatrixCursor cursor = new MatrixCursor(emails ? new String[]{"display_name", "data1", "data4", "photo_uri"} : new String[]{"_id", "display_name"});
            for (String[] p : PEOPLE) {
                if (!emails) {
                    cursor.addRow(new Object[]{p[0], p[1]});
                } else if (p[0].equals(args[0]) && p[2] != null) {
                    // The label column data4 and the photo are always null.
                    cursor.addRow(new Object[]{p[1], p[2], null, null});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true makes the provider usable once created; insert, update and delete
            // change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phone() throws Exception {
        // The invitation prompt is one instance for the process; each test starts with none.
        set(null, InvitationByEmailUtil.class, "instance", null);
        // Granting READ_CONTACTS lets the app query contacts; the Contacts provider is then
        // registered under ContactsContract.AUTHORITY.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    /**
     * Sets a declared field by reflection, including a private one; a null target sets a static
     * field.
     */
    static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static View row(RecyclerView list, int position) {
        // The list is measured at exactly 1080 px wide and at most 1920 px high, then laid out, so
        // view holders exist for the rows that fit.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // A position that was not laid out has no holder, so reading itemView throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    JSONObject user(String email) {
        // Looks up the users row with this e-mail on the fake server.
        return server.find("users", "email", email);
    }

    List<String> invited() {
        List<String> emails = new ArrayList<>();
        // Addresses come in insertion order; a row with no email gives an empty string.
        server.table("contactInvites").forEach(row -> emails.add(row.optString("email")));
        return emails;
    }

    MainActivity start(String name, String email) throws Exception {
        // Signs up with a fixed password, logs in as that user and drains before handing back the
        // activity.
        signUp(name, email, "secret1");
        MainActivity main = startLoggedIn(email, "secret1");
        drain();
        return main;
    }

    @Test
    public void startPromptInvitesPhoneContactsAndIsNotShownAgain() throws Exception {
        MainActivity main = start("Ana Perez", "ana@example.com");
        // Tapping Invite closes the prompt, so "Not now" is no longer found.
        find(main.drawerLayout, "Invite").performClick();
        assertNull(find(main.drawerLayout, "Not now"));
        // Three invites, one for each contact with an e-mail, in provider order; the user is
        // marked as invited.
        await(() -> user("ana@example.com").optInt("hookInvitedCount") == 3);
        assertEquals(Arrays.asList("mario@example.com", "marta@example.com", "pedro@example.com"), invited());
        assertEquals("Marta Rojas", server.table("contactInvites").get(1).optString("name"));
        assertEquals(1, user("ana@example.com").optInt("isHookInvited"));
        assertNotNull(find(main.getWindow().getDecorView(), "Thanks for inviting your neighbors!"));

        // A new login no longer shows the prompt.
        MainActivity again = startLoggedIn("ana@example.com", "secret1");
        assertNull(find(again.drawerLayout, "Invite"));
    }

    @Test
    public void notNowOnlyMarksTheUserAndTheDrawerRowAsksAgain() throws Exception {
        MainActivity main = start("Bruno Soto", "bruno@example.com");
        // "Not now" marks the user as invited without sending anything.
        find(main.drawerLayout, "Not now").performClick();
        assertNull(find(main.drawerLayout, "Invite"));
        await(() -> user("bruno@example.com").optInt("isHookInvited") == 1);
        assertTrue(invited().isEmpty());

        // The drawer row opens the prompt again, and Invite then sends the three e-mails.
        main.findViewById(R.id.menu_drawer_friend_invitation_linear).performClick();
        find(main.drawerLayout, "Invite").performClick();
        await(() -> invited().size() == 3);
    }

    @Test
    public void pickedContactsAreInvitedAndNoneChosenSendsNothing() throws Exception {
        start("Ana Perez", "ana@example.com");
        Invitation invitation = launch(Invitation.class, new Intent());
        invitation.findViewById(R.id.contacts_invitation_relative).performClick();
        ContactsInvitation pick = (ContactsInvitation) next();
        RecyclerView list = pick.findViewById(R.id.contacts_recycler);
        await(() -> list.getAdapter().getItemCount() == 3);
        ((EditFilter) pick.findViewById(R.id.edit_filter)).setText("MAR");
        assertEquals(2, list.getAdapter().getItemCount());
        pick.findViewById(R.id.select_all_button).performClick();
        ((EditFilter) pick.findViewById(R.id.edit_filter)).setText("");
        // The list holds three rows, not four, because the contact without an e-mail is not
        // listed.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.CBContact)).isChecked());
        assertFalse(((CheckBox) row(list, 2).findViewById(R.id.CBContact)).isChecked());
        pick.findViewById(R.id.continue_button).performClick();
        await(pick::isFinishing);
        // Continuing with two picked sends their invites and shows the toast.
        assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("mario@example.com", "marta@example.com"), invited());

        ContactsInvitation none = launch(ContactsInvitation.class, new Intent());
        await(() -> ((RecyclerView) none.findViewById(R.id.contacts_recycler)).getAdapter().getItemCount() == 3);
        int toasts = ShadowToast.shownToastCount();
        // Continuing with nothing picked closes the screen with no toast and no new invite.
        none.findViewById(R.id.continue_button).performClick();
        await(none::isFinishing);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(2, invited().size());
    }

    static GraphResponse graph(String raw) throws Exception {
        // GraphResponse is built through its private constructor with no request or connection,
        // carrying the raw body and its parsed JSON.
        Constructor<GraphResponse> c = GraphResponse.class.getDeclaredConstructor(GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
        c.setAccessible(true);
        return c.newInstance(null, null, raw, new JSONObject(raw));
    }

    @Test
    public void facebookFriendsPickedFromTheListAreTaggedInTheInvite() throws Exception {
        start("Ana Perez", "ana@example.com");
        Invitation invitation = launch(Invitation.class, new Intent());
        invitation.findViewById(R.id.facebook_invitation_relative).performClick();
        // Tapping the Facebook row keeps the Invitation screen open.
        assertFalse(invitation.isFinishing());

        FacebookInvitation facebook = launch(FacebookInvitation.class, new Intent());
        // A one-element array lets the anonymous helper hand back the friend ids it is given.
        String[] tags = new String[1];
        // The Graph service is out of reach: its friend list and post replies are handed to the app's callbacks.
        set(facebook, FacebookInvitation.class, "facebookUtil", new FacebookUtil(facebook, facebook.findViewById(R.id.facebook_login_button), facebook) {
            @Override
            public void getFriendList(GraphRequest.Callback callback) {
                try {
                    // Every friend has the same picture object with an empty URL; the three
                    // friends are ids 11, 12 and 13.
                    String picture = ",\"picture\":{\"data\":{\"url\":\"\"}}}";
                    callback.onCompleted(graph("{\"data\":[{\"id\":\"11\",\"name\":\"Lucia Fernandez\"" + picture
                            + ",{\"id\":\"12\",\"name\":\"Tomas Reyes\"" + picture + ",{\"id\":\"13\",\"name\":\"Luis Mora\"" + picture + "]}"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void sendInviteTaggingFriends(String friends, String message, String url, GraphRequest.Callback callback) {
                // The ids to tag are recorded, and a post id is returned to the app's callback.
                tags[0] = friends;
                try {
                    callback.onCompleted(graph("{\"id\":\"4711_1\"}"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // A login success makes the activity load the friend list through the replaced helper,
        // which is why three rows appear at once.
        facebook.onFacebookLoginSuccess(null);
        RecyclerView list = facebook.findViewById(R.id.contacts_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditFilter) facebook.findViewById(R.id.edit_filter)).setText("lu");
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        row(list, 1).performClick();
        facebook.findViewById(R.id.continue_button).performClick();
        // Picking both rows tags their ids joined by a comma; the count of invited friends, 2, is
        // then saved as metadata.
        assertEquals("11,13", tags[0]);
        assertTrue(facebook.isFinishing());
        await(() -> server.find("metadata", "key", "LOAD_INVITE_FRIENDS_BY_FACEBOOK_INVITED_FRIENDS") != null);
        assertEquals("2", server.find("metadata", "key", "LOAD_INVITE_FRIENDS_BY_FACEBOOK_INVITED_FRIENDS").getString("description"));
    }

    JSONObject network(String name, int owner) {
        // Each network gets one membership row for its owner, not a favourite, so two networks
        // leave two personalNetworkUsers rows.
        JSONObject network = server.insert("personalNetworks", ApiServer.obj("name", name, "ownerId", owner));
        server.insert("personalNetworkUsers", ApiServer.obj("personalNetworkId", network.optInt("id"), "userId", owner, "favorite", 0));
        return network;
    }

    JSONObject invitation(int to, JSONObject network, String from) {
        // An inbox row of type 0 names the network in subTitle and the sender in text, and carries
        // the network id as a string in object.
        return server.insert("inboxes", ApiServer.obj("toUserId", to, "type", 0, "subTitle", network.optString("name"), "text", from,
                "image", "", "date", ApiServer.now(), "object", "" + network.optInt("id"), "inactive", 0));
    }

    @Test
    public void personalNetworkInvitationIsAcceptedOrDiscardedInTheInbox() throws Exception {
        signUp("Carla Diaz", "carla@example.com", "secret1");
        MainActivity main = start("Ana Perez", "ana@example.com");
        int ana = user("ana@example.com").getInt("id");
        // The club's owner id is 0; only Familia Diaz belongs to Carla.
        JSONObject family = network("Familia Diaz", user("carla@example.com").getInt("id")), club = network("Club de lectura", 0);
        invitation(ana, family, "Carla Diaz");
        JSONObject discarded = invitation(ana, club, "Carla Diaz");
        main.findViewById(R.id.inbox_relative).performClick();
        Inbox inbox = (Inbox) next();
        RecyclerView rows = inbox.findViewById(R.id.RVMessages);
        await(() -> rows.getAdapter().getItemCount() == 2);
        // Row 1 holds the Familia Diaz invitation, worded from the network name and the sender.
        assertEquals("Join the network \"Familia Diaz\"", ((TextView) row(rows, 1).findViewById(R.id.title_text)).getText().toString());
        assertEquals("Carla Diaz invites you to join the network.", ((TextView) row(rows, 1).findViewById(R.id.LBText)).getText().toString());

        // Accepting shows the joined message and adds a third membership, at index 2, linking Ana
        // to Familia Diaz.
        row(rows, 1).findViewById(R.id.LLAccept).performClick();
        assertEquals("You joined the network \"Familia Diaz\"", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        await(() -> server.table("personalNetworkUsers").size() == 3);
        assertEquals(ana, server.table("personalNetworkUsers").get(2).getInt("userId"));
        assertEquals(family.getInt("id"), server.table("personalNetworkUsers").get(2).getInt("personalNetworkId"));

        // Discarding sets the club invitation inactive and adds no membership.
        row(rows, 0).findViewById(R.id.LLDiscart).performClick();
        await(() -> discarded.optInt("inactive") == 1);
        assertEquals(3, server.table("personalNetworkUsers").size());
        // After one accept and one discard the inbox list is empty.
        assertEquals(0, post("inboxes/all", "token", MainApplication.AUTHORIZATION).getJSONArray("itens").length());

        // The next start holds the network: the alert tab gives no advice, and it can be made a favourite.
        MainActivity again = startLoggedIn("ana@example.com", "secret1");
        assertEquals("Familia Diaz", MainApplication.personalNetworkVOs.get(0).getName());
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The alert tab is selected; its advice view exists but is hidden because Ana now has a
        // network.
        await(() -> again.findViewById(R.id.LLAdvise) != null);
        assertFalse(again.findViewById(R.id.LLAdvise).isShown());
        FavoriteDialog favorites = launch(FavoriteDialog.class, new Intent());
        RecyclerView list = favorites.findViewById(R.id.RVFavorite);
        assertEquals("Familia Diaz", ((TextView) row(list, 0).findViewById(R.id.private_network_name_text)).getText().toString());
        // Picking the network and accepting marks Ana's new membership row as favourite.
        row(list, 0).findViewById(R.id.container_linear).performClick();
        favorites.findViewById(R.id.LLAccept).performClick();
        await(() -> server.table("personalNetworkUsers").get(2).optInt("favorite") == 1);
    }

    @Test
    public void favouritesOfMyPersonalNetworksAreSaved() throws Exception {
        start("Ana Perez", "ana@example.com");
        int ana = user("ana@example.com").getInt("id");
        JSONObject family = network("Familia Perez", ana), club = network("Club de lectura", ana);
        // On the server the club starts as the favourite and the family does not.
        server.find("personalNetworkUsers", "personalNetworkId", club.getInt("id")).put("favorite", 1);
        PersonalNetworkVO familyVO = vo(family, 0);
        // The session's list of personal networks, as MainActivity loads it from personal-networks/all.
        MainApplication.personalNetworkVOs = new ArrayList<>(Arrays.asList(familyVO, vo(club, 1)));
        // The dialog gets the family network as JSON in the "personalNetworkVO" extra.
        FavoriteDialog dialog = launch(FavoriteDialog.class, new Intent().putExtra("personalNetworkVO", new Gson().toJson(familyVO)));
        RecyclerView list = dialog.findViewById(R.id.RVFavorite);
        assertEquals("Familia Perez", ((TextView) row(list, 0).findViewById(R.id.private_network_name_text)).getText().toString());
        // After tapping both rows the family shows as favourite; on accept the server ends with
        // the family as favourite and the club not.
        row(list, 0).findViewById(R.id.container_linear).performClick();
        row(list, 1).findViewById(R.id.container_linear).performClick();
        assertTrue(row(list, 0).findViewById(R.id.IMGFavoriteIn).isShown());
        dialog.findViewById(R.id.LLAccept).performClick();
        await(dialog::isFinishing);
        // The dialog closes with RESULT_OK and returns the favourite flag 1 under
        // "personalNetworkFavorite".
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(1, shadowOf(dialog).getResultIntent().getIntExtra("personalNetworkFavorite", -1));
        assertEquals(1, server.find("personalNetworkUsers", "personalNetworkId", family.getInt("id")).getInt("favorite"));
        assertEquals(0, server.find("personalNetworkUsers", "personalNetworkId", club.getInt("id")).getInt("favorite"));
    }

    static PersonalNetworkVO vo(JSONObject network, int favorite) {
        // Builds the session copy of a network from its server row, with the favourite flag given
        // by the caller.
        PersonalNetworkVO vo = new PersonalNetworkVO();
        vo.setId(network.optInt("id"));
        vo.setName(network.optString("name"));
        vo.setFavorite(favorite);
        return vo;
    }
}
