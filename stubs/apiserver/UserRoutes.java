// Stand-in for the API's users/* routes (accounts, login, tokens, settings).
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Pattern;

import static apiserver.ApiServer.copy;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

/**
 * Users, tokens and settings live in the ApiServer's tables: login reuses the last token found for
 * the user or makes a new one, save returns the existing account when e-mail and password match,
 * and settings rows are made on first use.
 */
final class UserRoutes {
    private static final Pattern EMAIL = Pattern.compile("([\\w\\.\\-_]+)?\\w+@[\\w-]+(\\.\\w+){1,}");

    static void register(ApiServer s) {
        s.open("users/login", r -> {
            JSONObject vo = r.json("userVO");
            JSONObject user = match(s, vo, "1".equals(r.param("byInternalRequest")));
            if (user == null) {
                return obj("status", 0, "message", "wrong e-mail or password");
            }
            put(user, "language", vo.optString("language", user.optString("language")));
            put(user, "timeOffset", vo.optString("timeOffset"));
            put(user, "hausVersion", vo.optString("hausVersion"));
            return login(s, user);
        });
        s.open("users/check-email", r -> {
            JSONObject user = byEmail(s, r.json("userVO").optString("email").trim());
            JSONArray itens = new JSONArray();
            if (user != null) {
                itens.put(obj("id", user.optInt("id"), "email", user.optString("email"), "origin", user.optString("origin")));
            }
            return obj("status", 1, "itens", itens);
        });
        s.open("users/save", r -> {
            JSONObject vo = r.json("userVO");
            String email = vo.optString("email").trim().toLowerCase();
            String password = vo.optString("password");
            if (email.isEmpty() || password.isEmpty()) {
                return obj("status", 0, "message", "e-mail and password are required");
            }
            JSONObject user = byEmail(s, email);
            if (user != null && !password.equals(user.optString("password"))) {
                return obj("status", 0, "message", "e-mail already registered");
            }
            if (user == null) {
                boolean social = !vo.optString("origin").isEmpty();
                user = s.insert("users", obj("name", vo.optString("name").trim(), "email", email, "password", password,
                        "origin", vo.optString("origin"), "facebookId", vo.optString("facebookId"),
                        "gender", vo.optString("gender"), "language", vo.optString("language"),
                        "lat", vo.optString("lat"), "lng", vo.optString("lng"), "image", "", "cellPhoneNumber", "",
                        "typeId", 1, "directionId", 0, "userDirectionId", 0, "userGroupId", 0, "shortBio", "",
                        "emailConfirmed", social ? 1 : 0, "isHookInvited", 0, "dateCreated", now()));
            }
            JSONObject network = NetworkRoutes.resolve(s, r.json("localNetworkVO"), vo);
            put(user, "localNetworkId", network == null ? 0 : network.optInt("id"));
            return obj("status", 1, "itens", new JSONArray().put(publicUser(user)));
        });
        s.open("users/update-gmc-token", r -> {
            JSONObject user = r.user != null ? r.user : match(s, r.json("userVO"), false);
            if (user == null) {
                return status(0);
            }
            put(user, "gmcToken", r.param("token"));
            return status(1);
        });
        s.route("users/settings", r -> obj("status", 1, "itens", new JSONArray().put(settings(s, r.user))));
        s.open("users/password-recover", r -> {
            String email = r.json("userVO").optString("email").trim();
            JSONObject user = byEmail(s, email);
            if (!EMAIL.matcher(email).matches() || user != null && !user.optString("origin").isEmpty()) {
                return status(2); // malformed, or a Facebook or Google account with no password of its own
            }
            if (user == null) {
                return status(0);
            }
            s.insert("passwordRecoveries", obj("userId", user.optInt("id"), "email", user.optString("email"), "date", now()));
            return status(1);
        });
        s.route("users/delete-token", r -> {
            s.tokens.remove(r.token);
            put(r.user, "gmcToken", "");
            return status(1);
        });
        s.route("users/delete", r -> {
            s.table("users").remove(r.user);
            s.tokens.values().removeIf(id -> id == r.user.optInt("id"));
            return status(1);
        });
        s.open("users/request-register", r -> {
            JSONObject vo = r.json("userVO");
            String country = r.param("country").trim(), city = r.param("city").trim(), address = r.param("address").trim();
            if (country.isEmpty() || city.isEmpty() || address.isEmpty()) {
                return obj("status", 0, "message", "country, city and address are required");
            }
            s.insert("registerRequests", obj("name", vo.optString("name"), "email", vo.optString("email"),
                    "language", vo.optString("language"), "lat", vo.optString("lat"), "lng", vo.optString("lng"),
                    "country", country, "city", city, "address", address, "date", now()));
            return status(1);
        });
        s.route("users/set-image", r -> {
            byte[] image = r.bytes("image");
            if (image.length == 0) {
                return status(0);
            }
            String name = s.saveImage("userimages/", r.user.optInt("id") + "_" + System.currentTimeMillis() + ".png", image);
            put(r.user, "image", name);
            return obj("status", 1, "image", name);
        });
    }

