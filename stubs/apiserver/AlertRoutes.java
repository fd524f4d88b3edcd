// Stand-in for the API's alerts/* routes. An "alerts" row is active while its "closed" is 0; it
// belongs to a private network ("directionId") and a neighbourhood ("localNetworkId").
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import static apiserver.ApiServer.obj;

final class AlertRoutes {
    static void register(ApiServer s) {
        s.route("alerts/active", r -> {
            JSONObject alert = active(s, r.user);
            return obj("status", 1, "itens", alert == null ? new JSONArray() : new JSONArray().put(alert));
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
}
