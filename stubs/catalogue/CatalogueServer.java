// Stand-in for the catalogue API server: computes the seven ApplicationAPI endpoints from stubs/catalogue.json.
package catalogue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Data: {"serials": [{name, name_original, name_alternative, genre, country, description, poster, poster_small,
 * seasons: [{id, season_number, year, create_time, rating, playlist: [{name, perevod, link, subtitles}]}]}]}.
 * Paged lists hold PAGE_SIZE items; pages count from 1 as the app sends them.
 */
public final class CatalogueServer {
    public static final int PAGE_SIZE = 5;
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static List<JsonObject> serials;
    /** Season id -> {serial, season}. */
    private static Map<Integer, JsonObject[]> seasons;

    private CatalogueServer() {}

    /** Serves until the process is stopped; its threads are daemons, so main waits. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1 at port (0: a free one) and returns the base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start(int port) {
        stop();
        try {
            load(System.getProperty("catalogue.data", "stubs/catalogue.json"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", CatalogueServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "catalogue");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void load(String path) throws Exception {
        JsonObject root;
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(r).getAsJsonObject();
        }
        serials = new ArrayList<>();
        seasons = new LinkedHashMap<>();
        for (JsonElement e : root.getAsJsonArray("serials")) {
            JsonObject serial = e.getAsJsonObject();
            serials.add(serial);
            for (JsonElement s : serial.getAsJsonArray("seasons"))
                seasons.put(s.getAsJsonObject().get("id").getAsInt(), new JsonObject[]{serial, s.getAsJsonObject()});
        }
    }

    private static void handle(HttpExchange ex) {
        int code = 200;
        Object body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/latest")) {
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject[] s : seasons.values()) all.add(s[1]);
                all.sort(Comparator.comparing((JsonObject s) -> str(s, "create_time")).reversed());
                List<Object> list = new ArrayList<>();
                for (JsonObject s : all) list.add(latest(s.get("id").getAsInt()));
                body = page(list, q);
            } else if (path.equals("/top/getTop") || path.equals("/top/getSort")) {
                String genre = path.endsWith("getSort") ? q.getOrDefault("genre", "") : null;
                List<Object> list = new ArrayList<>();
                for (JsonObject serial : top())
                    if (genre == null || serial.getAsJsonArray("genre").contains(new JsonPrimitive(genre)))
                        list.add(topItem(serial));
                body = page(list, q);
            } else if (path.startsWith("/season/v2/")) {
                JsonObject[] s = season(path.substring(11));
                JsonObject m = model(s[0], s[1]);
                JsonObject other = new JsonObject();
                for (JsonObject o : sorted(s[0])) other.addProperty(str(o, "season_number"), str(o, "id"));
                m.add("other_season", other);
                JsonArray playlist = new JsonArray();
                int i = 0;
                for (JsonElement p : s[1].getAsJsonArray("playlist")) {
                    JsonObject item = p.getAsJsonObject().deepCopy();
                    item.addProperty("id", m.get("id").getAsInt() * 100 + ++i);
                    playlist.add(item);
                }
                m.add("playlist", playlist);
                body = m;
            } else if (path.startsWith("/movies/v2/getAll/")) {
                JsonObject serial = season(path.substring(18))[0];
                List<Object> list = new ArrayList<>();
                for (JsonObject s : sorted(serial)) list.add(model(serial, s));
                body = list;
            } else if (path.startsWith("/searching/byName/")) {
                String name = path.substring(18).trim().toLowerCase(Locale.ROOT);
                List<Object> list = new ArrayList<>();
                for (JsonObject serial : serials) {
                    if (name.isEmpty() || !(str(serial, "name") + "\n" + str(serial, "name_original")).toLowerCase(Locale.ROOT).contains(name)) continue;
                    List<JsonObject> ss = sorted(serial);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", str(ss.get(ss.size() - 1), "id"));
                    for (String k : new String[]{"poster", "poster_small", "name", "name_original"}) m.put(k, serial.get(k));
                    m.put("year", str(ss.get(0), "year"));
                    for (String k : new String[]{"description", "genre", "country"}) m.put(k, serial.get(k));
                    List<String> numbers = new ArrayList<>();
                    for (JsonObject s : ss) numbers.add(str(s, "season_number"));
                    m.put("season", numbers);
                    list.add(m);
                }
                body = list;
            } else if (path.equals("/main/top")) {
                List<Object> list = new ArrayList<>();
                for (JsonObject serial : top()) {
                    if (list.size() == PAGE_SIZE) break;
                    int n = serial.getAsJsonArray("seasons").size();
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", lastSeasonId(serial));
                    m.put("name", str(serial, "name"));
                    m.put("url_poster", str(serial, "poster"));
                    m.put("count_seasons", n + (n % 10 == 1 && n % 100 != 11 ? " сезон"
                            : n % 10 >= 2 && n % 10 <= 4 && (n % 100 < 12 || n % 100 > 14) ? " сезона" : " сезонов"));
                    list.add(m);
                }
                body = list;
            } else {
                throw new NotFound();
            }
        } catch (NotFound e) {
            code = 404;
            body = error(code, "Not Found");
        } catch (IllegalArgumentException e) {
            code = 400;
            body = error(code, "Bad Request");
        } catch (Exception e) {
            code = 500;
            body = error(code, String.valueOf(e));
        }
        try {
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            ex.close();
        }
    }

    private static final class NotFound extends RuntimeException {}

    private static Map<String, Object> error(int code, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", code);
        m.put("error", text);
        return m;
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        return q;
    }

    /** One page in the app's paging shape; a page past the end has no content and says last. */
    private static Map<String, Object> page(List<Object> all, Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        if (page < 1) throw new IllegalArgumentException();
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        List<Object> content = all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
        int totalPages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        Map<String, Object> sort = new LinkedHashMap<>();
        sort.put("sorted", false);
        sort.put("unsorted", true);
        Map<String, Object> pageable = new LinkedHashMap<>();
        pageable.put("sort", sort);
        pageable.put("pageSize", PAGE_SIZE);
        pageable.put("pageNumber", page);
        pageable.put("offset", (page - 1) * PAGE_SIZE);
        pageable.put("paged", true);
        pageable.put("unpaged", false);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", content);
        m.put("pageable", pageable);
        m.put("totalPages", totalPages);
        m.put("totalElements", all.size());
        m.put("last", page >= totalPages);
        m.put("sort", sort);
        m.put("first", page == 1);
        m.put("numberOfElements", content.size());
        m.put("size", PAGE_SIZE);
        m.put("number", page);
        return m;
    }

