// Stand-in for the app's HTTP API: a small loopback server with its own data in memory.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a loopback HTTP server whose data is a set of named in-memory tables of JSON rows, loaded
 * from the seed.json resource, keeping each table's highest seeded id so that insert hands out the
 * next one. The constructor then has each route class register its handlers by path; a path added
 * with open may be reached without a user, and any other gets 401. serve strips the leading slash
 * from the request path: paths under images/ return stored bytes, one path returns a fixed HTML
 * privacy page, and every other request has its query, urlencoded or multipart parameters parsed
 * into a Request. The bearer token is looked up in tokens to find the user row, and that lookup,
 * the 401 check and the handler all run under the server's lock, which the table methods also
 * take, so handlers run one at a time. Replies are JSON, and a thrown exception becomes a 500
 * carrying its text.
 */
public class ApiServer {
    public static final String IMAGES = "images/";

    public interface Route {
        JSONObject handle(Request request) throws Exception;
    }

    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JSONObject user;
        public String token;

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name) {
            try {
                return (int) Double.parseDouble(param(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public JSONObject json(String name) {
            try {
                return new JSONObject(param(name));
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /** An uploaded file part, or else a base64 text parameter. */
        public byte[] bytes(String name) {
            byte[] file = files.get(name);
            return file != null ? file : Base64.getMimeDecoder().decode(param(name));
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    private HttpServer http;

    public ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    table(name).add(row);
                    ids.merge(name, row.optInt("id"), Math::max);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        UserRoutes.register(this);
        NetworkRoutes.register(this);
        PrivateNetworkRoutes.register(this);
        OfferRoutes.register(this);
        AlertRoutes.register(this);
        InboxRoutes.register(this);
        ChatRoutes.register(this);
        InvitationRoutes.register(this);
        ReportRoutes.register(this);
        AnnounceRoutes.register(this);
        ProfileRoutes.register(this);
    }

    /** A route that needs a logged-in user (401 otherwise). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A route open to anyone; request.user is still set when the token is valid. */
    public void open(String path, Route route) {
        routes.put(path, route);
        open.add(path);
    }

    public static ApiServer start(int port) {
        ApiServer server = new ApiServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.getBaseUrl());
    }

    // ---- data ----

    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the row with the table's next id and returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        put(row, "id", ids.merge(table, 1, Integer::sum));
        table(table).add(row);
        return row;
    }

    /** The first row whose key has the given value (compared as text), or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        for (JSONObject row : table(table)) {
            if (row.opt(key) != null && String.valueOf(row.opt(key)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public synchronized String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.optInt("id"));
        return token;
    }

    /** Stores an image under folder (a RoutesConst folder such as "userimages/") and returns its file name. */
    public synchronized String saveImage(String folder, String name, byte[] data) {
        images.put(folder + name, data);
        return name;
    }

    // ---- JSON helpers ----

    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject status(int status) {
        return obj("status", status);
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(IMAGES)) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring(IMAGES.length()));
                }
                reply(ex, image == null ? 404 : 200, image == null ? "image/png" : imageType(image), image == null ? new byte[0] : image);
                return;
            }
            Request request = new Request();
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8.name(), request);
            parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, request);
            if (path.equals("private-police")) {
                reply(ex, 200, "text/html; charset=utf-8", privacyPolicy(request.param("language")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer;
            int code = 200;
            synchronized (this) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                request.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                Integer userId = tokens.get(request.token);
                request.user = userId == null ? null : find("users", "id", userId);
                Route route = routes.get(path);
                if (route == null) {
                    code = 404;
                    answer = obj("status", 0, "message", "unknown route " + path);
                } else if (request.user == null && !open.contains(path)) {
                    code = 401;
                    answer = obj("status", 0, "message", "unauthorized");
                } else {
                    answer = route.handle(request);
                }
            }
            reply(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "application/json; charset=utf-8", obj("status", 0, "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    private static String imageType(byte[] data) {
        return data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
    }

    private static void parseForm(String form, String charset, Request request) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            request.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    private static void parseBody(String type, byte[] body, Request request) throws Exception {
        String lower = type == null ? "" : type.toLowerCase();
        Matcher charset = Pattern.compile("charset=\"?([^\";]+)").matcher(lower);
        if (lower.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (boundary.find()) {
                parseMultipart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), request);
            }
        } else if (body.length > 0) {
            String cs = charset.find() ? charset.group(1) : "UTF-8";
            parseForm(new String(body, StandardCharsets.ISO_8859_1), cs, request);
        }
    }

    private static void parseMultipart(byte[] body, byte[] boundary, Request request) {
        Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher m = name.matcher(headers);
            if (m.find()) {
                if (headers.contains("filename=")) {
                    request.files.put(m.group(1), data);
                } else {
                    request.params.put(m.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String privacyPolicy(String language) {
        boolean pt = "pt".equals(language);
        return "<!DOCTYPE html><html lang=\"" + (pt ? "pt" : "es") + "\"><head><meta charset=\"utf-8\"><title>"
                + (pt ? "Política de privacidade" : "Política de privacidad") + "</title></head><body><h1>"
                + (pt ? "Política de privacidade" : "Política de privacidad") + "</h1><p>"
                + (pt ? "Guardamos apenas os dados que você nos dá para conectar você com seus vizinhos. Não os vendemos a ninguém."
                      : "Solo guardamos los datos que nos entregas para conectarte con tus vecinos. No se los vendemos a nadie.")
                + "</p></body></html>";
    }
}
