/*
 * Exercises the chat features end to end against the fake server: the chat tab's list of groups
 * and private chats, creating a group, sending in a group chat, opening a chat from a launch
 * intent, and direct messages started from a profile. Each test seeds users, groups and messages
 * through the ChatBase helpers, then starts the app logged in and drives its views. It then checks
 * both the rendered rows and what the server stored or returns to another user's token.
 */
package dalnevan.com.haus.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.NotificationCenter;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.Chat;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.activity.NewChat;
import dalnevan.com.haus.activity.NewMessage;

public class ChatTest extends ChatBase {

    @Test
    public void chatTabListsGroupsAndPrivateChatsAndReloads() throws Exception {
        person("Ana Perez", "ana@example.com", "402");
        person("Carla Diaz", "carla@example.com", "501");
        // No house here, so this user has no home row and shares no private network with the other
        // two.
        person("Bruno Soto", "bruno@example.com", null);
        String carla = token("carla@example.com");
        // The second user creates the group. Its id is read from the reply's group object and
        // reused for every later message.
        int group = post("groups/create", "groupVO", "{\"name\":\"Vecinos\"}", "token", carla).getJSONObject("group").getInt("groupId");
        say(carla, group, "Hola a todos");
        // A direct message goes to messages/direct-user with the recipient's user id as
        // receptorId, unlike say, which passes a group id.
        JSONObject direct = new JSONObject().put("receptorId", user("ana@example.com").getInt("id")).put("message", "Soy Bruno");
        post("messages/direct-user", "messageVO", direct.toString(), "token", token("bruno@example.com"));

        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        // Two rows: the group first, then the private chat, which is why positions 0 and 1 are
        // used below.
        RecyclerView list = groupList(main, 2);
        View vecinos = row(list, 0), bruno = row(list, 1);
        // Group rows get a "# " prefix, while the private chat row shows the other user's name
        // bare.
        assertEquals("# Vecinos", text(vecinos, R.id.group_name_text));
        // One unread message so far: the one sent above.
        assertEquals("1", text(vecinos, R.id.waiting_messages_text));
        assertEquals("Hola a todos", text(vecinos, R.id.last_message_emoji_text));
        assertEquals("Bruno Soto", text(bruno, R.id.group_name_text));
        assertEquals("Soy Bruno", text(bruno, R.id.last_message_emoji_text));
        assertTrue(bruno.findViewById(R.id.profile_image).isShown());

        // Sent on the server only. The running app shows it after the refresh below, which raises
        // the unread count from 1 to 2.
        say(carla, group, "Reunion el lunes");
        SwipeRefreshLayout swipe = main.findViewById(R.id.groups_swipe);
        // No swipe gesture is simulated. The listener is read from SwipeRefreshLayout's private
        // mListener field by reflection and its onRefresh is called directly, so this breaks if
        // that field is renamed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> "2".equals(text(row(list, 0), R.id.waiting_messages_text)));

        // The push of a new group message, as the message service hands it to the app.
        Map<String, String> push = new HashMap<>();
        push.put("subTitle", "group_message");
        // The payload is a JSON string whose itens array holds the message as the server saved it,
        // the same shape say reads its reply from.
        push.put("message", new JSONObject().put("itens", new JSONArray().put(say(carla, group, "Traigan sillas"))).toString());
        new NotificationCenter(main, push);
        // The third message brings the unread count to 3, and the last-message text follows the
        // push.
        await(() -> "3".equals(text(row(list, 0), R.id.waiting_messages_text)));
        assertEquals("Traigan sillas", text(row(list, 0), R.id.last_message_emoji_text));
    }

