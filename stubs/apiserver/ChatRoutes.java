// Stand-in for the API's chat routes (groups/*, messages/*). A "groups" row of type 0 belongs to a
// private network ("directionId") and all its neighbours; one of type 1 is a private chat of the two
// "members". "messages" rows go to "toGroupId"; "groupReads" keep each user's last read message.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

/**
 * Registers the chat routes, each of which needs a logged-in user, over the groups, messages and
 * groupReads tables. member decides access: a two-person chat (type 1) admits the two ids in its
 * members array, and any other group admits the users who share its non-zero directionId. Each
 * user's groupReads row, created by read the first time it is needed, holds the last message id
 * they have seen; saving a message or listing a group's messages moves it forward, and result
 * counts as unread the messages from others past it. A direct message reuses the last matching
 * type-1 chat between the two users or creates one, and also adds an inboxes row for the receiver
 * that carries the URL-encoded group as the receiver sees it.
 */
final class ChatRoutes {
    static void register(ApiServer s) {
        s.route("groups/all", r -> {
            JSONArray itens = new JSONArray();
            for (JSONObject group : s.table("groups")) {
                if (member(group, r.user)) {
                    itens.put(result(s, group, r.user));
                }
            }
            return obj("status", 1, "itens", itens);
        });
        s.route("groups/create", r -> {
            String name = r.json("groupVO").optString("name").trim();
            if (name.isEmpty() || r.user.optInt("directionId") == 0) {
                return obj("status", 0, "message", "a name and a private network are required");
            }
            JSONObject group = s.insert("groups", obj("name", name, "ownerId", r.user.optInt("id"), "type", 0,
                    "locked", r.json("groupVO").optInt("locked"), "directionId", r.user.optInt("directionId"), "image", "", "dateCreated", now()));
            return obj("status", 1, "group", result(s, group, r.user));
        });
        s.route("groups/one", r -> {
            JSONObject group = s.find("groups", "id", r.intParam("groupId"));
            if (group == null || !member(group, r.user)) {
                return status(0);
            }
            JSONObject g = result(s, group, r.user);
            return obj("status", 1, "group", put(g, "isOwner", group.optInt("ownerId") == r.user.optInt("id") ? 1 : 0));
        });
        s.route("groups/messages", r -> {
            JSONObject group = s.find("groups", "id", r.json("groupVO").optInt("groupId"));
            JSONArray itens = new JSONArray();
            if (group == null || !member(group, r.user)) {
                return obj("status", 0, "itens", itens);
            }
            for (JSONObject m : s.table("messages")) {
                if (m.optInt("toGroupId") == group.optInt("id")) {
                    itens.put(message(s, m));
                    put(read(s, group, r.user), "lastMessageId", m.optInt("id"));
                }
            }
            return obj("status", 1, "itens", itens);
        });
        s.route("groups/silent-info", r -> {
            JSONObject group = s.find("groups", "id", r.intParam("groupId"));
            return group == null || !member(group, r.user) ? status(0) : obj("status", 1, "silentType", read(s, group, r.user).optInt("silentType"));
        });
        s.route("messages/save", r -> {
            JSONObject vo = r.json("messageVO"), group = s.find("groups", "id", vo.optInt("receptorId"));
            if (group == null || !member(group, r.user) || blank(vo)) {
                return status(0);
            }
            return obj("status", 1, "itens", new JSONArray().put(save(s, group, r.user, vo)));
        });
        s.route("messages/direct-user", r -> {
            JSONObject vo = r.json("messageVO"), other = s.find("users", "id", vo.optInt("receptorId"));
            if (other == null || other.optInt("id") == r.user.optInt("id") || blank(vo)) {
                return status(0);
            }
            JSONObject group = null;
            for (JSONObject g : s.table("groups")) {
                group = g.optInt("type") == 1 && member(g, r.user) && member(g, other) ? g : group;
            }
            if (group == null) {
                group = s.insert("groups", obj("name", "", "ownerId", r.user.optInt("id"), "type", 1, "image", "",
                        "members", new JSONArray().put(r.user.optInt("id")).put(other.optInt("id")), "dateCreated", now()));
            }
            JSONObject m = save(s, group, r.user, vo);
            s.insert("inboxes", obj("toUserId", other.optInt("id"), "fromUserId", r.user.optInt("id"), "type", 9,
                    "image", r.user.optString("image"), "date", now(), "subTitle", r.user.optString("name"), "text", m.optString("message"),
                    "object", URLEncoder.encode(result(s, group, other).toString(), "UTF-8"), "inactive", 0));
            return obj("status", 1, "group", result(s, group, r.user), "itens", new JSONArray().put(m));
        });
    }

