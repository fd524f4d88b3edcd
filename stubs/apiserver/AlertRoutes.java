// Stand-in for the API's alerts/* routes. An "alerts" row is active while its "closed" is 0; it
// belongs to a private network ("directionId") and a neighbourhood ("localNetworkId"). The pushes
// the real server sends through Firebase are kept in table "pushes" (toUserId, token, subTitle,
// message), the data a device would receive.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

final class AlertRoutes {
    static void register(ApiServer s) {
        s.route("alerts/active", r -> {
            JSONObject alert = active(s, r.user);
            return obj("status", 1, "itens", alert == null ? new JSONArray() : new JSONArray().put(alert));
        });
        s.route("alerts/create", r -> {
            if (!Arrays.asList("main", "police", "medic", "fire", "test").contains(r.param("type"))) {
                return obj("status", 0, "message", "unknown alert type");
            }
            JSONObject u = r.user, direction = s.find("directions", "id", u.optInt("directionId"));
            JSONObject userDirection = s.find("userDirections", "id", u.optInt("userDirectionId"));
            JSONObject alert = s.insert("alerts", obj("type", r.param("type"), "dateTime", now(), "fromUserId", u.optInt("id"),
                    "directionId", u.optInt("directionId"), "localNetworkId", u.optInt("localNetworkId"), "closed", 0,
                    "hints", 0, "viewers", new JSONArray(), "name", u.optString("name"), "userImage", u.optString("image"),
                    "streetName", direction == null ? "" : direction.optString("streetName"),
                    "numberOfHouse", userDirection == null ? "" : userDirection.optString("numberOfHouse"),
                    "lat", r.param("lat"), "lng", r.param("lng")));
            push(s, alert, u, "alert", obj("itens", new JSONArray().put(alert)));
            return obj("status", 1, "alert", alert);
        });
        s.route("alerts/close", r -> {
            JSONObject alert = s.find("alerts", "id", r.intParam("alertId"));
            if (alert == null || alert.optInt("closed") != 0 || alert.optInt("fromUserId") != r.user.optInt("id")) {
                return obj("status", 0, "message", "not an active alert of yours");
            }
            put(alert, "closed", 1);
            push(s, alert, null, "alert_finished", obj("itens", new JSONArray().put(alert)));
            return obj("status", 1, "alert", alert);
        });
        s.route("alerts/messages", r -> {
            JSONObject alert = member(s, r.json("alertVO").optInt("id"), r.user);
            if (alert == null) {
                return status(0);
            }
            view(alert, r.user);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject m : s.table("alertMessages")) {
                if (m.optInt("alertId") == alert.optInt("id")) {
                    all.add(m);
                }
            }
            return obj("status", 1, "totalUserViews", alert.optInt("hints"), "itens", new JSONArray(all.subList(Math.max(0, all.size() - 50), all.size())));
        });
        s.route("alerts/new-message", r -> {
            JSONObject alert = member(s, r.json("alertVO").optInt("id"), r.user), u = r.user;
            if (alert == null || alert.optInt("closed") != 0 || r.param("message").isEmpty()) {
                return status(0);
            }
            JSONObject userDirection = s.find("userDirections", "id", u.optInt("userDirectionId"));
            JSONObject m = s.insert("alertMessages", obj("alertId", alert.optInt("id"), "fromUserId", u.optInt("id"),
                    "name", u.optString("name"), "image", u.optString("image"), "message", r.param("message"),
                    "numberOfHouse", userDirection == null ? "" : userDirection.optString("numberOfHouse"),
                    "date", now(), "timeInfo", now().substring(11, 16), "viewers", new JSONArray()));
            push(s, alert, u, "alert_message", obj("totalUserViews", alert.optInt("hints"), "itens", new JSONArray().put(m)));
            return obj("status", 1, "itens", new JSONArray().put(m));
        });
        s.route("alerts/check-message-viewed", r -> {
            JSONObject m = s.find("alertMessages", "id", r.json("alertChatResultVO").optInt("id"));
            JSONObject alert = m == null ? null : member(s, m.optInt("alertId"), r.user);
            if (alert == null) {
                return status(0);
            }
            add(m.optJSONArray("viewers"), r.user.optInt("id"));
            view(alert, r.user);
            return obj("status", 1, "totalUserViews", alert.optInt("hints"));
        });
    }

    /** The newest active alert of the user's private network or neighbourhood, or null. */
    static JSONObject active(ApiServer s, JSONObject user) {
        int direction = user.optInt("directionId"), network = user.optInt("localNetworkId");
        List<JSONObject> alerts = s.table("alerts");
        for (int i = alerts.size() - 1; i >= 0; i--) {
            JSONObject alert = alerts.get(i);
            if (alert.optInt("closed") == 0 && (direction != 0 && alert.optInt("directionId") == direction
                    || network != 0 && alert.optInt("localNetworkId") == network)) {
                return alert;
            }
        }
        return null;
    }

    /** True when the alert reaches the user: its owner, its private network or its neighbourhood. */
    static boolean reaches(JSONObject alert, JSONObject user) {
        int direction = alert.optInt("directionId"), network = alert.optInt("localNetworkId");
        return alert.optInt("fromUserId") == user.optInt("id") || direction != 0 && user.optInt("directionId") == direction
                || network != 0 && user.optInt("localNetworkId") == network;
    }

    /** The alert with this id when it reaches the user, or null. */
    static JSONObject member(ApiServer s, int alertId, JSONObject user) {
        JSONObject alert = s.find("alerts", "id", alertId);
        return alert != null && reaches(alert, user) ? alert : null;
    }

    /** Counts a user other than the owner once among the alert's viewers ("hints"). */
    static void view(JSONObject alert, JSONObject user) {
        JSONArray viewers = alert.optJSONArray("viewers");
        if (alert.optInt("fromUserId") != user.optInt("id") && add(viewers, user.optInt("id"))) {
            put(alert, "hints", viewers.length());
        }
    }

    /** Adds the id to the array unless it is there; true when added. */
    static boolean add(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return false;
            }
        }
        ids.put(id);
        return true;
    }

    /** Queues a push for every user the alert reaches that has a push token, except the sender. */
    static void push(ApiServer s, JSONObject alert, JSONObject sender, String subTitle, JSONObject message) {
        for (JSONObject u : s.table("users")) {
            if (u != sender && reaches(alert, u) && !u.optString("gmcToken").isEmpty()) {
                s.insert("pushes", obj("toUserId", u.optInt("id"), "token", u.optString("gmcToken"),
                        "subTitle", subTitle, "message", message.toString()));
            }
        }
    }
}
