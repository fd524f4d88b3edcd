// Stand-in for the API's offers/* routes.
package apiserver;

import org.json.JSONObject;

import static apiserver.ApiServer.obj;

final class OfferRoutes {
    static void register(ApiServer s) {
        s.route("offers/has-results", r -> {
            int has = 0;
            for (JSONObject offer : s.table("offers")) {
                has |= offer.optInt("localNetworkId") == r.user.optInt("localNetworkId") && offer.optInt("productsAvailable") > 0 ? 1 : 0;
            }
            return obj("status", 1, "hasOffers", has);
        });
    }
}
