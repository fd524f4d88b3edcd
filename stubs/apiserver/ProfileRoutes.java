// Stand-in for the API's profile routes: neighbours' profiles, reports, my name, bio, password,
// picture name, interests ("userInterests" rows: userId, interestId) and notification settings.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

/**
 * Each route works on the ApiServer's tables and on the caller's user row, which it changes in
 * place; interests are matched through userInterests rows, notification levels are taken only when
 * 0 to 2, and a blank name or bio gets status 0.
 */
final class ProfileRoutes {
    private static final String[] LEVELS = {"surveyNotification", "productNotification", "strayPersonNotification",
            "suspiciousActivityNotification", "petLossNotification", "informNotification", "greetNotification", "offerNotification"};

    static void register(ApiServer s) {
        s.route("users/neighbor-info", r -> {
            JSONObject other = s.find("users", "id", r.intParam("toUserId"));
            if (other == null) {
                return status(0);
            }
            JSONArray interests = new JSONArray();
            int common = 0;
            for (JSONObject interest : s.table("interests")) {
                if (has(s, other, interest)) {
                    interests.put(interest);
                    common += has(s, r.user, interest) ? 1 : 0;
                }
            }
            double[] a = point(s, r.user), b = point(s, other);
            String distance = a == null || b == null ? "" : String.valueOf(NetworkRoutes.meters(a[0], a[1], b[0], b[1]) / 1000);
            return obj("status", 1, "user", obj("id", other.optInt("id"), "name", other.optString("name"),
                    "image", other.optString("image"), "directionId", other.optInt("directionId"),
                    "shortBio", other.optString("shortBio"), "distance", distance, "hasActiveGreeting",
                    s.find("greetings", "key", r.user.optInt("id") + ">" + other.optInt("id")) != null ? 1 : 0,
                    "commonInterest", common, "interests", interests));
        });
        s.route("users/report", r -> {
            String comment = r.param("comment").trim();
            if (s.find("users", "id", r.intParam("reportedUserId")) == null || r.intParam("type") < 1 || comment.isEmpty()) {
                return status(0);
            }
            return obj("status", 1, "report", s.insert("reports", obj("fromUserId", r.user.optInt("id"),
                    "reportedUserId", r.intParam("reportedUserId"), "type", r.intParam("type"), "comment", comment, "date", now())));
        });
        s.route("users/update-name", r -> text(r.user, "name", r.param("name")));
        s.route("users/update-short-bio", r -> text(r.user, "shortBio", r.param("text")));
        s.route("users/update-password", r -> {
            String password = r.json("userVO").optString("password");
            if (password.isEmpty()) {
                return status(0);
            }
            put(r.user, "password", password);
            return status(1);
        });
        s.route("users/get-image", r -> {
            JSONObject user = s.find("users", "id", r.intParam("userId"));
            return user == null ? status(0) : obj("status", 1, "image", user.optString("image"));
        });
        s.route("users/interests", r -> {
            JSONArray interests = new JSONArray();
            for (JSONObject interest : s.table("interests")) {
                interests.put(put(ApiServer.copy(interest), "checked", has(s, r.user, interest) ? 1 : 0).put("enabled", 1));
            }
            return obj("status", 1, "interests", interests);
        });
        s.route("users/update-interest", r -> {
            JSONObject interest = s.find("interests", "id", r.intParam("interestId"));
            if (interest == null) {
                return status(0);
            }
            s.table("userInterests").removeIf(row -> row.optInt("userId") == r.user.optInt("id") && row.optInt("interestId") == interest.optInt("id"));
            if (r.intParam("checked") != 0) {
                s.insert("userInterests", obj("userId", r.user.optInt("id"), "interestId", interest.optInt("id")));
            }
            return obj("status", 1, "interestId", interest.optInt("id"), "checked", r.intParam("checked") != 0 ? 1 : 0);
        });
        s.route("users/update-settings", r -> {
            JSONObject sent = r.json("userSettingsVO"), row = UserRoutes.settings(s, r.user);
            for (String level : LEVELS) {
                int value = sent.optInt(level, -1);
                if (value >= 0 && value <= 2) {
                    put(row, level, value);
                }
            }
            return obj("status", 1, "itens", new JSONArray().put(row));
        });
    }

    /** Stores a non-blank text under the user's key. */
    private static JSONObject text(JSONObject user, String key, String value) {
        if (value.trim().isEmpty()) {
            return status(0);
        }
        put(user, key, value);
        return obj("status", 1, key, value);
    }

    private static boolean has(ApiServer s, JSONObject user, JSONObject interest) {
        for (JSONObject row : s.table("userInterests")) {
            if (row.optInt("userId") == user.optInt("id") && row.optInt("interestId") == interest.optInt("id")) {
                return true;
            }
        }
        return false;
    }

    /** Where a user lives: the private network's point, else the sign-up point, else the neighbourhood's centre. */
    private static double[] point(ApiServer s, JSONObject user) {
        JSONObject at = s.find("directions", "id", user.optInt("directionId"));
        if (at == null && !user.optString("lat").isEmpty()) {
            at = user;
        }
        JSONObject network = s.find("localNetworks", "id", user.optInt("localNetworkId"));
        try {
            return at != null ? new double[]{Double.parseDouble(at.optString("lat")), Double.parseDouble(at.optString("lng"))}
                    : new double[]{Double.parseDouble(network.optString("centerLat")), Double.parseDouble(network.optString("centerLng"))};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