    /** The user whose password matches and whose e-mail matches (or, for a social login, whose origin matches). */
    static JSONObject match(ApiServer s, JSONObject vo, boolean social) {
        String email = vo.optString("email").trim(), password = vo.optString("password"), origin = vo.optString("origin");
        for (JSONObject user : s.table("users")) {
            if (!password.isEmpty() && password.equals(user.optString("password"))
                    && (email.equalsIgnoreCase(user.optString("email")) || social && !origin.isEmpty() && origin.equals(user.optString("origin")))) {
                return user;
            }
        }
        return null;
    }

    static JSONObject byEmail(ApiServer s, String email) {
        for (JSONObject user : s.table("users")) {
            if (!email.isEmpty() && email.equalsIgnoreCase(user.optString("email"))) {
                return user;
            }
        }
        return null;
    }

    /** The user row without its secrets, as other users may see it. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = copy(user);
        copy.remove("password");
        copy.remove("gmcToken");
        return copy;
    }

    /** The reply of users/login: the keys MainApplication.fillUserVO reads. */
    static JSONObject login(ApiServer s, JSONObject user) {
        String token = null;
        for (Map.Entry<String, Integer> e : s.tokens.entrySet()) {
            if (e.getValue() == user.optInt("id")) {
                token = e.getKey();
            }
        }
        JSONObject u = copy(user);
        u.remove("gmcToken");
        put(u, "accessToken", token != null ? token : s.newToken(user));
        JSONObject reply = obj("status", 1, "facebookInvitation", 1, "user", u);
        JSONObject userDirection = s.find("userDirections", "id", user.optInt("userDirectionId"));
        if (userDirection != null) {
            put(reply, "userDirection", userDirection);
        }
        JSONObject direction = s.find("directions", "id", user.optInt("directionId"));
        if (direction != null) {
            put(reply, "direction", NetworkRoutes.direction(s, direction));
        }
        JSONObject network = s.find("localNetworks", "id", user.optInt("localNetworkId"));
        if (network != null) {
            JSONObject n = NetworkRoutes.json(s, network);
            put(n, "neighborhood", n.optString("levelNeighborhood"));
            put(n, "city", n.optString("levelCity"));
            put(n, "region", n.optString("levelRegion"));
            put(n, "lat", n.optString("centerLat"));
            put(n, "lng", n.optString("centerLng"));
            put(reply, "localNetwork", n);
        }
        return reply;
    }

    /** The user's notification settings row (keys of UserSettingsVO), made with everything on at first use. */
    static JSONObject settings(ApiServer s, JSONObject user) {
        JSONObject row = s.find("settings", "userId", user.optInt("id"));
        return row != null ? row : s.insert("settings", obj("userId", user.optInt("id"), "surveyNotification", 1,
                "productNotification", 1, "strayPersonNotification", 1, "suspiciousActivityNotification", 1,
                "petLossNotification", 1, "informNotification", 1, "greetNotification", 1, "offerNotification", 1));
    }
}
