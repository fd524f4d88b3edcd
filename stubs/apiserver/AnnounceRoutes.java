// Stand-in for the API's feed routes (announces/*, polls/*, evaluations/save). An "announces" or
// "polls" row is seen by its author, by the author's neighbourhood (scope 1, "localNetworkId") and
// by the author's private network (scope 0, "directionId"). Likes, votes and comments are rows of
// their own tables; an active greeting has a "greetings" row (see InboxRoutes).
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dalnevan.com.haus.constant.RoutesConst;

import static apiserver.ApiServer.copy;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.put;
import static apiserver.ApiServer.status;

/**
 * Registers the feed routes on the server, each of which needs a logged-in user, and answers them
 * from its in-memory tables. Every lookup goes through item or visible, which let a user see a row
 * they wrote or one whose localNetworkId (scope 1) or directionId (any other scope) is non-zero
 * and equal to theirs. Posts and polls are stored by feedRow with the author's ids and a nanoTime
 * stamp, and the combined feed is sorted on that stamp, newest first. Replies are built by
 * announce, poll and shown, which copy the row and add the author's name, picture and inactive
 * flag (1 once the author row is gone), counts of likes, votes and comments from their own tables,
 * and dates reformatted from yyyy-MM-dd HH:mm:ss. A poll counts as finished once its finish date
 * has passed, and after that it takes no more votes.
 */
final class AnnounceRoutes {
    private static final String[] IMAGES = {"imageOne", "imageTwo", "imageThree"};

