// Replacement of the app's backend server for this machine: serves the endpoints that
// io.zaltalia.rdr2map.backend.api.Api declares, from the game data in stubs/server/game-data.json.
// Users, their found locations and notes are kept in memory only.
package server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BackendServer {

    public static final String DATA_FILE = "stubs/server/game-data.json";

    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    private final Object gameData;
    private final Map<Integer, Map<String, Object>> locations = new LinkedHashMap<>();
    private final Map<Integer, Integer> categoryGroups = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private int noteSeq = 0;

    private static class User {
        int id;
        String username, email, password, token;
        final Set<Integer> found = new TreeSet<>();
        final List<Map<String, Object>> notes = new ArrayList<>();
    }

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @SuppressWarnings("unchecked")
    public BackendServer(String json) throws IOException {
        gameData = normalize(JSON.fromJson(json));
        for (Object map : (List<Object>) ((Map<String, Object>) gameData).get("maps")) {
            for (Object group : (List<Object>) ((Map<String, Object>) map).get("groups")) {
                for (Object category : (List<Object>) ((Map<String, Object>) group).get("categories")) {
                    Map<String, Object> c = (Map<String, Object>) category;
                    categoryGroups.put(num(c.get("id")), num(c.get("group_id")));
                    for (Object location : (List<Object>) c.get("locations")) {
                        Map<String, Object> l = (Map<String, Object>) location;
                        locations.put(num(l.get("id")), l);
                    }
                }
            }
        }
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        return start(port, loadData(DATA_FILE));
    }

    public static HttpServer start(int port, String json) throws IOException {
        final BackendServer backend = new BackendServer(json);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> backend.handle(exchange));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port, loadData(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("Backend listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Reads the data file from the given path, or else from the classpath. */
    static String loadData(String path) throws IOException {
        File file = new File(path);
        if (file.isFile()) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/game-data.json")) {
            if (in == null) throw new IOException("Game data not found: " + path);
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object body;
        try {
            body = route(exchange);
            if (body == null) code = 204;
        } catch (HttpError e) {
            code = e.code;
            body = Collections.singletonMap("error", e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            body = Collections.singletonMap("error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = body == null ? new byte[0] : JSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private Object route(HttpExchange exchange) throws IOException, HttpError {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> form = parseForm(body);
        String mapHeader = exchange.getRequestHeaders().getFirst("X-Map-ID");
        Integer mapId = mapHeader == null ? null : Integer.valueOf(mapHeader);

        if (method.equals("GET") && path.equals("game-data")) return gameData;
        if (method.equals("POST") && path.equals("login")) {
            for (User user : users) {
                if (user.email.equalsIgnoreCase(form.get("email")) && user.password.equals(form.get("password"))) {
                    return userJson(user);
                }
            }
            throw new HttpError(401, "Wrong email or password");
        }
        if (method.equals("POST") && path.equals("register")) {
            String email = required(form, "email"), password = required(form, "password");
            for (User user : users) {
                if (user.email.equalsIgnoreCase(email)) throw new HttpError(422, "Email already registered");
            }
            User user = new User();
            user.id = users.size() + 1;
            user.username = required(form, "username");
            user.email = email;
            user.password = password;
            user.token = java.util.UUID.randomUUID().toString();
            users.add(user);
            return userJson(user);
        }
        if (method.equals("GET") && path.equals("search")) {
            String query = parseForm(exchange.getRequestURI().getRawQuery()).get("q");
            List<Object> results = new ArrayList<>();
            for (Map<String, Object> location : locations.values()) {
                boolean onMap = mapId == null || mapId == num(location.get("map_id"));
                String title = ((String) location.get("title")).toLowerCase(Locale.ROOT);
                if (onMap && query != null && !query.trim().isEmpty()
                        && title.contains(query.trim().toLowerCase(Locale.ROOT))) {
                    results.add(location);
                }
            }
            if (results.isEmpty()) throw new HttpError(404, "No results");
            return results;
        }
        if (method.equals("GET") && path.equals("cycles")) return cycles();

        // Everything below belongs to a logged in user
        User user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        if (method.equals("GET") && path.equals("user")) return userJson(user);
        if (method.equals("POST") && path.equals("notes")) {
            Map<String, Object> note = new LinkedHashMap<>();
            note.put("id", String.valueOf(++noteSeq));
            note.put("map_id", Long.valueOf(required(form, "map_id")));
            fillNote(note, form);
            user.notes.add(note);
            return note;
        }
        if (path.startsWith("notes/")) {
            String id = path.substring("notes/".length());
            Map<String, Object> note = null;
            for (Map<String, Object> n : user.notes) {
                if (n.get("id").equals(id)) note = n;
            }
            if (note == null) throw new HttpError(404, "Note not found");
            if (method.equals("PUT")) {
                fillNote(note, form);
                return note;
            }
            if (method.equals("DELETE")) {
                user.notes.remove(note);
                return null;
            }
        }
        if (method.equals("PUT") && path.equals("locations/found")) {
            Map<String, Object> json = (Map<String, Object>) JSON.fromJson(body);
            // The ids replace the found locations of the request's map (of every map without one)
            user.found.removeIf(id -> mapId == null || !locations.containsKey(id)
                    || mapId == num(locations.get(id).get("map_id")));
            for (Object id : (List<Object>) json.get("locations")) user.found.add(num(id));
            return null;
        }
        if (method.equals("POST") && path.equals("locations/reset")) {
            int resetMap = Integer.parseInt(required(form, "map_id"));
            String category = form.get("category_id"), tag = form.get("tag");
            user.found.removeIf(id -> {
                Map<String, Object> l = locations.get(id);
                return l != null && num(l.get("map_id")) == resetMap
                        && (category == null || num(l.get("category_id")) == Integer.parseInt(category))
                        && (tag == null || ((List<Object>) l.get("tags")).contains((long) Integer.parseInt(tag)));
            });
            return null;
        }
        if (method.equals("POST") && path.equals("purchases/verify")) {
            // Nothing can be verified with Google Play here, so no purchase upgrades an account.
            throw new HttpError(403, "Purchase could not be verified");
        }
        throw new HttpError(404, "Not found: " + method + " /" + path);
    }

    private User authenticate(String header) throws HttpError {
        if (header != null && header.startsWith("Bearer ")) {
            String token = header.substring("Bearer ".length());
            for (User user : users) {
                if (user.token.equals(token)) return user;
            }
        }
        throw new HttpError(401, "Unauthenticated");
    }

    /**
     * Today's cycle per category of group 8: the categories whose locations carry tags rotate
     * through those tags, one a day (UTC).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> cycles() {
        long day = System.currentTimeMillis() / 86400000L;
        Map<Integer, TreeSet<Integer>> tagsByCategory = new LinkedHashMap<>();
        for (Map<String, Object> location : locations.values()) {
            int category = num(location.get("category_id"));
            if (categoryGroups.get(category) != 8) continue;
            for (Object tag : (List<Object>) location.get("tags")) {
                tagsByCategory.computeIfAbsent(category, k -> new TreeSet<>()).add(num(tag));
            }
        }
        Map<String, Object> cycles = new LinkedHashMap<>();
        for (Map.Entry<Integer, TreeSet<Integer>> entry : tagsByCategory.entrySet()) {
            List<Integer> tags = new ArrayList<>(entry.getValue());
            cycles.put(String.valueOf(entry.getKey()), (long) tags.get((int) (day % tags.size())));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("cycles", cycles);
        result.put("valid_for_today", true);
        return result;
    }

    private static Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", (long) user.id);
        json.put("api_token", user.token);
        List<Object> found = new ArrayList<>();
        for (int id : user.found) found.add((long) id);
        json.put("locations", found);
        json.put("is_pro", false);
        json.put("tracked_category_ids", new ArrayList<>());
        json.put("notes", new ArrayList<>(user.notes));
        return json;
    }

    private static void fillNote(Map<String, Object> note, Map<String, String> form) throws HttpError {
        note.put("title", required(form, "title"));
        note.put("description", form.containsKey("description") ? form.get("description") : "");
        note.put("color", form.get("color"));
        note.put("latitude", Double.valueOf(required(form, "latitude")));
        note.put("longitude", Double.valueOf(required(form, "longitude")));
    }

    private static String required(Map<String, String> form, String key) throws HttpError {
        String value = form.get(key);
        if (value == null || value.trim().isEmpty()) throw new HttpError(422, "Missing " + key);
        return value;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty() || text.startsWith("{")) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    /** Moshi reads every number as a Double; whole numbers become Longs so they are written as ints. */
    @SuppressWarnings("unchecked")
    private static Object normalize(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return ((Double) value).longValue();
        if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) list.set(i, normalize(list.get(i)));
        } else if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) e.setValue(normalize(e.getValue()));
        }
        return value;
    }

    private static int num(Object value) {
        return ((Number) value).intValue();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
