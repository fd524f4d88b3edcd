// Stand-in for the API's inboxes/* routes. An "inboxes" row goes to "toUserId" and is hidden once
// its "inactive" is 1; its other keys are those Inbox reads (type, date, subTitle, text, ...).
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import static apiserver.ApiServer.obj;

final class InboxRoutes {
    static void register(ApiServer s) {
        s.route("inboxes/all", r -> {
            JSONArray itens = new JSONArray();
            List<JSONObject> rows = s.table("inboxes");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject row = rows.get(i);
                if (row.optInt("toUserId") == r.user.optInt("id") && row.optInt("inactive") != 1) {
                    itens.put(row);
                }
            }
            return obj("status", 1, "itens", itens);
        });
    }
}
