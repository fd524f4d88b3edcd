// Stand-in for the API's invitation routes (contacts-invite/*, users/update-hook-invited*) and
// personal-networks/all, /one and /update-favorites. "contactInvites" rows hold whom a user invited by
// e-mail; "personalNetworkUsers" rows (personalNetworkId, userId, favorite) the members of "personalNetworks".
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

final class InvitationRoutes {
    /** As many favourites as FavoriteAdapter lets a user mark. */
    static final int MAX_FAVORITES = 3;

    static void register(ApiServer s) {
        s.route("contacts-invite/from-phone", r -> {
            JSONArray contacts = new JSONArray(r.param("contacts").isEmpty() ? "[]" : r.param("contacts")), itens = new JSONArray();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject c = contacts.getJSONObject(i);
                String email = c.optString("email").trim().toLowerCase();
                boolean known = false;
                for (JSONObject row : s.table("contactInvites")) {
                    known |= row.optInt("userId") == r.user.optInt("id") && row.optString("email").equals(email);
                }
                if (!email.isEmpty() && !known) {
                    itens.put(s.insert("contactInvites", obj("userId", r.user.optInt("id"), "name", c.optString("name"), "email", email, "date", now())));
                }
            }
            return obj("status", contacts.length() == 0 ? 0 : 1, "itens", itens);
        });
        s.route("users/update-hook-invited", r -> {
            put(r.user, "isHookInvited", r.intParam("value"));
            return obj("status", 1, "isHookInvited", r.intParam("value"));
        });
        s.route("users/update-hook-invited-count", r -> {
            put(r.user, "hookInvitedCount", r.intParam("value"));
            return obj("status", 1, "hookInvitedCount", r.intParam("value"));
        });
        s.route("personal-networks/all", r -> {
            JSONArray itens = new JSONArray();
            for (JSONObject row : s.table("personalNetworkUsers")) {
                if (row.optInt("userId") == r.user.optInt("id")) {
                    itens.put(network(s, row));
                }
            }
            return obj("status", 1, "itens", itens);
        });
        s.route("personal-networks/one", r -> {
            JSONObject row = membership(s, r.intParam("networkId"), r.user);
            return row == null ? status(0) : obj("status", 1, "personalNetwork", network(s, row));
        });
        s.route("personal-networks/update-favorites", r -> {
            JSONArray networks = new JSONArray(r.param("personalNetworkVO").isEmpty() ? "[]" : r.param("personalNetworkVO"));
            int favorites = 0;
            for (int i = 0; i < networks.length(); i++) {
                favorites += networks.getJSONObject(i).optInt("favorite") == 1 ? 1 : 0;
                if (membership(s, networks.getJSONObject(i).optInt("id"), r.user) == null) {
                    return obj("status", 0, "message", "not a member of every network");
                }
            }
            if (favorites > MAX_FAVORITES) {
                return obj("status", 0, "message", "at most " + MAX_FAVORITES + " favourites");
            }
            for (int i = 0; i < networks.length(); i++) {
                put(membership(s, networks.getJSONObject(i).optInt("id"), r.user), "favorite", networks.getJSONObject(i).optInt("favorite") == 1 ? 1 : 0);
            }
            return obj("status", 1, "itens", networks);
        });
    }

    /** A network as its member sees it: the member's favourite flag and contact row, whether they own it. */
    static JSONObject network(ApiServer s, JSONObject member) {
        JSONObject network = s.find("personalNetworks", "id", member.optInt("personalNetworkId"));
        int contacts = 0;
        for (JSONObject row : s.table("personalNetworkUsers")) {
            contacts += row.optInt("personalNetworkId") == network.optInt("id") ? 1 : 0;
        }
        return obj("id", network.optInt("id"), "name", network.optString("name"), "contacts", contacts,
                "favorite", member.optInt("favorite"), "owner", network.optInt("ownerId") == member.optInt("userId") ? 1 : 0,
                "userContactId", member.optInt("id"), "silence", member.optInt("silence"));
    }

    /** The user's "personalNetworkUsers" row of that network, or null. */
    static JSONObject membership(ApiServer s, int networkId, JSONObject user) {
        for (JSONObject row : s.table("personalNetworkUsers")) {
            if (row.optInt("personalNetworkId") == networkId && row.optInt("userId") == user.optInt("id")) {
                return row;
            }
        }
        return null;
    }
}
