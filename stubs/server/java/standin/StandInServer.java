// Part of the stand-in for the app's backend (which can't be had): the HTTPS/HTTP server and its routing.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
    private static final String PASSWORD = "standin";
    private static final boolean LOG = System.getProperty("standin.log") != null;
    /** The loopback address the hosts file maps the app's hosts to. */
    private static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");

    private final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Endpoint> routesIgnoreCase = new HashMap<>();
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;
    private byte[] placeholderPng;

    private StandInServer(Store store) {
        this.store = store;
    }

    /** Loads the seed, registers every endpoint and listens on the hosts file's loopback address, ports 443 (https) and 80 (http). */
    public static StandInServer start() throws Exception {
        // Every answer here comes from the seed JSON files in the given folder (default
        // stubs/server) and from tables kept in memory, so records written while the server runs
        // are lost when it stops.
        StandInServer server = new StandInServer(new Store(loadSeed(System.getProperty("standin.seed", "stubs/server"))));
        Map<String, Endpoint> ordering = new HashMap<>();
        Map<String, Endpoint> account = new HashMap<>();
        Map<String, Endpoint> gateway = new HashMap<>();
        OrderingEndpoints.register(ordering);
        AccountEndpoints.register(account);
        GatewayEndpoints.register(gateway);
        for (Map<String, Endpoint> part : java.util.List.of(ordering, account, gateway)) {
            for (Map.Entry<String, Endpoint> e : part.entrySet()) {
                if (server.routes.put(e.getKey(), e.getValue()) != null) {
                    System.err.println("standin: route " + e.getKey() + " registered twice; the later one answers");
                }
            }
        }
        for (Map.Entry<String, Endpoint> e : server.routes.entrySet()) {
            server.routesIgnoreCase.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        }
        server.listen();
        return server;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stand-in backend listening on " + ADDRESS + ":443 (https) and :80 (http)");
        Thread.currentThread().join();
    }

    static JSONObject loadSeed(String folder) throws Exception {
        JSONObject seed = new JSONObject();
        File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return seed;
        }
        Arrays.sort(files);
        for (File f : files) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = part.get(key);
                Object old = seed.opt(key);
                if (old instanceof JSONArray && value instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        ((JSONArray) old).put(((JSONArray) value).get(i));
                    }
                } else if (old instanceof JSONObject && value instanceof JSONObject) {
                    for (Iterator<String> k = ((JSONObject) value).keys(); k.hasNext(); ) {
                        String sub = k.next();
                        ((JSONObject) old).put(sub, ((JSONObject) value).get(sub));
                    }
                } else {
                    seed.put(key, value);
                }
            }
        }
        return seed;
    }

    private void listen() throws Exception {
        String keystore = System.getProperty("standin.keystore");
        if (keystore == null) {
            throw new IllegalStateException("set -Dstandin.keystore=<PKCS12 file, password \"standin\">");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // One worker thread: requests are answered one after the other, so the store needs no further locking.
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        HttpHandler handler = this::handle;
        https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(executor);
        http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(executor);
        https.start();
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type;
        byte[] out;
        Request req = null;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "";
            }
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
            URI uri = ex.getRequestURI();
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
                }
            }
            req = new Request(ex.getRequestMethod(), host.toLowerCase(Locale.ROOT), uri.getPath(), uri.getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), new String(raw, StandardCharsets.UTF_8), headers);
            Endpoint endpoint = route(req);
            Object result;
            if (endpoint != null) {
                result = endpoint.handle(req, store);
            } else if (isImagePath(req.path())) {
                // In this stub, any image path that has no endpoint gets the same generated 64x64
                // grey square whatever file was asked for, so pictures never show their real
                // content; the square is built once and then reused.
                result = placeholderPng();
            } else {
                // A path with no matching route gets a 404 with a JSON body whose response_code is
                // "0", and the request is printed to stderr.
                status = 404;
                result = new JSONObject().put("response_code", "0").put("message", "no stand-in for " + req.path());
                System.err.println("standin: no route for " + req);
            }
            if (result instanceof Reply) {
                status = ((Reply) result).status;
                for (Map.Entry<String, String> h : ((Reply) result).headers.entrySet()) {
                    ex.getResponseHeaders().set(h.getKey(), h.getValue());
                }
                result = ((Reply) result).body;
            }
            if (result instanceof byte[]) {
                type = "image/png";
                out = (byte[]) result;
            } else if (result instanceof JSONObject || result instanceof JSONArray) {
                type = "application/json; charset=utf-8";
                out = result.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                String s = result == null ? "" : result.toString();
                String t = s.trim();
                if (t.startsWith("{") || t.startsWith("[")) {
                    type = "application/json; charset=utf-8";
                } else if (t.startsWith("<")) {
                    type = "text/html; charset=utf-8";
                } else {
                    type = "text/plain; charset=utf-8";
                }
                out = s.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            System.err.println("standin: error answering " + req);
            e.printStackTrace();
            status = 500;
            type = "application/json; charset=utf-8";
            out = ("{\"response_code\":\"0\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (LOG) {
            System.out.println("standin: " + req + " -> " + status + " " + (type.startsWith("image/")
                    ? "<" + out.length + " bytes png>"
                    : new String(out, 0, Math.min(out.length, 300), StandardCharsets.UTF_8).replace('\n', ' ')));
        }
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || out.length == 0 ? -1 : out.length);
        if (!head && out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** "host/path" full match first, then the last path segment (exact, then ignoring case as IIS does). */
    private Endpoint route(Request req) {
        String path = req.path() == null ? "/" : req.path();
        String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        String full = req.host() + trimmed;
        Endpoint e = routes.get(full);
        if (e == null) {
            e = routesIgnoreCase.get(full.toLowerCase(Locale.ROOT));
        }
        if (e != null) {
            return e;
        }
        String last = trimmed.substring(trimmed.lastIndexOf('/') + 1);
        e = routes.get(last);
        if (e == null) {
            e = routesIgnoreCase.get(last.toLowerCase(Locale.ROOT));
        }
        return e;
    }

    private static boolean isImagePath(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.endsWith(".webp") || p.endsWith("/thumb.php")) {
            return true;
        }
        String folder = p.substring(0, p.lastIndexOf('/') + 1);
        return folder.contains("image") || folder.contains("logo") || folder.contains("photo")
                || folder.contains("slider") || folder.contains("profile") || folder.contains("gallery");
    }

    private synchronized byte[] placeholderPng() throws IOException {
        if (placeholderPng == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xE0, 0xE0, 0xE0));
            g.fillRect(0, 0, 64, 64);
            g.setColor(new Color(0xB0, 0xB0, 0xB0));
            g.fillRect(16, 16, 32, 32);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            placeholderPng = bos.toByteArray();
        }
        return placeholderPng;
    }
}
