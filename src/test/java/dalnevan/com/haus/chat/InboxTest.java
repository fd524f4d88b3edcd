/*
 * Tests the inbox screen: a greeting row that can be returned, a notice that can be swiped away
 * and brought back with Undo, and a direct-message row that opens the private chat. Entries are
 * seeded directly into the server's inboxes table, or through users/send-greeting and
 * messages/direct-user. The test then drives the Inbox activity and checks the inboxes rows' type,
 * inactive and read values.
 */
package dalnevan.com.haus.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.Chat;
import dalnevan.com.haus.activity.Inbox;

public class InboxTest extends ChatBase {

    /**
     * Sends every id as a string parameter and returns the reply's status as text, or an empty
     * string if the reply has none.
     */
    String greet(String token, int from, int to, int type, int inboxId) throws Exception {
        return post("users/send-greeting", "fromUserId", "" + from, "toUserId", "" + to, "type", "" + type, "inboxId", "" + inboxId, "token", token)
                .optString("status");
    }

    @Test
    public void inboxReturnsGreetingsAndSwipedRowsComeBackWithUndo() throws Exception {
        int ana = person("Ana Perez", "ana@example.com", "402").getInt("id");
        int carla = person("Carla Diaz", "carla@example.com", "501").getInt("id");
        // A notice inserted straight into the table with fromUserId 0. Later steps poll this same
        // object's inactive value to see the server's changes.
        JSONObject notice = server.insert("inboxes", ApiServer.obj("toUserId", ana, "fromUserId", 0, "type", 1, "subTitle", "Bienvenida",
                "text", "Ya eres parte del barrio", "date", ApiServer.now(), "object", "", "inactive", 0));
        // A type 5 greeting from the second user to the first, with inboxId 0.
        greet(token("carla@example.com"), carla, ana, 5, 0);
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        // The filled inbox icon signals the entries seeded above.
        await(() -> main.findViewById(R.id.IMGInboxFill).isShown());
        drain();
        main.findViewById(R.id.inbox_relative).performClick();
        Inbox inbox = (Inbox) next();
        RecyclerView rows = inbox.findViewById(R.id.RVMessages);
        // Two rows: the greeting first and the notice second.
        await(() -> rows.getAdapter().getItemCount() == 2);
        View greeting = row(rows, 0);
        assertEquals("Carla Diaz", text(greeting, R.id.title_text));
        assertEquals("sent you a greeting", text(greeting, R.id.LBText));

        View returnGreeting = greeting.findViewById(R.id.LLReturnGreeting);
        returnGreeting.performClick();
        // A quick second tap lands while the row is still going out and touches no other row.
        returnGreeting.performClick();
        assertEquals(inbox.getString(R.string.dialog_resend_greet), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // Returning the greeting stores a type 6 entry going the other way and marks the original
        // type 5 entry inactive, so only the notice row stays.
        await(() -> server.find("inboxes", "type", 6) != null);
        JSONObject returned = server.find("inboxes", "type", 6);
        assertEquals(carla, returned.getInt("toUserId"));
        assertEquals(ana, returned.getInt("fromUserId"));
        assertEquals(1, server.find("inboxes", "type", 5).getInt("inactive"));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Bienvenida", text(row(rows, 0), R.id.title_text));

        // Calls the activity's swipe callback directly instead of dragging. The row leaves the
        // adapter at once, and the server then marks the notice inactive.
        inbox.simpleItemTouchCallback.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(0, rows.getAdapter().getItemCount());
        await(() -> notice.optInt("inactive") == 1);
        // Undo is found by its text in the window; clicking it restores both the row and inactive
        // 0.
        await(() -> find(inbox.getWindow().getDecorView(), "Undo") != null);
        find(inbox.getWindow().getDecorView(), "Undo").performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        await(() -> notice.optInt("inactive") == 0);

        inbox.simpleItemTouchCallback.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        await(() -> notice.optInt("inactive") == 1);
        // After the second swipe, a fresh main screen shows the empty inbox icon rather than the
        // filled one, since no active entry is left.
        MainActivity again = launch(MainActivity.class, new Intent());
        await(() -> again.findViewById(R.id.IMGInbox).isShown());
        assertFalse(again.findViewById(R.id.IMGInboxFill).isShown());
    }

    @Test
    public void messageRowOfTheInboxOpensThePrivateChat() throws Exception {
        int ana = person("Ana Perez", "ana@example.com", null).getInt("id");
        person("Bruno Soto", "bruno@example.com", null);
        post("messages/direct-user", "messageVO", "{\"receptorId\":" + ana + ",\"message\":\"Hola Ana\"}", "token", token("bruno@example.com"));
        startLoggedIn("ana@example.com", "secret1");
        drain();
        // Inbox is launched directly rather than through the main screen's inbox button.
        Inbox inbox = launch(Inbox.class, new Intent());
        RecyclerView rows = inbox.findViewById(R.id.RVMessages);
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Hola Ana", text(row(rows, 0), R.id.LBText));
        // The respond action opens the chat with the sender, and opening it sets read to 1 on the
        // type 9 entry.
        row(rows, 0).findViewById(R.id.LLRespond).performClick();
        Chat chat = (Chat) next();
        RecyclerView messages = chat.findViewById(R.id.chats_recycler);
        await(() -> messages.getAdapter().getItemCount() == 1);
        assertTrue(shows(chat.getWindow().getDecorView(), "Bruno Soto"));
        await(() -> server.find("inboxes", "type", 9).optInt("read") == 1);
    }
}
