/*
 * Tests the neighbourhood feed end to end: which announces and polls it shows and how a push
 * updates it, and composing an announce with category, scope, place and picture. It also covers
 * likes and greeting those who liked, comments, launch intents, sharing and the author's profile.
 * Each test seeds users and posts through FeedBase, opens the feed as the first user, drives rows
 * fetched by position (0 is the header), and checks the server's tables, toasts and dialogs.
 */
package dalnevan.com.haus.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.places.Place;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.NotificationCenter;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.AnnounceDetailInform;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.activity.NeighborsReacted;
import dalnevan.com.haus.activity.dialogs.FacebookFeedPublication;
import dalnevan.com.haus.component.uicustom.NewAnnounce;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.view.holder.announce.NewAnnounceHolder;
import dalnevan.com.haus.view.holder.announce.PollHolder;

public class FeedTest extends FeedBase {

    @Test
    public void feedShowsTheNeighbourhoodsAnnouncesAndPollsAndReloadsOnPush() throws Exception {
        neighbours();
        // Saved into local network 2, so this user's announce stays out of the first user's feed.
        post("users/save", "userVO", "{name:'Carl Soto',email:'carl@example.com',password:'secret3'}", "localNetworkVO", "{id:2}");
        announce(token("carl@example.com", "secret3"), "Feria en Barrio Italia", 5, 1);
        announce(bob, "Perdi mi gato", 2, 1);
        // This announce has scope 0 and these users have no directionId, so it is not among the
        // two items. The sharing test sets directionId 1 and then does see such an announce.
        announce(bob, "Reunion del edificio", 5, 0);
        poll(bob, "Pintamos la reja?", 1);
        // Two items: the poll and the type 2 announce, shown with the lost-pet category.
        openFeed(2);
        assertTrue(feed.findViewHolderForAdapterPosition(0) instanceof NewAnnounceHolder);
        // The poll comes first after the header, then the announce.
        View poll = row(1);
        assertTrue(feed.getChildViewHolder(poll) instanceof PollHolder);
        assertEquals("Pintamos la reja?", text(poll, R.id.title_text));
        View inform = row(2);
        // Only the author's first name is shown.
        assertEquals("Bob", text(inform, R.id.who_say_text));
        assertEquals("Perdi mi gato", text(inform, R.id.description_text));
        assertEquals(main.getString(R.string.category_lost_pet), text(inform, R.id.category_text));
        assertFalse(main.findViewById(R.id.LLIMGWithoutAnnounce).isShown());

        // The push carries a new type 4 announce. The feed grows to the header plus three items
        // and shows it at position 1 with the loud-sound category.
        push(announce(bob, "Ruidos fuertes anoche", 4, 1));
        await(() -> feed.getAdapter().getItemCount() == 4);
        assertEquals(main.getString(R.string.category_loud_sound), text(row(1), R.id.category_text));
    }

