/*
 * Stand-in for the app's content server, which can't be had: a small plain-JDK HTTP server
 * (com.sun.net.httpserver) that answers the endpoints of the app's Retrofit interface
 * (app.network.RetrofitNetwork) from a data folder. Every answer is computed from the data files
 * and the request (paging, cate_id, limit); media fields in the data are paths under files/ and are
 * served as absolute URLs http://<Host header>/files/<path>. Feedback posts go to feedback.log.
 *
 * Start (from the repo root; default port 8765, bound to 127.0.0.1):
 *     java stubs/server/src/stubs/server/ContentServer.java stubs/data [port]
 * In-process (tests): ContentServer s = ContentServer.start(Path.of("stubs/data"), 0); s.port(); s.stop();
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
    /** Item fields that hold a path under files/ and are answered as absolute URLs. */
    static final Set<String> MEDIA = Set.of("thumbnail", "preview", "cate_image", "layer1", "layer2", "layer3",
            "bg", "clockDial", "hourImg", "minImg", "secImg", "link");
    /** Data file of each wallpaper kind (the kinds are also the w_type of the categories). */
    static final Map<String, String> KINDS = Map.of("3d", "threed.json", "lighting", "lighting.json",
            "4k", "fourk.json", "clock", "clock.json");
    /**
     * Maps a lowercase file extension to its Content-Type; serveFile falls back to
     * application/octet-stream for any extension not listed here.
     */
    static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
            "webp", "image/webp", "gif", "image/gif", "mp4", "video/mp4", "html", "text/html; charset=utf-8",
            "js", "application/javascript", "css", "text/css", "json", "application/json");

    /**
     * Absolute and normalized by start(), so serveFile's startsWith containment test compares like
     * with like.
     */
    final Path dataDir;
    final HttpServer server;
    /**
     * A cached pool gives each concurrent request its own thread; stop() shuts it down together
     * with the server.
     */
    final ExecutorService executor = Executors.newCachedThreadPool();

    ContentServer(Path dataDir, HttpServer server) {
        this.dataDir = dataDir;
        this.server = server;
    }

    public static ContentServer start(Path dataDir, int port) throws IOException {
        // Bound to the loopback address only. Port 0 lets the OS pick a free port, which port()
        // reads back; a backlog of 0 asks for the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer cs = new ContentServer(dataDir.toAbsolutePath().normalize(), http);
        // One context for "/" so that handle() does all path routing itself.
        http.createContext("/", cs::handle);
        http.setExecutor(cs.executor); // the app downloads several files at once
        http.start();
        return cs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes at once without waiting for open exchanges; shutdownNow then
        // interrupts the worker threads.
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/server/src/stubs/server/ContentServer.java <dataDir> [port]");
            System.exit(2);
        }
        // The port defaults to 8765; a non-numeric port argument throws NumberFormatException
        // before anything starts.
        ContentServer cs = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("content server on http://127.0.0.1:" + cs.port() + "/ serving " + cs.dataDir);
    }

    /**
     * Dispatches in a fixed order: GETs under /files/ are served from disk, a POST to
     * /api/feedback is logged, and other GETs go to answer(). Any other POST gets a null body and
     * so a 404. Each request re-reads its data files, so edits under the data folder show up
     * without a restart. Any exception becomes a 500 carrying the exception text, and the finally
     * block closes every exchange.
     */
    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = ex.getRequestMethod().equals("POST");
            if (path.startsWith("/files/") && !post) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.equals("/api/feedback") && post) {
                // The body is decoded like a query string; the reply is {"ret":0} whatever fields
                // were posted.
                feedback(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(ex, 200, "application/json", "{\"ret\":0}");
                return;
            }
            // The raw, still-encoded query is passed so form() splits on & and = before decoding.
            // An encoded %26 or %3D inside a value therefore stays part of that value.
            Object body = post ? null : answer(path, form(ex.getRequestURI().getRawQuery()));
            if (body == null) {
                send(ex, 404, "text/plain", "not found: " + ex.getRequestMethod() + " " + path);
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            // rewrite changes body in place; read() parses the files anew for every request, so no
            // rewritten URL carries over into the next answer.
            rewrite(body, "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/files/");
            send(ex, 200, "application/json; charset=utf-8", write(body));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of a GET api path, or null for an unknown path. */
    Object answer(String path, Map<String, String> q) throws IOException {
        // Wallpaper lists and categories/all come wrapped as {"ret":0,"data":...}, while
        // switch.json, category/same and the game endpoints are returned bare. An unknown path
        // yields null, which handle answers with a 404.
        return switch (path) {
            case "/api/config/switch" -> read("switch.json");
            case "/api/wallpaper/3d" -> ok(page(list("threed.json"), q));
            case "/api/wallpaper/lighting" -> ok(page(list("lighting.json"), q));
            case "/api/wallpaper/4k" -> ok(page(list("fourk.json"), q));
            case "/api/wallpaper/clock" -> ok(page(list("clock.json"), q));
            case "/api/category/all" -> ok(read("categories.json"));
            // A missing or unparsable cate_id becomes -1, which matches only a category whose
            // cate_id is -1.
            case "/api/category/same" -> page(sameType(num(q.get("cate_id"), -1)), q);
            case "/api/game/list" -> gameCategories(q);
            case "/api/game/push" -> page(pushedGames(), q);
            case "/api/game/category" -> page(games(num(q.get("cate_id"), -1)), q);
            default -> null;
        };
    }

    /** The items of category cateId: the category's w_type names the kind whose items carry it. */
    List<Object> sameType(long cateId) throws IOException {
        // categories.json is an object whose values are lists of categories. Every category with
        // this cate_id and a w_type listed in KINDS contributes the items of that kind's file that
        // carry the same cate_id. If one cate_id appears under two kinds, both kinds' items are
        // added.
        List<Object> same = new ArrayList<>();
        for (Object cats : ((Map<?, ?>) read("categories.json")).values()) {
            for (Object c : (List<?>) cats) {
                String file = KINDS.get(((Map<?, ?>) c).get("w_type"));
                if (get(c, "cate_id") != cateId || file == null) continue;
                for (Object item : list(file)) {
                    if (get(item, "cate_id") == cateId) same.add(item);
                }
            }
        }
        return same;
    }

    /** At most `limit` game categories of w_type, each with at most pageSize items. */
    @SuppressWarnings("unchecked")
    List<Object> gameCategories(Map<String, String> q) throws IOException {
        // limit defaults to unlimited and pageSize to 20, clamped to at least 0. For example,
        // limit=2&pageSize=3 gives the first two matching categories, each cut to its first three
        // items; limit=0 gives an empty list.
        long limit = num(q.get("limit"), Long.MAX_VALUE), size = Math.max(0, num(q.get("pageSize"), 20));
        List<Object> cats = new ArrayList<>();
        for (Object c : list("games.json")) {
            if (cats.size() >= limit) break;
            // The w_type filter applies only when the parameter is present; it is compared as a
            // string with the category's w_type.
            if (q.containsKey("w_type") && !q.get("w_type").equals(((Map<?, ?>) c).get("w_type"))) continue;
            List<?> items = (List<?>) ((Map<?, ?>) c).get("items");
            ((Map<String, Object>) c).put("items", new ArrayList<>(items.subList(0, (int) Math.min(items.size(), size))));
            cats.add(c);
        }
        return cats;
    }

    /** The games of game category cateId, in the data's order (kept in "hot" order); none if unknown. */
    List<?> games(long cateId) throws IOException {
        // The first category with this cate_id wins; an unknown id gives an empty list, which
        // page() then returns as an empty page.
        for (Object c : list("games.json")) {
            if (get(c, "cate_id") == cateId) return (List<?>) ((Map<?, ?>) c).get("items");
        }
        return List.of();
    }

    /** push_games.json holds the ids of the pushed games, in push order. */
    List<Object> pushedGames() throws IOException {
        // The answer follows push_games.json's order, not the data's order. An id that matches no
        // game is skipped, and a game listed in two categories is taken from the first match
        // found.
        List<Object> pushed = new ArrayList<>(), all = new ArrayList<>();
        for (Object c : list("games.json")) all.addAll((List<?>) ((Map<?, ?>) c).get("items"));
        for (Object id : list("push_games.json")) {
            for (Object g : all) {
                if (get(g, "id") == ((Number) id).longValue()) {
                    pushed.add(g);
                    break;
                }
            }
        }
        return pushed;
    }

    void serveFile(HttpExchange ex, String rel) throws IOException {
        Path root = dataDir.resolve("files");
        // normalize() resolves "..", so a request such as /files/../switch.json falls outside root
        // and gets the 404 below. Directories and missing files also get that 404.
        Path file = root.resolve(rel).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "no file: " + rel);
            return;
        }
        String name = file.getFileName().toString();
        // The extension is whatever follows the last dot, lowercased. A name with no dot is looked
        // up whole, so it usually gets the default type.
        String type = TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(), "application/octet-stream");
        ex.getResponseHeaders().set("Content-Type", type);
        // For HttpServer, a length of -1 means no body at all, whereas 0 would mean chunked; empty
        // files therefore get -1.
        ex.sendResponseHeaders(200, Files.size(file) == 0 ? -1 : Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** Appends the posted form fields, as one JSON object, to feedback.log. */
    synchronized void feedback(Map<String, String> fields) throws IOException {
        // One JSON object per line. The method is synchronized so that concurrent posts on pool
        // threads never interleave their lines.
        Files.writeString(dataDir.resolve("feedback.log"), write(fields) + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is counted in UTF-8 bytes, not chars, so non-ASCII text gets a correct
        // Content-Length.
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    Object read(String name) throws IOException {
        return new Reader(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8)).value();
    }

    List<?> list(String name) throws IOException {
        return (List<?>) read(name);
    }

    /**
     * A LinkedHashMap keeps "ret" ahead of "data" in the written JSON.
     */
    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", 0);
        m.put("data", data);
        return m;
    }

    /** Page `page` (1-based, default 1) of `pageSize` (default 20) items; past the end, an empty list. */
    static List<Object> page(List<?> all, Map<String, String> q) {
        // For example, page=2&pageSize=20 gives from=20 and returns items 20..39, cut short at the
        // end of the list. page=0, pageSize=0, or a page past the end returns an empty list.
        long size = num(q.get("pageSize"), 20), from = (num(q.get("page"), 1) - 1) * size;
        if (size <= 0 || from < 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    static long num(String s, long otherwise) {
        try {
            // Surrounding spaces are trimmed. A missing value or one that is not a whole number
            // yields the fallback.
            return s == null ? otherwise : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A number field of a JSON object, or Long.MIN_VALUE. */
    static long get(Object map, String key) {
        Object v = ((Map<?, ?>) map).get(key);
        // Long.MIN_VALUE marks a missing or non-numeric field, so it fails to match any real id. A
        // Double field is truncated by longValue().
        return v instanceof Number ? ((Number) v).longValue() : Long.MIN_VALUE;
    }

    /** Decodes a query string or form-urlencoded body. */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        // A request without a query gives null here, which becomes an empty map.
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' maps its key to "", and a repeated key keeps its last value.
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder also turns '+' into a space, as form encoding requires.
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Turns the relative media paths of the answer into absolute URLs under base. */
    @SuppressWarnings("unchecked")
    static void rewrite(Object o, String base) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                // Only string values under MEDIA keys that do not already start with "http" are
                // prefixed. Every other value is walked recursively, so the nested items lists of
                // game categories are rewritten too.
                if (MEDIA.contains(e.getKey()) && e.getValue() instanceof String && !((String) e.getValue()).startsWith("http")) {
                    e.setValue(base + e.getValue());
                } else {
                    rewrite(e.getValue(), base);
                }
            }
        } else if (o instanceof List) {
            for (Object v : (List<?>) o) rewrite(v, base);
        }
    }

    /** Minimal JSON writer for what Reader gives (maps, lists, strings, numbers, booleans, null). */
    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    static void write(Object o, StringBuilder b) {
        if (o instanceof Map || o instanceof List) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            String sep = "";
            for (Object v : map ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                b.append(sep);
                sep = ",";
                if (!map) {
                    write(v, b);
                    continue;
                }
                // Keys are written through String.valueOf as JSON strings, whatever their type.
                write(String.valueOf(((Map.Entry<?, ?>) v).getKey()), b);
                b.append(':');
                write(((Map.Entry<?, ?>) v).getValue(), b);
            }
            b.append(map ? '}' : ']');
        } else if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            // StringBuilder.append prints null as the word null, and Longs and Doubles in their
            // usual Java form.
            b.append(o); // Number, Boolean or null
        }
    }

    /** Minimal JSON reader: objects to LinkedHashMap, arrays to ArrayList, numbers to Long or Double. */
    static final class Reader {
        final String s;
        /**
         * The cursor into s. Every method advances it, and value() leaves it just past the value
         * it read; text after the top-level value is never checked.
         */
        int i;

        Reader(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                // Reads key, ':', value until no comma follows; a repeated key keeps its last
                // value.
                do {
                    skip();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (eat(','));
                expect('}');
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (s.charAt(i) == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            // Reads characters until an unescaped quote and leaves i just past that quote.
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    b.append(c);
                } else if (s.charAt(i) == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 5;
                } else {
                    char e = s.charAt(i++); // \" \\ \/ or a control letter
                    // n, t, r, b and f map by position onto their control characters. Any other
                    // escaped character, such as a quote, a backslash or a slash, is kept as it
                    // is.
                    int k = "ntrbf".indexOf(e);
                    b.append(k < 0 ? e : "\n\t\r\b\f".charAt(k));
                }
            }
            return b.toString();
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        boolean eat(char c) {
            // Skipping whitespace here lets callers test for punctuation without skipping it
            // themselves.
            skip();
            boolean is = i < s.length() && s.charAt(i) == c;
            if (is) i++;
            return is;
        }

        void expect(char c) {
            if (!eat(c)) throw new IllegalArgumentException("expected '" + c + "' at " + i);
        }
    }
}
