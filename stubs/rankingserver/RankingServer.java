// A stand-in for the game's ranking server, for local testing only. It answers the
// api/rankings/ paths the app's ranking clients call, listens on loopback (127.0.0.1)
// only, and keeps every ranking entry and achievement in memory; nothing is saved.
package rankingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RankingServer {

    private static final String PREFIX = "/api/rankings/";

    private static class Entry {
        String userId;
        String entryName;
        int score;
        String country;
        String remarks;
    }

    private final int port;
    private HttpServer server;

    // app name -> entries in insertion order, at most one per user id and remarks. The score
    // ranking shows each user's latest entry; the time ranking shows the entries of one remarks.
    private final Map<String, List<Entry>> rankings = new HashMap<>();
    // app name -> user id -> achievement ids in the order they were recorded
    private final Map<String, Map<String, Set<String>>> achievements = new HashMap<>();

    public RankingServer(int port) {
        this.port = port;
    }

    public String start() {
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            byte[] request = exchange.getRequestBody().readAllBytes();
            String form = new String(request, StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(PREFIX)) {
                throw new IllegalArgumentException("unknown path");
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            synchronized (this) {
                if (method.equals("GET")) {
                    body = get(path.substring(PREFIX.length()), query);
                } else if (method.equals("POST")) {
                    body = post(path.substring(PREFIX.length()), query, parseForm(form));
                } else {
                    throw new IllegalArgumentException("unsupported method");
                }
            }
        } catch (IllegalArgumentException e) {
            // also covers NumberFormatException and bad %-escapes from URLDecoder
            status = 400;
            body = "{\"error\":" + quote(e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String get(String path, Map<String, String> q) {
        switch (path) {
        case "searchFilter": {
            String app = required(q, "appname");
            List<Entry> list = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            List<Entry> all = rankings.getOrDefault(app, List.of());
            for (int i = all.size() - 1; i >= 0; i--) {
                if (seen.add(all.get(i).userId)) {
                    list.add(0, all.get(i));
                }
            }
            list.sort((a, b) -> Integer.compare(b.score, a.score));
            return page(list, q, app);
        }
        case "searchTimeAttack": {
            String app = required(q, "appname");
            String remarks = required(q, "remarks");
            String achievementApp = required(q, "appname_achievement");
            List<Entry> list = new ArrayList<>();
            for (Entry e : rankings.getOrDefault(app, List.of())) {
                if (remarks.equals(e.remarks)) {
                    list.add(e);
                }
            }
            list.sort((a, b) -> Integer.compare(a.score, b.score));
            return page(list, q, achievementApp);
        }
        case "searchAchievement": {
            Set<String> ids = held(required(q, "appname"), required(q, "userid"));
            StringBuilder sb = new StringBuilder("{\"achievement\":[");
            String separator = "";
            for (String id : ids) {
                sb.append(separator).append("{\"achievementid\":").append(quote(id)).append("}");
                separator = ",";
            }
            return sb.append("]}").toString();
        }
        case "searchAchievementCount": {
            String app = required(q, "appname");
            String id = required(q, "achievementid");
            int count = 0;
            for (Set<String> ids : achievements.getOrDefault(app, new HashMap<>()).values()) {
                count += ids.contains(id) ? 1 : 0;
            }
            return "{\"count\":" + count + "}";
        }
        default:
            throw new IllegalArgumentException("unknown path");
        }
    }

    private String post(String path, Map<String, String> q, Map<String, String> form) {
        switch (path) {
        case "create": {
            String app = required(q, "appname");
            Entry entry = readEntry(form);
            List<Entry> list = entries(app);
            list.removeIf(e -> e.userId.equals(entry.userId)
                    && Objects.equals(e.remarks, entry.remarks));
            list.add(entry);
            return "{}";
        }
        case "update":
        case "updateTimeAttack": {
            String app = required(q, "appname");
            Entry entry = readEntry(form);
            boolean timeAttack = path.equals("updateTimeAttack");
            List<Entry> list = entries(app);
            // update takes the user's latest entry, updateTimeAttack the one with these remarks
            for (int i = list.size() - 1; i >= 0; i--) {
                Entry e = list.get(i);
                if (e.userId.equals(entry.userId)
                        && (!timeAttack || Objects.equals(e.remarks, entry.remarks))) {
                    list.set(i, entry);
                    // keep one entry per user id and remarks if update changed the remarks
                    list.removeIf(o -> o != entry && o.userId.equals(entry.userId)
                            && Objects.equals(o.remarks, entry.remarks));
                    return "{}";
                }
            }
            throw new IllegalArgumentException("no entry to update");
        }
        case "createAchievement": {
            Set<String> ids = achievements
                    .computeIfAbsent(required(q, "appname"), k -> new HashMap<>())
                    .computeIfAbsent(required(q, "userid"), k -> new LinkedHashSet<>());
            for (String id : required(q, "achievementid").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
            return "{}";
        }
        default:
            throw new IllegalArgumentException("unknown path");
        }
    }

    // Writes the page of list starting at 1-based position c with at most limit rows.
    private String page(List<Entry> list, Map<String, String> q, String achievementApp) {
        int c = number(q, "c");
        int limit = number(q, "limit");
        if (c < 1 || limit < 0) {
            throw new IllegalArgumentException("c must be 1 or more and limit 0 or more");
        }
        int from = Math.min(c - 1, list.size());
        int to = from + Math.min(limit, list.size() - from);
        StringBuilder sb = new StringBuilder("{\"ranking\":[");
        for (int i = from; i < to; i++) {
            Entry e = list.get(i);
            sb.append(i > from ? "," : "");
            sb.append("{\"userid\":").append(quote(e.userId));
            sb.append(",\"entryname\":").append(quote(e.entryName));
            sb.append(",\"score\":").append(e.score);
            sb.append(",\"country\":").append(quote(e.country));
            sb.append(",\"achievementcnt\":").append(held(achievementApp, e.userId).size());
            sb.append(",\"remarks\":").append(quote(e.remarks)).append("}");
        }
        sb.append("],\"max\":").append(list.size());
        String userId = q.get("userid");
        for (int i = 0; userId != null && i < list.size(); i++) {
            if (list.get(i).userId.equals(userId)) {
                sb.append(",\"rank\":").append(i + 1);
                break;
            }
        }
        return sb.append("}").toString();
    }

    private List<Entry> entries(String app) {
        return rankings.computeIfAbsent(app, k -> new ArrayList<>());
    }

    // The achievements a user holds; reading creates nothing for unknown apps or users.
    private Set<String> held(String app, String userId) {
        Map<String, Set<String>> users = achievements.get(app);
        Set<String> ids = users == null ? null : users.get(userId);
        return ids == null ? new HashSet<>() : ids;
    }

    private static Entry readEntry(Map<String, String> form) {
        Entry e = new Entry();
        e.userId = required(form, "userid");
        e.entryName = form.get("entryname");
        e.score = number(form, "score");
        e.country = form.get("country");
        e.remarks = form.get("remarks");
        return e;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private static int number(Map<String, String> params, String name) {
        return Integer.parseInt(required(params, name));
    }

    // Decodes "a=1&b=x%20y" as UTF-8; a name without "=" gets a null value, the first of
    // repeated names wins.
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? null : decode(pair.substring(eq + 1));
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append("\"").toString();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(new RankingServer(port).start());
    }
}