    @Test
    public void postsAnAnnouncementWithCategoryPlaceAndPicture() throws Exception {
        neighbours();
        openFeed(0);
        // Tapping the header row opens the composer. Idling a second lets it be added to the root
        // view, from which composer() takes it.
        row(0).performClick();
        idle(1000);
        NewAnnounce composer = composer();
        EditText message = composer.findViewById(R.id.message_edit);
        // Publishing an empty message only sets the required-field error.
        composer.findViewById(R.id.new_announce_publish_button).performClick();
        assertEquals(main.getString(R.string.required_field), message.getError().toString());

        message.setText("Se perdió Toby, gato gris");
        // Tapped once, the lost-pets category is stored as typeRef 2; the checked scope switch
        // gives scope 1.
        composer.findViewById(R.id.lost_pets_category_linear).performClick();
        ((Switch) composer.findViewById(R.id.scope_switch)).setChecked(true);
        composer.findViewById(R.id.location_linear).performClick();
        // Answers the place picker the click started, with a name and address that the server then
        // stores as location and address.
        answer(main, new Intent().putExtra(Place.EXTRA_NAME, "Plaza Italia").putExtra(Place.EXTRA_ADDRESS, "Av. Providencia 1, Santiago"));
        composer.findViewById(R.id.upload_photo_linear).performClick();
        pickPicture(main);
        // With a picture attached, the photo button's label turns into the remove action.
        assertEquals(main.getString(R.string.Remove_photo), text(composer, R.id.upload_photo_text));
        composer.findViewById(R.id.new_announce_publish_button).performClick();

        // Waits until the uploaded picture is stored under this key before reading the announce
        // with id 1.
        await(() -> server.images.containsKey("announceimages/_1_1.jpg"));
        JSONObject stored = server.find("announces", "id", 1);
        assertEquals(2, stored.getInt("typeRef"));
        assertEquals(1, stored.getInt("scope"));
        assertEquals("Plaza Italia", stored.getString("location"));
        assertEquals("Av. Providencia 1, Santiago", stored.getString("address"));
        assertEquals(main.getString(R.string.Announce_post_successfully), ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time pass before the feed shows the new announce at position 1.
        idle(2000);
        await(() -> feed.getAdapter().getItemCount() == 2);
        View posted = row(1);
        assertEquals("Se perdió Toby, gato gris", text(posted, R.id.description_text));
        assertEquals(main.getString(R.string.category_lost_pet), text(posted, R.id.category_text));
        assertTrue(posted.findViewById(R.id.announce_image).isShown());

        // The second user, logged in on a new main screen, gets the same announce in their feed.
        RecyclerView bobsFeed = startLoggedIn("bob@example.com", "secret2").findViewById(R.id.RVAnnounces);
        await(() -> bobsFeed.getAdapter().getItemCount() == 2);
        assertEquals("Se perdió Toby, gato gris", text(row(bobsFeed, 1), R.id.description_text));
    }

    @Test
    public void likesUnlikesAndGreetsWhoReacted() throws Exception {
        neighbours();
        signUp("Carla Rojas", "carla@example.com", "secret3");
        JSONObject lost = announce(bob, "Perdi mi gato", 2, 1);
        String id = "" + lost.getInt("id");
        // A like by the third user, so the first user starts with a count of 1.
        post("announces/update-like", "action", "add", "announceId", id, "token", token("carla@example.com", "secret3"));
        openFeed(1);
        View row = row(1);
        assertEquals("(1)", text(row, R.id.love_text));
        row.findViewById(R.id.love_linear).performClick();
        // After a local like the count text ends with a space, unlike the "(1)" loaded from the
        // server at the end of the test.
        assertEquals("(2) ", text(row, R.id.love_text));
        await(() -> server.table("announceLikes").size() == 2);

        row.findViewById(R.id.likes_linear).performClick();
        // The likes area opens the list of who reacted. Its adapter is set later, hence the null
        // check.
        Activity reacted = opened(NeighborsReacted.class);
        RecyclerView neighbours = reacted.findViewById(R.id.RVNeighbors);
        await(() -> neighbours.getAdapter() != null && neighbours.getAdapter().getItemCount() == 2);
        View carla = row(neighbours, 0);
        assertEquals("Carla Rojas", text(carla, R.id.LBNeighborName));
        // The second liker is the viewing user, whose row has no greet button.
        assertFalse(row(neighbours, 1).findViewById(R.id.BTGreet).isShown());
        // Greeting asks for confirmation, which the next line accepts.
        carla.findViewById(R.id.BTGreet).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reacted.getString(R.string.dialog_greet_sent_title)));
        // A type 5 greeting entry is stored for user id 3, the third user signed up in this test.
        assertEquals(5, server.find("inboxes", "toUserId", 3).getInt("type"));

