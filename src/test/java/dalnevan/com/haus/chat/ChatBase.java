/*
 * Helpers shared by the chat tests. Some seed the fake server through its tables and routes:
 * sign-up, a home with a house number, login tokens, group messages and group lists. Others drive
 * the app's views. Tests seed data first, then start the app and read recycler rows through row,
 * which lays a list out itself so that its holders exist.
 */
package dalnevan.com.haus.chat;


import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;

import apiserver.ApiServer;
import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.Chat;

/** Ana and Carla live in building 1 (private network 1); Bruno only shares the neighbourhood. */
abstract class ChatBase extends AppTestBase {

    JSONObject user(String email) {
        return server.find("users", "email", email);
    }

    /**
     * Signs up with the fixed password secret1, which token relies on. With a house such as "402",
     * it stores a userDirections row and sets directionId 1 and that row's id on the returned user
     * object. With null, the user gets no home.
     */
    JSONObject person(String name, String email, String house) throws Exception {
        signUp(name, email, "secret1");
        JSONObject user = user(email);
        if (house != null) {
            JSONObject home = server.insert("userDirections", ApiServer.obj("userId", user.optInt("id"), "numberOfHouse", house));
            user.put("directionId", 1).put("userDirectionId", home.optInt("id"));
        }
        return user;
    }

    String token(String email) throws Exception {
        JSONObject vo = new JSONObject().put("email", email).put("password", "secret1");
        return post("users/login", "userVO", vo.toString()).getJSONObject("user").getString("accessToken");
    }

    /**
     * Posts to messages/save with the group id as receptorId and returns the first element of the
     * reply's itens array.
     */
    JSONObject say(String token, int groupId, String text) throws Exception {
        JSONObject vo = new JSONObject().put("receptorId", groupId).put("message", text);
        return post("messages/save", "messageVO", vo.toString(), "token", token).getJSONArray("itens").getJSONObject(0);
    }

    JSONArray groups(String token) throws Exception {
        return post("groups/all", "token", token).getJSONArray("itens");
    }

    /**
     * Measures the list exactly 1080 wide and at most 1920 tall, then lays it out, so holders are
     * bound without a real screen. A position outside what fits has no holder, and the final
     * dereference throws.
     */
    static View row(RecyclerView list, int position) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView groupList(MainActivity main, int rows) {
        RecyclerView list = main.findViewById(R.id.groups_recycler);
        // Waits for exactly rows items, not at least that many.
        await(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    static void send(Chat chat, EditText box, String text) {
        box.setText(text);
        // Sends only an ACTION_UP event at (0,0), with no preceding down, straight to the send
        // view.
        chat.findViewById(R.id.send_linear).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
