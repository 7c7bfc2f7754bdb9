// Stand-in for the app's HTTP server (the real one can't be had): HTTP plumbing, routing, errors, main().
package com.bradaria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET {base}/{APP_NAME}/{endpoint}?data=...&data_0=... ; routes on the last path segment. Replies are encrypted JSON:
 * 200 on success, 4xx {"errMsg"} on a refusal, 426 with the forced-update keys below the minimum version.
 * Plain helper pages (not used by the app): /stub/verify?token=, /stub/reset?token=&password=,
 * /stub/postback?client_user_id=&offer=, /stub/outbox.
 */
public final class StubServer {
    /** Params the callers URL-encode before encrypting (StringUtil.encodeString); decoded once here. */
    static final Set<String> PRE_ENCODED = Set.of("password", "old_pwd", "new_pwd", "branch_raw_data", "giftcard_ids", "carrier",
            "icon_url", "tracking_url", "adjoe_init_error_msg");

    /** A refusal sent to the app as {"errMsg": message} with this HTTP status. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private volatile boolean verbose = Boolean.getBoolean("stubserver.verbose");

    private StubServer(HttpServer http, ExecutorService pool, State state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
    }

    /** Starts on the port (0 = any free one) with the data file from {@link #dataPath()}. */
    public static StubServer start(int port) throws IOException {
        return start(port, State.load(dataPath()));
    }

    public static StubServer start(int port, State state) throws IOException {
        String host = System.getProperty("stubserver.host", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        StubServer s = new StubServer(http, pool, state);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        state.baseUrl = s.baseUrl();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** What RequestAppUtil.getBaseURL() should return to reach this server. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public State state() { return state; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** System property stubserver.data, else stubs/server/data/offers.json in the working dir or any parent of it or of these classes. */
    public static Path dataPath() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return Paths.get(prop);
        Path rel = Paths.get("stubs", "server", "data", "offers.json");
        Path[] starts = {Paths.get("").toAbsolutePath(), null};
        try {
            starts[1] = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception ignored) {
            // no code source: working dir only
        }
        for (Path start : starts) {
            for (Path d = start; d != null; d = d.getParent()) if (Files.isRegularFile(d.resolve(rel))) return d.resolve(rel);
        }
        throw new IllegalStateException("Data file " + rel + " not found; set -Dstubserver.data=<file>");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The decrypted "k=v&k=v" text. A piece without a key-like "k=" joins the value before it (a raw '&' in a value). */
    static Map<String, String> params(String plain) {
        Map<String, String> m = new LinkedHashMap<>();
        String last = null;
        for (String part : plain.split("&", -1)) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).matches("[A-Za-z0-9_]+")) {
                last = part.substring(0, eq);
                m.put(last, part.substring(eq + 1));
            } else if (last != null) {
                m.put(last, m.get(last) + "&" + part);
            }
        }
        for (String k : PRE_ENCODED) if (m.containsKey(k)) m.put(k, URLDecoder.decode(m.get(k), StandardCharsets.UTF_8));
        return m;
    }

    /** Dotted versions compared number by number; false when either can't be read. */
    static boolean below(String version, String min) {
        if (version == null || min == null || !version.matches("\\d+(\\.\\d+)*") || !min.matches("\\d+(\\.\\d+)*")) return false;
        String[] a = version.split("\\.");
        String[] b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/stub/")) {
            plain(ex, path.substring(6), q);
            return;
        }
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        Map<String, Object> reply;
        try {
            Map<String, String> p;
            try {
                p = params(Crypto.decrypt(q.getOrDefault("data", "")));
            } catch (Exception bad) {
                throw new ApiError(400, "The request could not be read.");
            }
            String tag = q.get("data_0");
            String version = p.get("app_version");
            if (tag != null && tag.contains("_android_")) version = tag.substring(tag.lastIndexOf("_android_") + 9);
            if (version != null) p.put("app_version", version);
            synchronized (state) {
                if (below(version, state.minVersion)) {
                    status = 426;
                    Map<String, Object> s = state.strings();
                    reply = State.map("error_karma_type", "error_karma_forced_update", "force_update_title", "Update required",
                            "force_update_msg", "Please update Bradaria to version " + state.minVersion + " or newer to continue.",
                            "force_update_btn_text", "Update", "force_update_link_url", s.get("playstore_appclient_url"));
                } else {
                    reply = new Api(state, p).handle(endpoint);
                }
            }
        } catch (ApiError e) {
            status = e.status;
            reply = State.map("errMsg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = State.map("errMsg", "Server error: " + e);
        }
        if (verbose) System.err.println("stubserver: " + endpoint + " -> " + status);
        send(ex, status, Crypto.encodeBody(Json.write(reply)), "text/plain");
    }

    private void plain(HttpExchange ex, String what, Map<String, String> q) throws IOException {
        String out;
        synchronized (state) {
            switch (what) {
                case "verify":
                    out = state.verify(q.get("token")) ? "Your email is verified." : "This link is not valid.";
                    break;
                case "reset":
                    out = state.resetPassword(q.get("token"), q.get("password")) ? "Your password was changed." : "This link is not valid.";
                    break;
                case "postback": {
                    State.User u = state.byClientId(q.getOrDefault("client_user_id", ""));
                    out = u != null && state.completeOffer(u, q.get("offer")) ? "credited" : "refused";
                    break;
                }
                case "outbox": {
                    java.util.List<Object> l = new java.util.ArrayList<>();
                    for (State.Mail m : state.outbox) l.add(State.map("to", m.to, "kind", m.kind, "subject", m.subject, "body", m.body, "token", m.token));
                    out = Json.write(l);
                    break;
                }
                default:
                    send(ex, 404, "unknown", "text/plain");
                    return;
            }
        }
        send(ex, 200, out, what.equals("outbox") ? "application/json" : "text/plain");
    }

    private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** Port: first argument, else -Dstubserver.port, else 8090. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8090"));
        Path data = dataPath();
        StubServer s = start(port, State.load(data));
        s.verbose = true;
        System.out.println("StubServer on " + s.baseUrl() + " (data " + data + ", min version " + s.state.minVersion + ")");
    }
}