    @Test
    public void newChatCreatesGroupOfThePrivateNetwork() throws Exception {
        person("Ana Perez", "ana@example.com", "402");
        person("Carla Diaz", "carla@example.com", "501");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        drain();
        main.findViewById(R.id.new_chat_float).performClick();
        NewChat newChat = (NewChat) next();
        EditText name = newChat.findViewById(R.id.name_edit);
        // A name of spaces only counts as empty: the field shows the error and no group row is
        // stored.
        name.setText("   ");
        newChat.findViewById(R.id.continue_button).performClick();
        assertEquals("Required field", String.valueOf(name.getError()));
        assertTrue(server.table("groups").isEmpty());

        name.setText("Junta de vecinos");
        // Toggles the lock before continuing; the last assertion reads it back as locked 1.
        newChat.findViewById(R.id.LLLockUnlock).performClick();
        newChat.findViewById(R.id.continue_button).performClick();
        MainActivity back = nextUntil(MainActivity.class);
        assertTrue(newChat.isFinishing());
        // After the new-chat screen finishes, the app lands on tab index 1.
        await(() -> ((TabLayout) back.findViewById(R.id.tabLayout)).getSelectedTabPosition() == 1);
        assertEquals("# Junta de vecinos", text(row(groupList(back, 1), 0), R.id.group_name_text));
        // The second user, whose home also got directionId 1, sees the new group in their own
        // groups/all list.
        assertEquals("Junta de vecinos", groups(token("carla@example.com")).getJSONObject(0).getString("name"));
        // The lock chosen makes it a private group.
        assertEquals(1, groups(token("carla@example.com")).getJSONObject(0).getInt("locked"));
    }

    @Test
    public void messageSentInChatReachesOtherMembers() throws Exception {
        person("Ana Perez", "ana@example.com", "402");
        person("Carla Diaz", "carla@example.com", "501");
        String carla = token("carla@example.com");
        int group = post("groups/create", "groupVO", "{\"name\":\"Vecinos\"}", "token", carla).getJSONObject("group").getInt("groupId");
        say(carla, group, "Hola a todos");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        View vecinos = row(groupList(main, 1), 0);
        drain();
        vecinos.performClick();
        Chat chat = (Chat) next();
        RecyclerView messages = chat.findViewById(R.id.chats_recycler);
        // Only the one message seeded above.
        await(() -> messages.getAdapter().getItemCount() == 1);
        assertTrue(shows(chat.getWindow().getDecorView(), "Vecinos"));
        // Another user's message is labelled with the sender's name and a colon.
        assertEquals("Carla Diaz:", text(row(messages, 0), R.id.who_say_text));

        EditText box = chat.findViewById(R.id.message_edit);
        // Spaces only, so nothing is added to the list.
        send(chat, box, "   ");
        assertEquals(1, messages.getAdapter().getItemCount());
        box.setText("Y el sábado también");
        // Enter is sent as a down and then an up key event. The list grows to 2 at once, before
        // the server stores the message, which the await below waits for.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, messages.getAdapter().getItemCount());
        // The sender's own message text is read from a view with id message_edit, whereas the
        // receiving side reads message_emoji_text.
        assertEquals("Y el sábado también", text(row(messages, 1), R.id.message_edit));
        await(() -> server.table("messages").size() == 2);
        assertEquals("", box.getText().toString());

        // The server adds the sender's name and house number to each message; index 1 is the one
        // just sent.
        JSONArray carlaSees = post("groups/messages", "groupVO", "{\"groupId\":" + group + "}", "token", carla).getJSONArray("itens");
        assertEquals("Ana Perez", carlaSees.getJSONObject(1).getString("name"));
        assertEquals("402", carlaSees.getJSONObject(1).getString("numberOfHouse"));
        // The sender's own message does not count as unread for them.
        assertEquals(0, groups(token("ana@example.com")).getJSONObject(0).getInt("unreadMessages"));

        // Carla reads it as typed, in her chat tab and in the chat.
        View carlasRow = row(groupList(startLoggedIn("carla@example.com", "secret1"), 1), 0);
        assertEquals("Y el sábado también", text(carlasRow, R.id.last_message_emoji_text));
        drain();
        carlasRow.performClick();
        RecyclerView carlasChat = ((Chat) next()).findViewById(R.id.chats_recycler);
        await(() -> carlasChat.getAdapter().getItemCount() == 2);
        assertEquals("Y el sábado también", text(row(carlasChat, 1), R.id.message_emoji_text));
    }

