package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the app's cloud API hosts: one HTTP server on a free loopback port with all state in
 * memory. start() sets the system property smartmate.standin, so HostSetting sends the code's hosts here.
 *
 * API for the areas (each adds stubs/standin/cloud/<Area>Endpoints.java with
 * {@code static void register(CloudServer s)} and one line in registerAll() below):
 * - s.handle("/saiya/x/y", handler): exact path (no query); a path ending in "/" takes every path under it;
 *   one handler per path (a second one throws).
 *   Handler: {@code Object handle(Req r) throws Exception}. Return ok(data), error(status, msg), raw(body),
 *   HANDLED (you wrote r.exchange yourself, e.g. a stream), or any other object = ok(object).
 *   Throw new Fail(status, msg) from anywhere to answer error(status, msg).
 * - Req: method, path, body (raw text), json (the body as a JSON object, or null), param(name) (query, form
 *   and JSON-body fields; non-string JSON values as JSON text), header(name), cookie(name), exchange.
 * - Envelope: {"status":0,"msg":"","data":...}; error: {"status":N,"msg":"..."}; status 2 = BDUSS expired.
 * - Users: s.addUser(bduss, userId, name) (also makes it the session user), s.users (by BDUSS),
 *   s.issueToken(user) / s.tokens (bearer token -> user), s.expire(user) (its requests then get status 2).
 *   s.user(r): the caller: BDUSS cookie, else AUTHORIZATION cookie or "authorization: Bearer" token, else
 *   the session user (the app's AuthCookieJar has a blank cookie host, so its API calls carry no BDUSS);
 *   unknown or expired: Fail status 2.
 * - User: id, name, bduss, devices (bound devices, JSON objects in the device-list shape), data (a map for
 *   each area's per-user state). s.products: product catalog by client_id (seeded with SPEAKER_CLIENT_ID).
 */
public class CloudServer {

    public static final String SETTING = "smartmate.standin";
    public static final String SPEAKER_CLIENT_ID = "standin-speaker";
    public static final Object HANDLED = new Object();
    public static final Gson GSON = new Gson();

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public static class Reply {
        final int http;
        final String body;

        Reply(int http, String body) {
            this.http = http;
            this.body = body;
        }
    }

    public static class User {
        public final String id;
        public final String name;
        public final String bduss;
        public volatile boolean expired;
        public final List<JsonObject> devices = new CopyOnWriteArrayList<>();
        public final Map<String, Object> data = new ConcurrentHashMap<>();

        User(String bduss, String id, String name) {
            this.bduss = bduss;
            this.id = id;
            this.name = name;
        }
    }

    public static class Req {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final String body;
        public final JsonObject json;
        private final Map<String, String> params = new ConcurrentHashMap<>();
        private final Map<String, String> cookies = new ConcurrentHashMap<>();

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = read(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            JsonObject j = null;
            if (body.trim().startsWith("{")) {
                try {
                    j = JsonParser.parseString(body).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : j.entrySet()) {
                        JsonElement v = e.getValue();
                        if (!v.isJsonNull()) {
                            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                } catch (RuntimeException ignored) {
                    j = null;
                }
            } else if (String.valueOf(header("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
            json = j;
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String line : cookieHeaders) {
                    for (String pair : line.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String cookie(String name) {
            return cookies.get(name);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static Reply ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return new Reply(200, o.toString());
    }

    public static Reply error(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return new Reply(200, o.toString());
    }

    public static Reply raw(String body) {
        return new Reply(200, body);
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> products = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private volatile User session;
    private HttpServer server;
    private ExecutorService executor;

    private void registerAll() {
        // one line per area
        DeviceEndpoints.register(this);
        UserEndpoints.register(this);
        AppEndpoints.register(this);
        BoxEndpoints.register(this);
        SmartHomeEndpoints.register(this);
        RelayEndpoints.register(this);
        RavenHEndpoints.register(this);
    }

    public static CloudServer start() throws IOException {
        CloudServer s = new CloudServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.dispatch(exchange);
            }
        });
        JsonObject speaker = new JsonObject();
        speaker.addProperty("id", 1);
        speaker.addProperty("name", "Speaker");
        speaker.addProperty("type", "speaker");
        speaker.addProperty("client_id", SPEAKER_CLIENT_ID);
        speaker.addProperty("status", 0);
        s.products.put(SPEAKER_CLIENT_ID, speaker);
        s.registerAll();
        s.server.start();
        System.setProperty(SETTING, "127.0.0.1:" + s.port());
        return s;
    }

    public void stop() {
        if (("127.0.0.1:" + port()).equals(System.getProperty(SETTING))) {
            System.clearProperty(SETTING);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void handle(String path, Handler handler) {
        if (handlers.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public User addUser(String bduss, String id, String name) {
        User user = new User(bduss, id, name);
        users.put(bduss, user);
        session = user;
        return user;
    }

    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    public void expire(User user) {
        user.expired = true;
    }

    public User user(Req r) {
        User user;
        String bduss = r.cookie("BDUSS");
        String auth = r.header("authorization");
        if (bduss != null) {
            user = users.get(bduss);
        } else if (r.cookie("AUTHORIZATION") != null) {
            user = tokens.get(r.cookie("AUTHORIZATION"));
        } else if (auth != null && auth.startsWith("Bearer ")) {
            user = tokens.get(auth.substring(7).trim());
        } else {
            user = session;
        }
        if (user == null || user.expired) {
            throw new Fail(2, "BDUSS expired");
        }
        return user;
    }

    private Handler find(String path) {
        Handler h = handlers.get(path);
        String best = null;
        if (h == null) {
            for (String p : handlers.keySet()) {
                if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            h = best == null ? null : handlers.get(best);
        }
        return h;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req r = new Req(exchange);
            Handler h = find(r.path);
            if (h == null) {
                System.err.println("CloudServer: no endpoint " + r.method + " " + r.path);
                reply = new Reply(404, error(404, "no endpoint " + r.path).body);
            } else {
                Object result = h.handle(r);
                if (result == HANDLED) {
                    return;
                }
                reply = result instanceof Reply ? (Reply) result : ok(result);
            }
        } catch (Fail f) {
            reply = error(f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, error(1, String.valueOf(e)).body);
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(reply.http, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        CloudServer s = start();
        System.out.println("CloudServer on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