    /** Whether the HTML message has nothing but tags and white space. */
    static boolean blank(JSONObject vo) {
        return vo.optString("message").replaceAll("<[^>]*>|&nbsp;", "").trim().isEmpty();
    }

    static boolean member(JSONObject group, JSONObject user) {
        if (group.optInt("type") == 1) {
            JSONArray members = group.optJSONArray("members");
            return members.optInt(0) == user.optInt("id") || members.optInt(1) == user.optInt("id");
        }
        return user.optInt("directionId") != 0 && user.optInt("directionId") == group.optInt("directionId");
    }

    /** The user's "groupReads" row of the group, made at first use. */
    static JSONObject read(ApiServer s, JSONObject group, JSONObject user) {
        for (JSONObject row : s.table("groupReads")) {
            if (row.optInt("groupId") == group.optInt("id") && row.optInt("userId") == user.optInt("id")) {
                return row;
            }
        }
        return s.insert("groupReads", obj("groupId", group.optInt("id"), "userId", user.optInt("id"), "lastMessageId", 0, "silentType", 0));
    }

    static JSONObject save(ApiServer s, JSONObject group, JSONObject user, JSONObject vo) {
        JSONObject home = s.find("userDirections", "id", user.optInt("userDirectionId"));
        String date = now();
        JSONObject m = s.insert("messages", obj("toGroupId", group.optInt("id"), "fromUserId", user.optInt("id"),
                "name", user.optString("name"), "numberOfHouse", home == null ? "" : home.optString("numberOfHouse"),
                "directionId", user.optInt("directionId"), "message", vo.optString("message"), "type", group.optInt("type"),
                "date", date, "dateTime", date, "timeInfo", date.substring(11, 16)));
        put(read(s, group, user), "lastMessageId", m.optInt("id"));
        return message(s, m);
    }

    /** A message as Chat reads it, with its sender's picture (inactive once the sender is gone). */
    static JSONObject message(ApiServer s, JSONObject m) {
        JSONObject from = s.find("users", "id", m.optInt("fromUserId"));
        return put(put(ApiServer.copy(m), "image", from == null ? "" : from.optString("image")), "inactive", from == null ? 1 : 0);
    }

    /** A group as the user sees it in the chat tab (GroupResultVO keys); a private chat takes the other's name and picture. */
    static JSONObject result(ApiServer s, JSONObject group, JSONObject user) {
        JSONObject last = null, owner = s.find("users", "id", group.optInt("ownerId")), other = null;
        int unread = 0, lastRead = read(s, group, user).optInt("lastMessageId");
        for (JSONObject m : s.table("messages")) {
            if (m.optInt("toGroupId") == group.optInt("id")) {
                last = m;
                unread += m.optInt("id") > lastRead && m.optInt("fromUserId") != user.optInt("id") ? 1 : 0;
            }
        }
        if (group.optInt("type") == 1) {
            JSONArray members = group.optJSONArray("members");
            other = s.find("users", "id", members.optInt(members.optInt(0) == user.optInt("id") ? 1 : 0));
        }
        return obj("groupId", group.optInt("id"), "ownerUserId", group.optInt("ownerId"),
                "ownerUserName", owner == null ? "" : owner.optString("name"), "locked", group.optInt("locked"), "type", group.optInt("type"),
                "name", other == null ? group.optString("name") : other.optString("name"),
                "image", other == null ? group.optString("image") : other.optString("image"),
                "directUserId", other == null ? 0 : other.optInt("id"), "unreadMessages", unread,
                "silentType", read(s, group, user).optInt("silentType"),
                "dateLastActivity", last == null ? group.optString("dateCreated") : last.optString("date"),
                "lastMessage", last == null ? "" : last.optString("message"), "lastMessageDate", last == null ? "" : last.optString("timeInfo"));
    }
}
