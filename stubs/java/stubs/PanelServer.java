// A small stand-in for the IPTV panel server, used by the tests and the start: it answers the panel's
// protocol (player_api.php, streams, images) on 127.0.0.1 from the data in stubs/data/panel.json.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import org.json.*;

public class PanelServer {
    private final HttpServer server;
    private final JSONObject data;

    private PanelServer(HttpServer server) throws IOException, JSONException {
        this.server = server;
        try (InputStream in = PanelServer.class.getResourceAsStream("/panel.json")) {
            // the data's image paths get this server's address
            data = new JSONObject(new String(in.readAllBytes(), UTF_8).replace("\"/img/", "\"" + url() + "/img/"));
        }
    }

    public static PanelServer start() {
        try {
            PanelServer p = new PanelServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
            p.server.createContext("/", p::handle);
            p.server.start();
            return p;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json";
        String[] p = path.split("/"); // a stream: "", kind, user, pass, id.ext
        byte[] body = null;
        try {
            if (path.equals("/player_api.php")) {
                body = api(query(ex.getRequestURI().getRawQuery())).getBytes(UTF_8);
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                try (InputStream in = PanelServer.class.getResourceAsStream(path)) {
                    if (in != null) body = in.readAllBytes();
                }
            } else if (p.length == 5 && account(p[2], p[3]) != null && stream(p[1], p[4])) {
                // A valid stream returns only the word "stream" as video/mp2t, not media data.
                body = "stream".getBytes(UTF_8);
                type = "video/mp2t";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }

    private String api(Map<String, String> q) throws JSONException {
        JSONObject acc = account(q.get("username"), q.get("password"));
        if (acc == null) return "{\"user_info\":{\"auth\":0}}";
        String action = q.get("action");
        if (action == null) return new JSONObject().put("user_info", acc).toString();
        switch (action) {
            case "get_live_categories": case "get_vod_categories": case "get_series_categories":
                return data.getJSONArray(action.substring(4)).toString();
            case "get_live_streams": case "get_vod_streams": case "get_series": // no category: all
                String cat = q.get("category_id"), list = action.substring(4);
                return (cat == null || cat.isEmpty() ? data.getJSONArray(list) : filter(list, "category_id", cat)).toString();
            case "get_series_info":
                String id = q.get("series_id");
                JSONObject info = find("series", "series_id", id), seasons = new JSONObject();
                JSONArray eps = filter("episodes", "series_id", id);
                for (int i = 0; i < eps.length(); i++) {
                    String s = eps.getJSONObject(i).getString("season");
                    if (!seasons.has(s)) seasons.put(s, new JSONArray());
                    seasons.getJSONArray(s).put(eps.get(i));
                }
                return new JSONObject().put("info", info != null ? info : new JSONObject()).put("episodes", seasons).toString();
            default:
                return "[]";
        }
    }

    private JSONObject account(String user, String pass) throws JSONException {
        JSONObject acc = find("accounts", "username", user);
        return acc != null && acc.getString("password").equals(pass) ? acc : null;
    }

    // kind "live", "movie" or "series", file "{id}.{ext}"
    private boolean stream(String kind, String file) throws JSONException {
        int dot = file.lastIndexOf('.');
        String id = file.substring(0, Math.max(dot, 0)), ext = file.substring(dot + 1);
        switch (kind) {
            case "live": return ext.matches("ts|m3u8") && find("live_streams", "stream_id", id) != null;
            case "movie": return find("vod_streams", "stream_id", id) != null;
            case "series": return find("episodes", "id", id) != null;
            default: return false;
        }
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray a = filter(list, key, value);
        return a.length() > 0 ? a.getJSONObject(0) : null;
    }

    private JSONArray filter(String list, String key, String value) throws JSONException {
        JSONArray all = data.getJSONArray(list), out = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optString(key).equals(value)) out.put(all.getJSONObject(i));
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return q;
    }
}