        // Tapping again removes the like, and the push then refreshes the row to the server's
        // count.
        row.findViewById(R.id.love_linear).performClick();
        await(() -> server.table("announceLikes").size() == 1);
        push(lost);
        await(() -> text(row(1), R.id.love_text).equals("(1)"));
    }

    @Test
    public void opensAnAnnouncementAndComments() throws Exception {
        neighbours();
        int id = announce(bob, "Perdi mi gato", 2, 1).getInt("id");
        JSONObject comment = new JSONObject().put("announceId", id).put("message", "Es negro");
        post("announces/new-comment", "announceCommentVO", comment.toString(), "token", bob);
        openFeed(1);
        row(1).performClick();
        AnnounceDetailInform detail = opened(AnnounceDetailInform.class);
        RecyclerView comments = detail.findViewById(R.id.comments_recycler);
        // The announce itself at position 0, then the seeded comment.
        await(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("Perdi mi gato", text(row(comments, 0), R.id.description_text));
        assertEquals("Bob Diaz:", text(row(comments, 1), R.id.who_say_text));

        EditText input = detail.findViewById(R.id.message_edit);
        input.setText("   ");
        detail.findViewById(R.id.send_linear).performClick();
        // A spaces-only comment is not sent: no progress view tagged mainProgress is added.
        assertNull(detail.findViewById(R.id.haus_relative).findViewWithTag("mainProgress"));
        input.setText("Lo vi en la plaza, ¿es él?");
        detail.findViewById(R.id.send_linear).performClick();
        // The new comment appears as a third row, the input is cleared and the server holds two
        // comments.
        await(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("Lo vi en la plaza, ¿es él?", text(row(comments, 2), R.id.LBMessage));
        assertEquals("", input.getText().toString());
        assertEquals(2, server.table("announceComments").size());
    }

    @Test
    public void aPushToTheAnnouncePageOpensTheAnnounce() throws Exception {
        neighbours();
        int id = announce(bob, "Perdi mi gato", 2, 1).getInt("id");
        openFeed(1);
        // The announce-page flag and the announce id as a string make the main screen open that
        // announce's detail.
        launch(MainActivity.class, new Intent().putExtra(IntentActionsConst.TO_ANNOUNCE_PAGE, true)
                .putExtra(IntentActionsConst.ACTION_LEVEL, "" + id));
        AnnounceDetailInform detail = opened(AnnounceDetailInform.class);
        assertEquals("Perdi mi gato", text(row(detail.findViewById(R.id.comments_recycler), 0), R.id.description_text));
    }

    @Test
    public void sharesCommunityAnnouncesBySheetAndOthersThroughTheFacebookDialog() throws Exception {
        neighbours();
        // Gives every user directionId 1, so the scope 0 announce also shows and the feed has two
        // items.
        for (JSONObject user : server.table("users")) {
            user.put("directionId", 1);
        }
        announce(bob, "Perdi mi gato", 2, 1);
        announce(bob, "Reunion del edificio", 5, 0);
        openFeed(2);
        // Row 2 is the older, scope 1 announce. Its share starts a chooser whose inner intent text
        // is the description followed by " ... " and a suffix.
        row(2).findViewById(R.id.share_linear).performClick();
        Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertEquals("Perdi mi gato ... Haus", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Row 1, the scope 0 announce, opens the asserted dialog class instead of a chooser.
        row(1).findViewById(R.id.share_linear).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FacebookFeedPublication);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAuthorsPictureOpensTheirProfile() throws Exception {
        neighbours();
        announce(bob, "Perdi mi gato", 2, 1);
        openFeed(1);
        row(1).findViewById(R.id.user_image).performClick();
        Activity profile = opened(NeighborhoodNeighborProfile.class);
        assertTrue(shows(profile.getWindow().getDecorView(), "Bob Diaz"));
    }

    @Test
    public void aCategoryTappedTwiceIsDroppedAndASpacesOnlyMessageIsPosted() throws Exception {
        neighbours();
        openFeed(0);
        // Opens the composer through MainActivity's method instead of the header row.
        main.showNewAnnounceScreen();
        idle(1000);
        NewAnnounce composer = composer();
        ((EditText) composer.findViewById(R.id.message_edit)).setText("   ");
        // Tapping the same category twice deselects it, which is stored below as typeRef 0.
        composer.findViewById(R.id.garbage_category_linear).performClick();
        composer.findViewById(R.id.garbage_category_linear).performClick();
        // Its picture is refused by the server: that is reported, not passed off as posted.
        server.route("announces/set-image", r -> { throw new IllegalStateException("server down"); });
        composer.findViewById(R.id.upload_photo_linear).performClick();
        pickPicture(main);
        // The scope switch is never touched, so scope is 0. The spaces-only message is accepted
        // here, unlike the empty one in the posting test.
        composer.findViewById(R.id.new_announce_publish_button).performClick();
        await(() -> server.table("announces").size() == 1);
        assertEquals(0, server.find("announces", "id", 1).getInt("typeRef"));
        assertEquals(0, server.find("announces", "id", 1).getInt("scope"));
        // The announce row is stored even though the picture upload failed, and the failure shows
        // up as the unknown-error toast.
        await(() -> main.getString(R.string.error_unknown).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The push the server sends when an announce changes. */
    private void push(JSONObject announce) throws Exception {
        // Same shape as the chat push: subTitle names the event, and message is a JSON string with
        // the announce in itens.
        Map<String, String> data = new HashMap<>();
        data.put("subTitle", "announce_changed");
        data.put("message", new JSONObject().put("itens", new JSONArray().put(announce)).toString());
        new NotificationCenter(main, data);
    }

    private NewAnnounce composer() {
        ViewGroup root = main.findViewById(R.id.haus_relative);
        // Relies on the composer being the root's last child, added on top when it opens. Any
        // other view there fails the cast.
        return (NewAnnounce) root.getChildAt(root.getChildCount() - 1);
    }
}