    @Test
    public void pushToGroupPageOpensTheChatOfAGroupTheUserBelongsTo() throws Exception {
        person("Ana Perez", "ana@example.com", "402");
        person("Bruno Soto", "bruno@example.com", null);
        // Created by the user with a house; the other user has none and is not a member.
        int group = post("groups/create", "groupVO", "{\"name\":\"Vecinos\"}", "token", token("ana@example.com")).getJSONObject("group").getInt("groupId");
        String bruno = token("bruno@example.com");
        // Looking up the group, posting to it and creating a group each answer status 0 for the
        // user without a house.
        assertEquals(0, post("groups/one", "groupId", "" + group, "token", bruno).getInt("status"));
        assertEquals(0, post("messages/save", "messageVO", "{\"receptorId\":" + group + ",\"message\":\"x\"}", "token", bruno).getInt("status"));
        assertEquals(0, post("groups/create", "groupVO", "{\"name\":\"Mi grupo\"}", "token", bruno).getInt("status"));

        startLoggedIn("ana@example.com", "secret1");
        drain();
        // Relaunching with toGroupPage set and the group id as the actionLevel string makes the
        // app open that group's chat and select tab 1.
        MainActivity main = launch(MainActivity.class, new android.content.Intent().putExtra("toGroupPage", true).putExtra("actionLevel", "" + group));
        Chat chat = nextUntil(Chat.class);
        assertTrue(shows(chat.getWindow().getDecorView(), "Vecinos"));
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Test
    public void directMessageFromProfileShowsAsPrivateChatForBoth() throws Exception {
        // Neither user has a house.
        person("Ana Perez", "ana@example.com", null);
        JSONObject bruno = person("Bruno Soto", "bruno@example.com", null);
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        // Without a house, the new-chat button is GONE, not merely invisible.
        assertEquals(View.GONE, main.findViewById(R.id.new_chat_float).getVisibility());
        drain();
        // Opens the second user's profile through the application's static entry point rather than
        // a list tap.
        MainApplication.getNeighborDataAndShowProfile(bruno.getInt("id"));
        NeighborhoodNeighborProfile profile = (NeighborhoodNeighborProfile) next();
        profile.findViewById(R.id.LLMessage).performClick();
        NewMessage write = (NewMessage) next();
        assertTrue(shows(write.getWindow().getDecorView(), "Bruno Soto"));
        EditText text = write.findViewById(R.id.message_edit);
        // A single space is refused like an empty message, and nothing reaches the messages table.
        text.setText(" ");
        write.findViewById(R.id.send_linear).performClick();
        assertEquals("Required field", String.valueOf(text.getError()));
        assertTrue(server.table("messages").isEmpty());

        text.setText("Hola Bruno, ¿te sobra una escalera?");
        write.findViewById(R.id.send_linear).performClick();
        MainActivity back = nextUntil(MainActivity.class);
        // Exactly one row: the new private chat, which the sender sees under the recipient's name.
        View row = row(groupList(back, 1), 0);
        assertEquals("Bruno Soto", text(row, R.id.group_name_text));
        assertEquals("Hola Bruno, ¿te sobra una escalera?", text(row, R.id.last_message_emoji_text));

        JSONObject brunoSees = groups(token("bruno@example.com")).getJSONObject(0);
        // From the recipient's side the chat has type 1, is named after the sender, carries the
        // sender's id as directUserId and has one unread message.
        assertEquals(1, brunoSees.getInt("type"));
        assertEquals("Ana Perez", brunoSees.getString("name"));
        assertEquals(user("ana@example.com").getInt("id"), brunoSees.getInt("directUserId"));
        assertEquals(1, brunoSees.getInt("unreadMessages"));
        // The direct message also leaves an inbox entry of type 9 for the recipient.
        assertEquals(9, server.find("inboxes", "toUserId", bruno.getInt("id")).getInt("type"));
    }
}
