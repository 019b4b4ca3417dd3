// Stand-in IPTV provider for tests and tries (not a real server product): a small Xtream Codes style
// HTTP server on 127.0.0.1 that computes its answers from the data files in resources iptvserver/.
package iptvserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves player_api.php (login and the get_* actions), xmltv.php (the XMLTV guide),
 * /playlist.m3u, /demo.m3u, stream files under /live/, /movie/ and /series/, and logos under
 * /images/. Data: account.json, live.json, vod.json, series.json. EPG slots are 30 minutes long,
 * laid around the current time.
 */
public final class IptvServer {
    private static final Pattern STREAM = Pattern.compile("/(live|movie|series)/([^/]+)/([^/]+)/(\\d+)\\.(\\w+)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z").withZone(ZoneOffset.UTC);
    private static final long SLOT = 1800;
    /** A 1x1 PNG for every logo. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final JsonObject account = load("account.json");
    private final JsonObject live = load("live.json");
    private final JsonObject vod = load("vod.json");
    private final JsonObject series = load("series.json");
    private final String user = account.get("username").getAsString();
    private final String pass = account.get("password").getAsString();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private IptvServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static IptvServer start() throws IOException {
        return new IptvServer();
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request so far, as path plus query ("/player_api.php?username=...&action=..."). */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static JsonObject load(String name) {
        try (InputStream in = IptvServer.class.getResourceAsStream("/iptvserver/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(rawQuery == null ? path : path + "?" + rawQuery);
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        boolean auth = user.equals(q.get("username")) && pass.equals(q.get("password"));
        Matcher m = STREAM.matcher(path);
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/player_api.php")) {
            JsonElement json = auth ? api(q) : obj("user_info", obj("auth", 0));
            if (json != null) body = json.toString().getBytes(UTF_8);
        } else if (path.equals("/playlist.m3u") || path.equals("/demo.m3u")) {
            body = m3u(!path.equals("/demo.m3u")).getBytes(UTF_8);
            type = "audio/x-mpegurl";
        } else if (path.equals("/xmltv.php") && auth) {
            body = xmltv().getBytes(UTF_8);
            type = "application/xml";
        } else if (m.matches() && user.equals(m.group(2)) && pass.equals(m.group(3)) && stream(m.group(1), m.group(4)) != null) {
            // Any known channel, movie or episode file gets one short line of text, typed
            // video/mp2t for .ts and application/octet-stream otherwise, where a real provider
            // sends the media itself.
            body = ("stand-in " + m.group(1) + " stream " + m.group(4) + "\n").getBytes(UTF_8);
            type = m.group(5).equals("ts") ? "video/mp2t" : "application/octet-stream";
        } else if (path.startsWith("/images/")) {
            // Every path under /images/ answers 200 with the same image and needs no login,
            // whether or not the name matches an icon in the data, unlike a provider that serves
            // each logo.
            body = PNG;
            type = "image/png";
        }
        ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    /** The answer to an authorised player_api.php request; null (404) for an unknown id or action. */
    private JsonElement api(Map<String, String> q) {
        String category = q.get("category_id");
        switch (q.getOrDefault("action", "")) {
            case "": return login();
            case "get_live_categories": return live.get("categories");
            case "get_vod_categories": return vod.get("categories");
            case "get_series_categories": return series.get("categories");
            case "get_live_streams": return list(live, "live", category);
            case "get_vod_streams": return list(vod, "movie", category);
            case "get_series": return list(series, "series", category);
            case "get_vod_info": return vodInfo(find(vod, "stream_id", q.get("vod_id")));
            case "get_series_info": return seriesInfo(find(series, "series_id", q.get("series_id")));
            case "get_short_epg": return epg(q.get("stream_id"), 0, q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 4);
            // The guide is computed, not stored: a fixed window of 12 half-hour slots starting two
            // before the one on air. Titles come from the channel's programmes list in turn, and
            // has_archive is always 0, so no past listings or archive exist as they would on a
            // real provider.
            case "get_simple_data_table": return epg(q.get("stream_id"), -2, 12);
            default: return null;
        }
    }

    private JsonObject login() {
        long now = System.currentTimeMillis() / 1000;
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        // Unlike a real provider, active_cons is always "0", and exp_date and created_at move with
        // the clock, counted in days of 86400 seconds from now; with valid_days 30, exp_date is
        // now plus 2592000.
        JsonObject u = obj("username", user, "password", pass, "message", "", "auth", 1, "status", "Active",
                "exp_date", String.valueOf(now + account.get("valid_days").getAsLong() * 86400), "is_trial", account.get("is_trial"),
                "active_cons", "0", "created_at", String.valueOf(now - account.get("created_days_ago").getAsLong() * 86400),
                "max_connections", account.get("max_connections"), "allowed_output_formats", formats);
        JsonObject s = obj("url", "127.0.0.1", "port", String.valueOf(server.getAddress().getPort()), "https_port", "",
                "server_protocol", "http", "rtmp_port", "", "timezone", "UTC", "timestamp_now", now, "time_now", time(now));
        return obj("user_info", u, "server_info", s);
    }

    /** A stream list entry: the data fields less the nested ones, plus num, type, logo and 5-star rating. */
    private JsonObject entry(JsonObject data, String type, int num) {
        JsonObject e = data.deepCopy();
        e.remove("programmes");
        e.remove("seasons");
        e.remove("icon");
        put(e, "num", num, "stream_type", type, type.equals("series") ? "cover" : "stream_icon", logo(data), "custom_sid", "", "direct_source", "");
        if (data.has("rating")) put(e, "rating_5based", data.get("rating").getAsDouble() / 2);
        if (type.equals("series")) put(e, "backdrop_path", array(e.get("cover")));
        return e;
    }

    private JsonArray list(JsonObject data, String type, String category) {
        JsonArray out = new JsonArray();
        JsonArray streams = data.getAsJsonArray("streams");
        for (int i = 0; i < streams.size(); i++) {
            JsonObject s = streams.get(i).getAsJsonObject();
            if (category == null || category.equals(s.get("category_id").getAsString())) out.add(entry(s, type, i + 1));
        }
        return out;
    }

    private static JsonObject find(JsonObject data, String key, String id) {
        for (JsonElement e : data.getAsJsonArray("streams")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The data of a stream file: a channel, a movie or an episode; null if unknown. */
    private JsonObject stream(String kind, String id) {
        if (!kind.equals("series")) return find(kind.equals("live") ? live : vod, "stream_id", id);
        for (JsonObject[] ep : episodes()) {
            if (ep[2].get("id").getAsString().equals(id)) return ep[2];
        }
        return null;
    }

    /** Every episode in data order as {series, season, episode}, with "number" (in its season) added. */
    private List<JsonObject[]> episodes() {
        List<JsonObject[]> list = new ArrayList<>();
        for (JsonElement show : series.getAsJsonArray("streams")) {
            for (JsonElement season : show.getAsJsonObject().getAsJsonArray("seasons")) {
                JsonArray eps = season.getAsJsonObject().getAsJsonArray("episodes");
                for (int i = 0; i < eps.size(); i++) {
                    list.add(new JsonObject[]{show.getAsJsonObject(), season.getAsJsonObject(), put(eps.get(i).getAsJsonObject().deepCopy(), "number", i + 1)});
                }
            }
        }
        return list;
    }

    private JsonObject vodInfo(JsonObject movie) {
        if (movie == null) return null;
        JsonObject e = entry(movie, "movie", 0);
        JsonObject info = put(e.deepCopy(), "movie_image", e.get("stream_icon"), "cover_big", e.get("stream_icon"),
                "backdrop_path", array(e.get("stream_icon")), "description", e.get("plot"), "actors", e.get("cast"),
                "duration", duration(movie.get("duration_secs").getAsInt()));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"stream_id", "name", "added", "category_id", "container_extension", "custom_sid", "direct_source"}) {
            data.add(key, e.get(key));
        }
        return obj("info", info, "movie_data", data);
    }

    private JsonObject seriesInfo(JsonObject show) {
        if (show == null) return null;
        JsonObject info = entry(show, "series", 0);
        String name = show.get("name").getAsString();
        int secs = show.get("episode_run_time").getAsInt() * 60;
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement se : show.getAsJsonArray("seasons")) {
            int number = se.getAsJsonObject().get("season_number").getAsInt();
            JsonArray eps = se.getAsJsonObject().getAsJsonArray("episodes");
            seasons.add(obj("id", show.get("series_id").getAsInt() * 100 + number, "season_number", number, "name", "Season " + number,
                    "episode_count", eps.size(), "overview", "", "air_date", show.get("releaseDate"), "cover", info.get("cover"), "cover_big", info.get("cover")));
            JsonArray list = new JsonArray();
            for (int i = 0; i < eps.size(); i++) {
                JsonObject ep = eps.get(i).getAsJsonObject();
                String title = ep.get("title").getAsString();
                JsonObject epInfo = obj("movie_image", info.get("cover"), "plot", title + ": an episode of " + name + ".",
                        "duration_secs", secs, "duration", duration(secs), "rating", show.get("rating"));
                list.add(obj("id", ep.get("id"), "episode_num", i + 1, "title", String.format("%s - S%02dE%02d - %s", name, number, i + 1, title),
                        "container_extension", show.get("container_extension"), "info", epInfo, "custom_sid", "",
                        "added", show.get("last_modified"), "season", number, "direct_source", ""));
            }
            episodes.add(String.valueOf(number), list);
        }
        return obj("seasons", seasons, "info", info, "episodes", episodes);
    }

    /** count programmes of 30 minutes from slot `from` (0 = the one on air now); titles repeat in turn. */
    private JsonObject epg(String streamId, int from, int count) {
        JsonArray listings = new JsonArray();
        JsonObject channel = find(live, "stream_id", streamId);
        long now = System.currentTimeMillis() / 1000;
        for (int i = from; channel != null && i < from + count; i++) {
            JsonArray titles = channel.getAsJsonArray("programmes");
            long slot = now / SLOT + i, start = slot * SLOT;
            String title = titles.get((int) (slot % titles.size())).getAsString();
            listings.add(obj("id", String.valueOf(slot), "epg_id", channel.get("stream_id").getAsString(), "title", base64(title),
                    "lang", "en", "start", time(start), "end", time(start + SLOT),
                    "description", base64(title + " on " + channel.get("name").getAsString() + "."), "channel_id", channel.get("epg_channel_id"),
                    "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(start + SLOT),
                    "now_playing", i == 0 ? 1 : 0, "has_archive", 0));
        }
        return obj("epg_listings", listings);
    }

    /** XMLTV guide: every channel with the programmes of epg(id, -1, 4) (the one on air now is the second). */
    private String xmltv() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        for (JsonElement e : live.getAsJsonArray("streams")) {
            JsonObject s = e.getAsJsonObject();
            b.append("<channel id=\"").append(s.get("epg_channel_id").getAsString()).append("\"><display-name>")
                    .append(s.get("name").getAsString()).append("</display-name></channel>\n");
        }
        for (JsonElement e : live.getAsJsonArray("streams")) {
            // Each channel gets only four programmes, from the slot before the current one, not a
            // full schedule as a real guide would hold.
            for (JsonElement p : epg(e.getAsJsonObject().get("stream_id").getAsString(), -1, 4).getAsJsonArray("epg_listings")) {
                JsonObject o = p.getAsJsonObject();
                b.append("<programme start=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(o.get("start_timestamp").getAsLong())))
                        .append("\" stop=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(o.get("stop_timestamp").getAsLong())))
                        .append("\" channel=\"").append(o.get("channel_id").getAsString()).append("\"><title>")
                        .append(new String(Base64.getDecoder().decode(o.get("title").getAsString()), UTF_8)).append("</title></programme>\n");
            }
        }
        return b.append("</tv>\n").toString();
    }

    /** M3U with live, movie and series entries (series as "Name S01 E01"); the demo has live channels only, no XXX ones. */
    private String m3u(boolean full) {
        StringBuilder b = new StringBuilder("#EXTM3U\n");
        for (JsonElement e : live.getAsJsonArray("streams")) {
            JsonObject s = e.getAsJsonObject();
            String group = group(live, s);
            if (full || !group.startsWith("XXX")) {
                extinf(b, s.get("epg_channel_id").getAsString(), s.get("name").getAsString(), s, group, "live", s.get("stream_id").getAsString() + ".ts");
            }
        }
        if (!full) return b.toString();
        for (JsonElement e : vod.getAsJsonArray("streams")) {
            JsonObject s = e.getAsJsonObject();
            extinf(b, "", s.get("name").getAsString(), s, group(vod, s), "movie", s.get("stream_id").getAsString() + "." + s.get("container_extension").getAsString());
        }
        for (JsonObject[] ep : episodes()) {
            String name = String.format("%s S%02d E%02d", ep[0].get("name").getAsString(), ep[1].get("season_number").getAsInt(), ep[2].get("number").getAsInt());
            extinf(b, "", name, ep[0], group(series, ep[0]), "series", ep[2].get("id").getAsString() + "." + ep[0].get("container_extension").getAsString());
        }
        return b.toString();
    }

    private void extinf(StringBuilder b, String tvgId, String name, JsonObject data, String group, String kind, String file) {
        b.append("#EXTINF:-1 tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name)
                .append("\" tvg-logo=\"").append(logo(data))
                .append("\" group-title=\"").append(group).append("\",").append(name).append('\n')
                .append(url()).append('/').append(kind).append('/').append(user).append('/').append(pass).append('/').append(file).append('\n');
    }

    private static String group(JsonObject data, JsonObject stream) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("category_id").equals(stream.get("category_id"))) return c.getAsJsonObject().get("category_name").getAsString();
        }
        return "";
    }

    /** Adds key/value pairs (values: JsonElement, Number or String) to o. */
    private static JsonObject put(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive((String) v));
        }
        return o;
    }

    private static JsonObject obj(Object... pairs) {
        return put(new JsonObject(), pairs);
    }

    private static JsonArray array(JsonElement item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return a;
    }

    private String logo(JsonObject data) {
        return url() + "/images/" + data.get("icon").getAsString();
    }

    private static String time(long unixSeconds) {
        return TIME.format(Instant.ofEpochSecond(unixSeconds));
    }

    private static String duration(int secs) {
        return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }
}