    static void register(ApiServer s) {
        s.route("announces/all-with-polls", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (String table : new String[]{"announces", "polls"}) {
                for (JSONObject row : s.table(table)) {
                    if (visible(row, r.user)) {
                        rows.add(row);
                    }
                }
            }
            rows.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
            JSONArray itens = new JSONArray();
            for (JSONObject row : rows) {
                itens.put(row.optString("type").equals("poll") ? poll(s, row, r.user) : announce(s, row, r.user));
            }
            return obj("status", 1, "itens", itens);
        });
        s.route("announces/item", r -> {
            JSONObject a = item(s, "announces", r.intParam("announceId"), r.user);
            return obj("status", 1, "itens", a == null ? new JSONArray() : new JSONArray().put(announce(s, a, r.user)));
        });
        s.route("announces/create", r -> {
            JSONObject vo = r.json("announceVO");
            String text = vo.optString("description");
            if (blank(text)) {
                return obj("status", 0, "message", "the message is required");
            }
            JSONObject a = s.insert("announces", feedRow(r.user, "announce", vo.optInt("scope")));
            put(a, "typeRef", vo.optInt("type"));
            put(a, "description", text);
            put(a, "location", vo.optString("location"));
            put(a, "address", vo.optString("address"));
            put(a, "slug", slug(text));
            return obj("status", 1, "itens", new JSONArray().put(announce(s, a, r.user)));
        });
        s.route("announces/set-image", r -> {
            JSONObject a = item(s, "announces", r.intParam("announceId"), r.user);
            int index = r.intParam("indexing");
            byte[] image = r.bytes("image");
            if (a == null || a.optInt("userId") != id(r.user) || index < 1 || index > 3 || image.length == 0) {
                return status(0);
            }
            String name = s.saveImage(RoutesConst.ANNOUNCE_IMAGES_FOLDER, r.param("name").replaceAll("[^\\w-]", "") + ".jpg", image);
            put(a, IMAGES[index - 1], name);
            return obj("status", 1, "image", name);
        });
        s.route("announces/update-like", r -> {
            JSONObject a = item(s, "announces", r.intParam("announceId"), r.user);
            if (a == null) {
                return status(0);
            }
            JSONObject like = mark(s, "announceLikes", "announceId", id(a), r.user);
            if (r.param("action").equals("add") && like == null) {
                s.insert("announceLikes", obj("announceId", id(a), "userId", id(r.user), "date", now()));
            } else if (r.param("action").equals("remove") && like != null) {
                s.table("announceLikes").remove(like);
            }
            return obj("status", 1, "loves", count(s, "announceLikes", "announceId", id(a)));
        });
        s.route("announces/like-users", r -> {
            JSONArray users = new JSONArray();
            JSONObject a = item(s, "announces", r.intParam("announceId"), r.user);
            for (JSONObject like : s.table("announceLikes")) {
                JSONObject u = s.find("users", "id", like.optInt("userId"));
                if (a != null && like.optInt("announceId") == id(a) && u != null) {
                    int direction = u.optInt("directionId");
                    users.put(obj("id", id(u), "name", u.optString("name"), "image", u.optString("image"),
                            "distance", km(r.user, u), "inactive", u.optInt("inactive"),
                            "sameDirection", direction != 0 && direction == r.user.optInt("directionId") ? 1 : 0,
                            "hasActiveGreeting", s.find("greetings", "key", id(r.user) + ">" + id(u)) != null ? 1 : 0));
                }
            }
            return obj("status", 1, "users", users);
        });
        s.route("announces/comments", r -> {
            JSONArray itens = new JSONArray();
            JSONObject a = item(s, "announces", r.intParam("announceId"), r.user);
            for (JSONObject c : s.table("announceComments")) {
                if (a != null && c.optInt("announceId") == id(a)) {
                    itens.put(shown(s, c, "fromUserId", "name", "inactive"));
                }
            }
            return obj("status", 1, "itens", itens);
        });
        s.route("announces/new-comment", r -> {
            JSONObject vo = r.json("announceCommentVO");
            JSONObject a = item(s, "announces", vo.optInt("announceId"), r.user);
            if (a == null || blank(vo.optString("message"))) {
                return status(0);
            }
            JSONObject c = s.insert("announceComments", obj("announceId", id(a), "fromUserId", id(r.user),
                    "type", "comment", "message", vo.optString("message"), "date", now()));
            return obj("status", 1, "itens", new JSONArray().put(shown(s, c, "fromUserId", "name", "inactive")));
        });
        s.route("polls/create", r -> {
            String question = r.param("question").trim();
            Date start = date(r.param("startDate")), finish = date(r.param("finishDate"));
            if (question.isEmpty() || start == null || finish == null || finish.before(start)) {
                return obj("status", 0, "message", "a question and a finish date not before the start are required");
            }
            JSONObject p = s.insert("polls", feedRow(r.user, "poll", r.intParam("scope")));
            put(p, "subTitle", question);
            put(p, "description", question);
            put(p, "showResult", r.intParam("showResult"));
            put(p, "showComments", r.intParam("showComments"));
            put(p, "startDate", format(start, "yyyy-MM-dd HH:mm:ss"));
            put(p, "finishDate", format(finish, "yyyy-MM-dd HH:mm:ss"));
            put(p, "inactivate", 0);
            byte[] image = r.bytes("image");
            if (image.length > 0) {
                put(p, "imageOne", s.saveImage(RoutesConst.POLL_IMAGES_FOLDER, "poll_" + id(p) + ".jpg", image));
            }
            return obj("status", 1, "result", poll(s, p, r.user));
        });
        s.route("polls/item", r -> {
            JSONObject p = item(s, "polls", r.intParam("pollId"), r.user);
            return p == null ? status(0) : obj("status", 1, "result", poll(s, p, r.user));
        });
        s.route("polls/comments", r -> {
            JSONArray result = new JSONArray();
            JSONObject p = item(s, "polls", r.intParam("pollId"), r.user);
            for (JSONObject c : s.table("pollComments")) {
                if (p != null && c.optInt("pollId") == id(p)) {
                    result.put(shown(s, c, "userId", "userName", "userInactive"));
                }
            }
            return obj("status", 1, "result", result);
        });
        s.route("polls/save-comment", r -> {
            JSONObject p = item(s, "polls", r.intParam("pollId"), r.user);
            if (p == null || blank(r.param("message"))) {
                return status(0);
            }
            JSONObject c = s.insert("pollComments", obj("pollId", id(p), "userId", id(r.user), "message", r.param("message"), "date", now()));
            return obj("status", 1, "result", shown(s, c, "userId", "userName", "userInactive"));
        });
        s.route("polls/save-vote", r -> {
            JSONObject p = item(s, "polls", r.intParam("pollId"), r.user);
            int vote = r.intParam("vote");
            if (p == null || finished(p) || mark(s, "pollVotes", "pollId", id(p), r.user) != null
                    || (vote != 0 && vote != 1) || r.param("vote").isEmpty()) {
                return status(0);
            }
            s.insert("pollVotes", obj("pollId", id(p), "userId", id(r.user), "vote", vote, "date", now()));
            return obj("status", 1, "result", poll(s, p, r.user));
        });
        s.route("evaluations/save", r -> {
            int stars = r.intParam("stars");
            if (stars < 1 || stars > 5) {
                return status(0);
            }
            s.insert("evaluations", obj("userId", id(r.user), "origin", r.intParam("origin"), "stars", stars,
                    "comment", r.param("comment"), "date", now()));
            return status(1);
        });
    }

    static int id(JSONObject row) {
        return row.optInt("id");
    }

    static boolean visible(JSONObject row, JSONObject user) {
        String key = row.optInt("scope") == 1 ? "localNetworkId" : "directionId";
        return row.optInt("userId") == id(user) || row.optInt(key) != 0 && row.optInt(key) == user.optInt(key);
    }

    /** The row of the table with that id when the user may see it, or null. */
    static JSONObject item(ApiServer s, String table, int id, JSONObject user) {
        JSONObject row = s.find(table, "id", id);
        return row != null && visible(row, user) ? row : null;
    }

    static JSONObject feedRow(JSONObject user, String type, int scope) {
        return obj("type", type, "userId", id(user), "scope", scope, "localNetworkId", user.optInt("localNetworkId"),
                "directionId", user.optInt("directionId"), "subTitle", "", "imageOne", JSONObject.NULL,
                "imageTwo", JSONObject.NULL, "imageThree", JSONObject.NULL, "date", now(), "created", System.nanoTime());
    }

    static JSONObject announce(ApiServer s, JSONObject a, JSONObject user) {
        JSONObject o = shown(s, a, "userId", "name", "inactive");
        put(o, "dateTime", a.optString("date"));
        put(o, "quantity", 0);
        put(o, "loves", count(s, "announceLikes", "announceId", id(a)));
        put(o, "iLove", mark(s, "announceLikes", "announceId", id(a), user) != null ? 1 : 0);
        return put(o, "comments", count(s, "announceComments", "announceId", id(a)));
    }

    static JSONObject poll(ApiServer s, JSONObject p, JSONObject user) {
        JSONObject o = shown(s, p, "userId", "name", "inactive");
        int yes = 0, no = 0;
        for (JSONObject v : s.table("pollVotes")) {
            if (v.optInt("pollId") == id(p)) {
                yes += v.optInt("vote");
                no += 1 - v.optInt("vote");
            }
        }
        JSONObject mine = mark(s, "pollVotes", "pollId", id(p), user);
        put(o, "typeRef", finished(p) ? 6 : 7);
        put(o, "finished", finished(p) ? 1 : 0);
        put(o, "yesVotes", yes);
        put(o, "noVotes", no);
        put(o, "votes", yes + no);
        put(o, "audience", yes + no);
        put(o, "voted", mine != null ? 1 : 0);
        put(o, "myVote", mine != null ? mine.optInt("vote") : 0);
        put(o, "comments", count(s, "pollComments", "pollId", id(p)));
        put(o, "dateCreated", p.optString("date"));
        put(o, "dateTime", p.optString("date"));
        put(o, "startTime", format(date(p.optString("startDate")), "dd/MM/yyyy HH:mm"));
        return put(o, "finishTime", format(date(p.optString("finishDate")), "dd/MM/yyyy HH:mm"));
    }

    /** A copy of the row with its author's name, picture and state, and its date as shown. */
    static JSONObject shown(ApiServer s, JSONObject row, String userKey, String nameKey, String inactiveKey) {
        JSONObject o = copy(row), u = s.find("users", "id", row.optInt(userKey));
        put(o, nameKey, u == null ? "" : u.optString("name"));
        put(o, "userImage", u == null ? "" : u.optString("image"));
        put(o, inactiveKey, u == null ? 1 : u.optInt("inactive"));
        Date date = date(row.optString("date"));
        put(o, "timeInfo", format(date, "dd/MM/yyyy HH:mm"));
        return put(o, "time", format(date, "HH:mm"));
    }

    /** The user's row in a table of likes or votes for that item, or null. */
    static JSONObject mark(ApiServer s, String table, String key, int id, JSONObject user) {
        for (JSONObject row : s.table(table)) {
            if (row.optInt(key) == id && row.optInt("userId") == id(user)) {
                return row;
            }
        }
        return null;
    }

    static int count(ApiServer s, String table, String key, int id) {
        int n = 0;
        for (JSONObject row : s.table(table)) {
            n += row.optInt(key) == id ? 1 : 0;
        }
        return n;
    }

    static boolean finished(JSONObject poll) {
        Date finish = date(poll.optString("finishDate"));
        return finish != null && finish.before(new Date());
    }

    /** Whether the HTML text has nothing but tags and white space. */
    static boolean blank(String html) {
        return html.replaceAll("<[^>]*>", "").trim().isEmpty();
    }

    static String km(JSONObject a, JSONObject b) {
        try {
            return String.format(Locale.US, "%.2f", NetworkRoutes.meters(Double.parseDouble(a.optString("lat")),
                    Double.parseDouble(a.optString("lng")), Double.parseDouble(b.optString("lat")), Double.parseDouble(b.optString("lng"))) / 1000);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    static String slug(String html) {
        String text = Normalizer.normalize(html.replaceAll("<[^>]*>|&#?\\w+;", " "), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        text = text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return text.length() > 60 ? text.substring(0, 60) : text;
    }

    static Date date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }
}
