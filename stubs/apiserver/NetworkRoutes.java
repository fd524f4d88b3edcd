// Stand-in for the API's neighbourhood routes (local-networks/*, country-verification, users/update, users/neighbors).
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static apiserver.ApiServer.copy;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

final class NetworkRoutes {
    /** How far beyond its radius a neighbourhood still counts as near. */
    static final double NEAR_METERS = 3000;

    static void register(ApiServer s) {
        s.open("local-networks/single-location", r -> {
            JSONObject network = at(s, r.param("lat"), r.param("lng"));
            return network == null ? status(0) : obj("status", 1, "data", json(s, network));
        });
        s.open("local-networks/distance", r -> {
            JSONArray data = new JSONArray();
            try {
                double lat = Double.parseDouble(r.param("lat")), lng = Double.parseDouble(r.param("lng"));
                JSONObject holder = at(s, r.param("lat"), r.param("lng"));
                List<JSONObject> near = new ArrayList<>();
                for (JSONObject n : s.table("localNetworks")) {
                    if (n != holder && meters(n, lat, lng) <= n.optDouble("radius") + NEAR_METERS) {
                        near.add(n);
                    }
                }
                near.sort(Comparator.comparingDouble(n -> meters(n, lat, lng)));
                for (JSONObject n : near) {
                    data.put(put(json(s, n), "distance", Math.round(meters(n, lat, lng))));
                }
            } catch (NumberFormatException e) {
                return obj("status", 0, "data", data);
            }
            return obj("status", 1, "data", data);
        });
        s.route("users/update", r -> {
            if (!r.param("directionVO").isEmpty()) {
                return PrivateNetworkRoutes.update(s, r);
            }
            JSONObject network = resolve(s, r.json("localNetworkVO"), r.json("userVO"));
            if (network == null) {
                return obj("status", 0, "message", "unknown neighbourhood");
            }
            put(r.user, "localNetworkId", network.optInt("id"));
            return obj("status", 1, "localNetwork", json(s, network));
        });
        s.route("users/neighbors", r -> {
            JSONArray local = new JSONArray(), own = new JSONArray();
            int networkId = r.user.optInt("localNetworkId"), directionId = r.user.optInt("directionId");
            for (JSONObject u : s.table("users")) {
                boolean sameNetwork = networkId != 0 && u.optInt("localNetworkId") == networkId;
                boolean sameDirection = directionId != 0 && u.optInt("directionId") == directionId;
                if (u == r.user || !sameNetwork && !sameDirection) {
                    continue;
                }
                JSONObject home = s.find("userDirections", "id", u.optInt("userDirectionId"));
                JSONObject direction = s.find("directions", "id", u.optInt("directionId"));
                JSONObject row = obj("id", u.optInt("id"), "name", u.optString("name"), "email", u.optString("email"),
                        "image", u.optString("image"), "device", "android", "distance", km(s, r.user, u),
                        "sameLocalNetwork", sameNetwork ? 1 : 0, "sameNeighborNetwork", sameDirection ? 1 : 0,
                        "numberOfHouse", home == null ? "" : home.optString("numberOfHouse"),
                        "streetName", direction == null ? "" : direction.optString("streetName"));
                if (sameNetwork) {
                    local.put(row);
                }
                if (sameDirection) {
                    own.put(row);
                }
            }
            return obj("status", 1, "localNetwork", local, "neighborNetwork", own);
        });
        s.open("country-verification", r -> {
            String code = r.param("code").trim();
            int available = 0;
            for (JSONObject n : s.table("localNetworks")) {
                available |= n.optString("countryCode").equalsIgnoreCase(code) ? 1 : 0;
            }
            return obj("status", 1, "code", code, "available", available);
        });
    }

    /** The nearest neighbourhood whose radius holds the point, or null. */
    static JSONObject at(ApiServer s, String lat, String lng) {
        JSONObject best = null;
        try {
            double la = Double.parseDouble(lat), ln = Double.parseDouble(lng), bestMeters = Double.MAX_VALUE;
            for (JSONObject n : s.table("localNetworks")) {
                double m = meters(n, la, ln);
                if (m <= n.optDouble("radius") && m < bestMeters) {
                    best = n;
                    bestMeters = m;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return best;
    }

    /** The neighbourhood a sent LocalNetworkVO names (by id, else externalPK), else the one holding the user's point. */
    static JSONObject resolve(ApiServer s, JSONObject localNetworkVO, JSONObject userVO) {
        JSONObject n = s.find("localNetworks", "id", localNetworkVO.optInt("id"));
        if (n == null && !localNetworkVO.optString("externalPK").isEmpty()) {
            n = s.find("localNetworks", "externalPK", localNetworkVO.optString("externalPK"));
        }
        return n != null ? n : at(s, userVO.optString("lat"), userVO.optString("lng"));
    }

    /** A neighbourhood as the app reads it (LocalNetworkVO keys), with its current neighbour count. */
    static JSONObject json(ApiServer s, JSONObject network) {
        int neighbors = 0;
        for (JSONObject user : s.table("users")) {
            neighbors += user.optInt("localNetworkId") == network.optInt("id") ? 1 : 0;
        }
        return put(copy(network), "neighbors", neighbors);
    }

    /** A private network (direction) with its current neighbour count. */
    static JSONObject direction(ApiServer s, JSONObject direction) {
        int neighbors = 0;
        for (JSONObject user : s.table("users")) {
            neighbors += user.optInt("directionId") == direction.optInt("id") ? 1 : 0;
        }
        return put(copy(direction), "neighbors", neighbors);
    }

    /** The distance in km between two users' homes (their private network's point, else their own), "0" when unknown. */
    static String km(ApiServer s, JSONObject a, JSONObject b) {
        try {
            double[] p = point(s, a), q = point(s, b);
            return String.valueOf(Math.round(meters(p[0], p[1], q[0], q[1])) / 1000.0);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    static double[] point(ApiServer s, JSONObject user) {
        JSONObject home = s.find("userDirections", "id", user.optInt("userDirectionId"));
        JSONObject at = home != null && !home.optString("lat").isEmpty() ? home : user;
        return new double[] {Double.parseDouble(at.optString("lat")), Double.parseDouble(at.optString("lng"))};
    }

    static double meters(JSONObject network, double lat, double lng) {
        return meters(lat, lng, Double.parseDouble(network.optString("centerLat")), Double.parseDouble(network.optString("centerLng")));
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
