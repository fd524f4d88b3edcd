// Stand-in for the API's private network routes (a "direction": building, condo or house, and the
// user's home in it, a "userDirection"): directions/zone, users/invite-direction, users/update-route
// and the private network part of users/update.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

/**
 * Handlers read and change rows of the ApiServer's tables in place: directions/zone sorts the
 * directions within ZONE_METERS of the given point by distance, an invitation is an open inbox row
 * of type 7 and the answer to the inviter is a type 8 row, and update removes the user's old
 * userDirections row before pointing the user at the new one.
 */
final class PrivateNetworkRoutes {
    /** How far from the map centre directions/zone lists private networks. */
    static final double ZONE_METERS = 500;
    /** The DirectionVO keys a new private network takes from the app's directionVO. */
    static final String[] KEYS = {"houseTypeId", "condoName", "streetName", "route", "streetNumber", "street_number",
            "locality", "sublocality", "administrative_area_level_1", "country", "formatted_address", "lat", "lng"};

    static void register(ApiServer s) {
        // Open: the older map screen (ChangePrivateNetworkMapActivity) asks without a token.
        s.open("directions/zone", r -> {
            JSONArray itens = new JSONArray();
            double lat, lng;
            try {
                lat = Double.parseDouble(r.param("lat"));
                lng = Double.parseDouble(r.param("lng"));
            } catch (NumberFormatException e) {
                return obj("status", 0, "itens", itens);
            }
            int type = r.intParam("houseTypeId");
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject d : s.table("directions")) {
                if ((type == 0 || d.optInt("houseTypeId") == type) && meters(d, lat, lng) <= ZONE_METERS) {
                    near.add(d);
                }
            }
            near.sort(Comparator.comparingDouble(d -> meters(d, lat, lng)));
            for (JSONObject d : near) {
                itens.put(put(NetworkRoutes.direction(s, d), "distance", Math.round(meters(d, lat, lng))));
            }
            return obj("status", 1, "itens", itens);
        });
        s.route("users/invite-direction", r -> {
            JSONObject other = s.find("users", "id", r.intParam("toUserId"));
            if ("decline".equals(r.param("action"))) {
                JSONObject row = invitation(s, r.intParam("inboxId"), r.user, other);
                if (row == null) {
                    return obj("status", 0, "message", "unknown invitation");
                }
                put(row, "inactive", 1);
                notice(s, r.user, other, " declined your invitation to your private network");
                return status(1);
            }
            JSONObject direction = s.find("directions", "id", r.user.optInt("directionId"));
            if (direction == null || other == null || other.optInt("directionId") == direction.optInt("id")) {
                return obj("status", 0, "message", "no private network to invite to, or already in it");
            }
            JSONObject d = NetworkRoutes.direction(s, direction);
            d.remove("verificationCode");
            JSONObject row = s.insert("inboxes", obj("toUserId", other.optInt("id"), "fromUserId", r.user.optInt("id"),
                    "type", 7, "directionId", direction.optInt("id"), "image", r.user.optString("image"), "date", now(),
                    "subTitle", r.user.optString("name") + " invites you to their private network",
                    "text", direction.optString("condoName").isEmpty() ? direction.optString("streetName") : direction.optString("condoName"),
                    "object", URLEncoder.encode(d.toString(), "UTF-8"), "inactive", 0));
            return obj("status", 1, "itens", new JSONArray().put(row));
        });
        s.route("users/update-route", r -> {
            JSONObject vo = r.json("userDirectionVO");
            JSONObject home = s.find("userDirections", "id", r.user.optInt("userDirectionId"));
            String route = vo.optString("route_by_user", home == null ? "" : home.optString("route_by_user"));
            String number = vo.optString("numberOfHouse", home == null ? "" : home.optString("numberOfHouse"));
            if (home == null || route.trim().isEmpty() && number.trim().isEmpty()) {
                return obj("status", 0, "message", "no home, or an empty route");
            }
            put(home, "route_by_user", route);
            put(home, "numberOfHouse", number);
            return obj("status", 1, "userDirection", home);
        });
    }

    /**
     * users/update with a directionVO: joins the network of an invitation, or the one picked by id (a
     * verified network needs a verified home), or makes a new one; then stores the user's home in it.
     */
    static JSONObject update(ApiServer s, ApiServer.Request r) throws Exception {
        JSONObject vo = r.json("directionVO"), home = r.json("userDirectionVO"), invitation = null, direction;
        if (r.intParam("invitedFromUserId") > 0) {
            invitation = invitation(s, r.intParam("inboxId"), r.user, s.find("users", "id", r.intParam("invitedFromUserId")));
            direction = invitation == null ? null : s.find("directions", "id", invitation.optInt("directionId"));
        } else if (vo.optInt("id") > 0) {
            direction = s.find("directions", "id", vo.optInt("id"));
            if (direction != null && direction.optInt("verifiedType") == 1 && home.optInt("verified") != 1) {
                return obj("status", 0, "message", "address not verified");
            }
        } else {
            int type = vo.optInt("houseTypeId");
            if (type != 2 && type != 3 || vo.optString("condoName").trim().isEmpty() || vo.optString("lat").isEmpty()) {
                return obj("status", 0, "message", "house type, name and place are required");
            }
            direction = obj("ownerId", r.user.optInt("id"), "verificationCode", "", "verifiedType", 0);
            for (String key : KEYS) {
                put(direction, key, vo.opt(key) == null ? "" : vo.opt(key));
            }
            JSONObject network = NetworkRoutes.at(s, vo.optString("lat"), vo.optString("lng"));
            put(direction, "localNetworkId", network == null ? r.user.optInt("localNetworkId") : network.optInt("id"));
            JSONObject commune = commune(s, r.json("communeVO").optString("communeName", vo.optString("locality")));
            put(direction, "communeId", commune == null ? 0 : commune.optInt("id"));
            put(direction, "communeName", commune == null ? "" : commune.optString("name"));
            s.insert("directions", direction);
        }
        if (direction == null) {
            return obj("status", 0, "message", "unknown private network or invitation");
        }
        JSONObject old = s.find("userDirections", "id", r.user.optInt("userDirectionId"));
        s.table("userDirections").remove(old);
        JSONObject row = s.insert("userDirections", obj("userId", r.user.optInt("id"), "directionId", direction.optInt("id"),
                "numberOfHouse", home.optString("numberOfHouse"), "route_by_user", home.optString("route_by_user"),
                "street_number", home.optString("street_number"), "lat", home.optString("lat", direction.optString("lat")),
                "lng", home.optString("lng", direction.optString("lng")), "verified", home.optInt("verified")));
        put(r.user, "directionId", direction.optInt("id"));
        put(r.user, "userDirectionId", row.optInt("id"));
        if (invitation != null) {
            put(invitation, "inactive", 1);
            notice(s, r.user, s.find("users", "id", invitation.optInt("fromUserId")), " joined your private network");
        }
        return obj("status", 1, "direction", NetworkRoutes.direction(s, direction), "userDirection", row);
    }

    /** The open type-7 inbox row with that id that invites the user, sent by from; or null. */
    static JSONObject invitation(ApiServer s, int inboxId, JSONObject user, JSONObject from) {
        JSONObject row = s.find("inboxes", "id", inboxId);
        return row != null && from != null && row.optInt("type") == 7 && row.optInt("inactive") != 1
                && row.optInt("toUserId") == user.optInt("id") && row.optInt("fromUserId") == from.optInt("id") ? row : null;
    }

    /** Tells the inviter what became of the invitation (inbox type 8). */
    static void notice(ApiServer s, JSONObject from, JSONObject to, String text) {
        if (to != null) {
            s.insert("inboxes", obj("toUserId", to.optInt("id"), "fromUserId", from.optInt("id"), "type", 8,
                    "image", from.optString("image"), "date", now(), "subTitle", from.optString("name") + text,
                    "text", "", "object", "", "inactive", 0));
        }
    }

    /** The commune of that name, added when new; null for no name. */
    static JSONObject commune(ApiServer s, String name) {
        if (name.trim().isEmpty()) {
            return null;
        }
        JSONObject commune = s.find("communes", "name", name.trim());
        return commune != null ? commune : s.insert("communes", obj("name", name.trim()));
    }

    static double meters(JSONObject direction, double lat, double lng) {
        try {
            return NetworkRoutes.meters(lat, lng, Double.parseDouble(direction.optString("lat")), Double.parseDouble(direction.optString("lng")));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
