// Stand-in for the API's inboxes/* routes and users/send-greeting. An "inboxes" row goes to
// "toUserId" and is hidden once its "inactive" is 1 or the user has dealt with it ("read" 1); its
// other keys are those Inbox reads (type, date, subTitle, text, ...). A greeting (type 5) is active
// while its row is; "greetings" rows mirror the active ones.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

final class InboxRoutes {
    static void register(ApiServer s) {
        s.route("inboxes/all", r -> {
            JSONArray itens = new JSONArray();
            List<JSONObject> rows = s.table("inboxes");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject row = rows.get(i);
                if (row.optInt("toUserId") == r.user.optInt("id") && row.optInt("inactive") != 1 && row.optInt("read") != 1) {
                    itens.put(row);
                }
            }
            return obj("status", 1, "itens", itens);
        });
        s.route("inboxes/update", r -> {
            JSONObject row = mine(s, r);
            return row == null ? status(0) : obj("status", 1, "inbox", update(s, row, r.json("inboxVO").optInt("inactive"), 1));
        });
        s.route("inboxes/update-dismissed", r -> {
            JSONObject row = mine(s, r);
            return row == null ? status(0) : obj("status", 1, "inbox", update(s, row, 0, 0));
        });
        s.route("inboxes/update-pn-invitation", r -> {
            JSONObject row = mine(s, r), network = row == null ? null : s.find("personalNetworks", "id", row.optString("object"));
            if (network == null || row.optInt("type") != 0) {
                return status(0);
            }
            int inactive = r.json("inboxVO").optInt("inactive");
            if (inactive == 0 && InvitationRoutes.membership(s, network.optInt("id"), r.user) == null) {
                s.insert("personalNetworkUsers", obj("personalNetworkId", network.optInt("id"), "userId", r.user.optInt("id"), "favorite", 0));
            }
            return obj("status", 1, "inbox", update(s, row, inactive, 1));
        });
        s.route("users/send-greeting", r -> {
            JSONObject to = s.find("users", "id", r.intParam("toUserId"));
            int type = r.intParam("type");
            if (to == null || to.optInt("id") == r.user.optInt("id") || type != 5 && type != 6) {
                return status(0);
            }
            if (type == 6) {
                JSONObject greeting = s.find("inboxes", "id", r.intParam("inboxId"));
                if (greeting == null || greeting.optInt("type") != 5 || greeting.optInt("toUserId") != r.user.optInt("id")
                        || greeting.optInt("fromUserId") != to.optInt("id")) {
                    return status(0);
                }
                update(s, greeting, 1, 1);
            } else if (s.find("greetings", "key", r.user.optInt("id") + ">" + to.optInt("id")) != null) {
                return obj("status", 0, "hasActiveGreeting", 1);
            }
            JSONObject row = s.insert("inboxes", obj("toUserId", to.optInt("id"), "fromUserId", r.user.optInt("id"), "type", type,
                    "image", r.user.optString("image"), "date", now(), "subTitle", r.user.optString("name"),
                    "text", type == 5 ? "sent you a greeting" : "returned your greeting", "object", "", "inactive", 0));
            return obj("status", 1, "itens", new JSONArray().put(greet(s, row)));
        });
    }

    /** The user's inbox row named by the sent inboxVO, or null. */
    static JSONObject mine(ApiServer s, ApiServer.Request r) {
        JSONObject row = s.find("inboxes", "id", r.json("inboxVO").optInt("id"));
        return row != null && row.optInt("toUserId") == r.user.optInt("id") ? row : null;
    }

    static JSONObject update(ApiServer s, JSONObject row, int inactive, int read) {
        return greet(s, put(put(row, "inactive", inactive), "read", read));
    }

    /** Keeps the "greetings" row of a type-5 inbox row while the greeting is active. */
    static JSONObject greet(ApiServer s, JSONObject row) {
        s.table("greetings").removeIf(g -> g.optInt("inboxId") == row.optInt("id"));
        if (row.optInt("type") == 5 && row.optInt("inactive") != 1) {
            s.insert("greetings", obj("fromUserId", row.optInt("fromUserId"), "toUserId", row.optInt("toUserId"),
                    "inboxId", row.optInt("id"), "key", row.optInt("fromUserId") + ">" + row.optInt("toUserId")));
        }
        return row;
    }
}
