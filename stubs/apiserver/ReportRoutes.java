// Stand-in for the API's reporting routes (async/error-report, metadata/save).
package apiserver;

import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.status;

/**
 * Both handlers only insert a dated row and reply status 1.
 */
final class ReportRoutes {
    static void register(ApiServer s) {
        s.open("async/error-report", r -> {
            s.insert("errorReports", obj("userId", r.user == null ? 0 : r.user.optInt("id"),
                    "data", r.json("data"), "response", r.param("response"), "date", now()));
            return status(1);
        });
        s.route("metadata/save", r -> {
            s.insert("metadata", obj("userId", r.user.optInt("id"), "device", r.intParam("device"),
                    "key", r.param("key"), "description", r.param("description"), "date", now()));
            return status(1);
        });
    }
}
