// Stand-in for the app's API server, http://api.example, that ServerApi calls: the lists, the daily
// gospel, the version, listen/view counts, devices on the map and the wishes between them, and the
// files its data links to (files/). State lives in memory and starts from data.json in the folder
// given by the system property apiserver.dir (default stubs/src/apiserver) at each start.
// Clients reach it as their HTTP proxy, so requests carry absolute URIs; it routes on the path.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    /** path, then pairs of (answer key, data key) */
    private static final String[][] LISTS = {
        {"/lovejesus/getChurch", "churchs", "churchs", "gps", "gps"},
        {"/lovejesus/getGiaoLy", "data", "giaoly"},
        {"/lovejesus/getLibrary", "data", "library"},
        {"/game/getGames", "games", "games"},
        {"/lovejesus/getJesusLes", "les", "les"},
        {"/lovejesus/getJesusVideos", "videos", "videos"},
        {"/lovejesus/getJesusNews", "data", "news"},
        {"/lovejesus/getRadio", "data", "radio"},
        {"/lovejesus/getJesusSong", "songs", "songs"},
        {"/lovejesus/getJesusWallpaper", "data", "wallpapers"},
        {"/lovejesus/getJesusHeadImage", "data", "headimages"},
    };
    /** path, counted field, then the data lists that hold the id */
    private static final String[][] COUNTERS = {
        {"/lovejesus/listenRadio", "listen", "radio"},
        {"/lovejesus/listenSong", "listen", "songs"},
        {"/lovejesus/viewNews", "view", "news"},
        {"/lovejesus/viewVideo", "view", "videos", "les"},
    };
    private static final int ONLINE_SECONDS = 3600;

    private final Path dir;
    private final JSONObject data;
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final List<JSONObject> wishes = new ArrayList<>();

    private ApiServer(Path dir) throws Exception {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(dir.resolve("data.json")), UTF_8));
        JSONArray seeded = data.getJSONArray("devices");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject d = seeded.getJSONObject(i);
            devices.put(d.getString("id"), d.put("time", now()));
        }
    }

    public static HttpServer start(int port) {
        try {
            ApiServer api = new ApiServer(Path.of(System.getProperty("apiserver.dir", "stubs/src/apiserver")));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", api::handle);
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getAddress().getPort());
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        int code = 200;
        byte[] out = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Path f = dir.resolve("files").resolve(Path.of(path).getFileName());
                out = Files.readAllBytes(f);
                String name = f.toString();
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg" : "text/html; charset=utf-8";
            } else {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                q.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                JSONObject answer = answer(path, q);
                if (answer == null) code = 404;
                else out = answer.toString().getBytes(UTF_8);
            }
        } catch (NoSuchFileException e) {
            code = 404;
        } catch (Exception e) {
            code = 500;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject answer(String path, Map<String, String> q) throws JSONException {
        JSONObject r = new JSONObject().put("err", 0);
        for (String[] l : LISTS) {
            if (!l[0].equals(path)) continue;
            for (int i = 1; i < l.length; i += 2) r.put(l[i], data.getJSONArray(l[i + 1]));
            return r;
        }
        for (String[] c : COUNTERS) {
            if (!c[0].equals(path)) continue;
            JSONObject e = find(q.get("id"), c, 2);
            if (e == null) return r.put("err", 1).put("msg", "Không tìm thấy mục này");
            e.put(c[1], e.getInt(c[1]) + 1);
            return r.put("msg", "OK");
        }
        String id = q.get("id");
        switch (path) {
            case "/lovejesus/getgospel": return gospel(0);
            case "/lovejesus/getGospelTomorrow": return gospel(1);
            case "/lovejesus/getGospelYesterday": return gospel(-1);
            case "/lovejesus/getVersion": {
                JSONObject v = data.getJSONObject("version").optJSONObject(String.valueOf(q.get("pl")));
                return v == null ? r.put("err", 1) : new JSONObject(v, new String[] {"show", "info", "ver"}).put("err", 0);
            }
            case "/lovejesus/pushMap":
                if (id == null || id.isEmpty()) return r.put("err", 1);
                devices.put(id, new JSONObject().put("id", id).put("name", q.getOrDefault("name", "")).put("time", now())
                        .put("v_lat", Double.parseDouble(q.get("lat"))).put("v_long", Double.parseDouble(q.get("long"))));
                return r;
            case "/lovejesus/getMap":
                return r.put("map", new JSONArray(devices.values()));
            case "/lovejesus/getLuckyMan": {
                JSONArray man = new JSONArray();
                for (JSONObject d : devices.values()) if (d.getLong("time") > now() - ONLINE_SECONDS) man.put(d);
                return r.put("man", man).put("mess", data.getJSONArray("wishes"));
            }
            case "/lovejesus/sendWish": {
                String sid = q.get("s_id"), rid = q.get("r_id");
                JSONObject s = devices.get(sid), to = devices.get(rid), w = find(q.get("w_id"), new String[] {"wishes"}, 0);
                int t = Integer.parseInt(q.getOrDefault("type", "0"));
                if (s == null || to == null || w == null || t < 1 || t > 2) return r.put("err", 1);
                for (JSONObject x : wishes)
                    if (x.getString("s_id").equals(sid) && x.getString("r_id").equals(rid) && isToday(x)) return r.put("err", 2);
                wishes.add(new JSONObject().put("id", wishes.size() + 1).put("wish", w.getString("wish")).put("type", t)
                        .put("s_id", sid).put("s_name", s.getString("name")).put("s_lat", s.getDouble("v_lat")).put("s_long", s.getDouble("v_long"))
                        .put("r_id", rid).put("r_name", to.getString("name")).put("r_lat", to.getDouble("v_lat")).put("r_long", to.getDouble("v_long"))
                        .put("noti", 0).put("time", now()));
                return r;
            }
            case "/lovejesus/getSentWish": {
                String sid = q.get("s_id");
                JSONArray sent = new JSONArray(), received = new JSONArray();
                for (JSONObject x : wishes) {
                    if (!isToday(x)) continue;
                    if (x.getString("s_id").equals(sid)) sent.put(x);
                    if (x.getString("r_id").equals(sid)) received.put(x);
                }
                return r.put("swishes", sent).put("rwishes", received);
            }
        }
        return null;
    }

    /** The reading for the server's date moved by the given days; consecutive days get different readings. */
    private JSONObject gospel(int days) throws JSONException {
        JSONArray g = data.getJSONArray("gospels");
        return g.getJSONObject(Math.floorMod(LocalDate.now().toEpochDay() + days, g.length()));
    }

    /** The entry with this id in the data lists named from index 'from' of 'keys'. */
    private JSONObject find(String id, String[] keys, int from) throws JSONException {
        for (int k = from; k < keys.length; k++) {
            JSONArray a = data.getJSONArray(keys[k]);
            for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString("id").equals(id)) return a.getJSONObject(i);
        }
        return null;
    }

    private static boolean isToday(JSONObject wish) throws JSONException {
        return Instant.ofEpochSecond(wish.getLong("time")).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return m;
    }
}
