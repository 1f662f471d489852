// Stand-in for the app's backend server (paths /app/...): an in-process HTTP server on the port of
// appRemoteUrl in src/main/assets/app.properties. State in memory (State), seeded from
// stubs/data/backend-seed.json; each area registers its paths from its own *Routes class. See stubs/backend.md.
package stub.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

public final class Backend {

    static final String SEED = "stubs/data/backend-seed.json";
    static final String FILES = "stubs/data/files";

    private static final Map<String, Route> routes = new LinkedHashMap<>();
    private static final List<Consumer<State>> seeders = new ArrayList<>();
    private static HttpServer server;
    private static State state;

    /** A refusal: answered as {code, msg}. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(String msg) {
            this(1, msg);
        }

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts the server once (later calls do nothing). */
    public static synchronized void start() {
        if (server != null) return;
        // each area: one line
        LoginRoutes.register();
        VideoRoutes.register();
        SignatureRoutes.register();
        HomeRoutes.register();
        ContractRoutes.register();
        CompanyRoutes.register();
        MineRoutes.register();
        SigningRoutes.register();
        GongShangRoutes.register();
        QcloudRoutes.register();
        state = newState();
        try {
            int port = URI.create(appProperty("appRemoteUrl")).getPort();
            server = bind(port);
            server.createContext("/", Backend::dispatch);
            server.start();
            System.out.println("[backend] listening on 127.0.0.1:" + port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the state back to the seed (for tests). */
    public static synchronized void reset() {
        state = newState();
    }

    /** The seed's state with every area's own seed data put in. */
    private static State newState() {
        State s = State.load(SEED, FILES);
        for (Consumer<State> seeder : seeders) seeder.accept(s);
        return s;
    }

    /** An area's own seed data, put into every new state (at start and at each reset). */
    static synchronized void seed(Consumer<State> seeder) {
        seeders.add(seeder);
    }

    public static synchronized State state() {
        return state;
    }

    /** Registers a path; a path ending in "/" answers every path under it. */
    public static synchronized void on(String path, Route route) {
        routes.put(path, route);
    }

    /** {code: 0, msg: "成功"}; routes add their fields to it. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        return o;
    }

    /** A setting of src/main/assets/app.properties (the stand-ins run from the project folder). */
    public static String appProperty(String key) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/app.properties")) {
            p.load(in);
        }
        return p.getProperty(key);
    }

    /** A server of another Robolectric sandbox (another class loader) may hold the port: ask it to stop. */
    private static HttpServer bind(int port) throws IOException {
        InetSocketAddress at = new InetSocketAddress("127.0.0.1", port);
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(at, 0);
            } catch (BindException e) {
                if (i == 50) throw e;
                if (i == 0) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/stub/stop").openConnection();
                        c.getResponseCode();
                        c.disconnect();
                    } catch (IOException notOurs) {
                        // retried below, then given up
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    private static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/stub/stop")) {
            send(ex, 200, "text/plain", new byte[0]);
            new Thread(Backend::stop).start();
            return;
        }
        State s = state();
        synchronized (s) {
            if (path.startsWith("/files/")) {
                byte[] data = s.files.get(path.substring("/files/".length()));
                if (data == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, data);
                }
                return;
            }
            Route route = route(path);
            JsonObject answer;
            int status = 200;
            if (route == null) {
                status = 404;
                answer = new JsonObject();
                answer.addProperty("code", 404);
                answer.addProperty("msg", "no route " + path);
            } else {
                try {
                    answer = route.answer(new Call(ex, s));
                } catch (Failure f) {
                    answer = new JsonObject();
                    answer.addProperty("code", f.code);
                    answer.addProperty("msg", f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    answer = new JsonObject();
                    answer.addProperty("code", 500);
                    answer.addProperty("msg", String.valueOf(e));
                }
            }
            send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized Route route(String path) {
        Route r = routes.get(path);
        if (r != null) return r;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