    private static JsonObject[] season(String id) {
        JsonObject[] s;
        try {
            s = seasons.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            s = null;
        }
        if (s == null) throw new NotFound();
        return s;
    }

    /** A season as MainSerialModel: the serial's fields with the season's own over them. */
    private static JsonObject model(JsonObject serial, JsonObject season) {
        JsonObject m = new JsonObject();
        m.add("id", season.get("id"));
        for (Map.Entry<String, JsonElement> e : serial.entrySet())
            if (!e.getKey().equals("seasons")) m.add(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : season.entrySet())
            if (!e.getKey().equals("playlist") && !e.getKey().equals("create_time")) m.add(e.getKey(), e.getValue());
        return m;
    }

    /** The serial's seasons by number. */
    private static List<JsonObject> sorted(JsonObject serial) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : serial.getAsJsonArray("seasons")) list.add(s.getAsJsonObject());
        list.sort(Comparator.comparingInt((JsonObject s) -> Integer.parseInt(str(s, "season_number"))));
        return list;
    }

    private static int lastSeasonId(JsonObject serial) {
        List<JsonObject> ss = sorted(serial);
        return ss.get(ss.size() - 1).get("id").getAsInt();
    }

    /** Serials by their best kinopoisk rating, highest first; unrated ones last. */
    private static List<JsonObject> top() {
        List<JsonObject> list = new ArrayList<>(serials);
        list.sort(Comparator.comparingDouble(CatalogueServer::score).reversed());
        return list;
    }

    private static double score(JsonObject serial) {
        double best = 0;
        for (JsonElement s : serial.getAsJsonArray("seasons")) {
            JsonObject r = s.getAsJsonObject().getAsJsonObject("rating");
            JsonObject k = r == null ? null : r.getAsJsonObject("kinopoisk");
            String ratio = k == null ? "" : str(k, "ratio");
            if (!ratio.isEmpty()) best = Math.max(best, Double.parseDouble(ratio));
        }
        return best;
    }

    private static Map<String, Object> topItem(JsonObject serial) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"name", "poster", "poster_small", "genre", "country"}) m.put(k, serial.get(k));
        m.put("last_season_id", lastSeasonId(serial));
        return m;
    }

    /** A season as a latest-updates Serial; message names its newest voiced episode. */
    private static Map<String, Object> latest(int id) {
        JsonObject serial = seasons.get(id)[0], season = seasons.get(id)[1];
        JsonObject newest = null;
        for (JsonElement p : season.getAsJsonArray("playlist")) {
            String voice = str(p.getAsJsonObject(), "perevod");
            if (newest == null || !voice.equals("Трейлеры") && !voice.equals("Субтитры")) newest = p.getAsJsonObject();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        for (String k : new String[]{"poster", "poster_small", "name", "name_original"}) m.put(k, serial.get(k));
        m.put("message", "Сезон " + str(season, "season_number") + ": добавлена "
                + str(newest, "name") + " (" + str(newest, "perevod") + ")");
        m.put("create_time", str(season, "create_time"));
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
