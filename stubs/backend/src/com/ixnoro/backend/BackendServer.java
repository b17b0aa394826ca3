// Stand-in for the app's backend server (not the real service): a small working replacement,
// JDK HttpServer on 127.0.0.1, accounts and a generic in-memory store, started by the launcher
// and by tests in their own JVM. The app reaches it through its server setting
// (SPUtils.putBaseUrl / "server_type").
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Route table keyed by path. A route answers in the app's envelope (Reply); a route marked auth
 * answers a token failure unless the request carries a valid token (header "credential", the
 * app's Constant.TOKEN, which TokenInterceptor sends and stores).
 *
 * Parts add endpoints with route(path, auth, handler), using the generic handlers list/rows/one/
 * add/update/delete by collection name where the app's calls fit.
 */
public final class BackendServer {

    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    public static final String TOKEN_HEADER = "credential";

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final Store STORE = new Store();
    private static final Accounts ACCOUNTS = new Accounts(STORE);
    private static final List<String> UNKNOWN = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;
    private static ExecutorService executor;
    private static Path filesDir;

    static {
        ACCOUNTS.register();
        StartRoutes.register();
        MainTabsRoutes.register();
        UserRoutes.register();
        MineRoutes.register();
        MomentsRoutes.register();
        ChatRoutes.register();
        HomeRoutes.register();
        MembershipRoutes.register();
        CoursesRoutes.register();
        OnlineRoutes.register();
        PartnerRoutes.register();
        AiRoutes.register();
        VideoRoutes.register();
        OlderScreensRoutes.register();
        OldCoachRoutes.register();
    }

    private BackendServer() {
    }

    // ---------------------------------------------------------------- life cycle

    /**
     * Starts the server on 127.0.0.1 (port 0: a free one) with the start data of dataFile (may be
     * null). Any earlier state is dropped.
     */
    public static synchronized String start(File dataFile, int port) throws IOException {
        stop();
        STORE.clear();
        ACCOUNTS.clear();
        UNKNOWN.clear();
        filesDir = Files.createTempDirectory("backend-files");
        writePlaceholder(filesDir.resolve("placeholder.png"));
        // Pictures shipped with the data file (its folder's "files") are served as {{base}}/files/NAME.
        File[] shipped = dataFile == null ? null : new File(dataFile.getAbsoluteFile().getParentFile(), "files").listFiles();
        for (File f : shipped == null ? new File[0] : shipped) {
            if (f.isFile()) {
                Files.copy(f.toPath(), filesDir.resolve(f.getName()));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        if (dataFile != null) {
            // "{{base}}" in the data file stands for this server's address (e.g. picture URLs).
            String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)
                    .replace("{{base}}", getBaseUrl());
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            ACCOUNTS.load(data);
            data.remove("users");
            STORE.load(data);
            // the IM stand-in's groups ("imGroups"), members named by their account's phone
            com.tencent.imsdk.v2.V2TIMStandInServer.loadGroups(data.getAsJsonArray("imGroups"), phone -> STORE.find("users", "identifier", phone));
        }
        return getBaseUrl();
    }

    /** A plain grey picture served as {{base}}/files/placeholder.png. */
    private static void writePlaceholder(Path file) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ImageIO.write(img, "png", file.toFile());
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** http://127.0.0.1:port of the running server, else null. */
    public static synchronized String getBaseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static Store store() {
        return STORE;
    }

    /** The SMS code last issued for a phone (what a phone would have received), else null. */
    public static String smsCode(String phone) {
        return ACCOUNTS.smsCode(phone);
    }

    /** The sessions of an account go over to another (an account merged into it). */
    static void moveSessions(String fromUserId, String toUserId) {
        ACCOUNTS.moveSessions(fromUserId, toUserId);
    }

    /** Paths the app called that no route answers (answered 404). */
    public static List<String> unknownPaths() {
        return new ArrayList<>(UNKNOWN);
    }

    /** java com.ixnoro.backend.BackendServer [dataFile] [port] */
    public static void main(String[] args) throws Exception {
        File data = args.length > 0 ? new File(args[0]) : null;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        System.out.println(start(data, port));
    }

    // ---------------------------------------------------------------- routes

    public static synchronized void route(String path, boolean auth, Handler handler) {
        ROUTES.put(path.startsWith("/") ? path : "/" + path, new Route(auth, handler));
    }

    /** The handler that answers a path, else null (a test that answers it otherwise for a while routes it back). */
    public static synchronized Handler handler(String path) {
        Route route = ROUTES.get(path.startsWith("/") ? path : "/" + path);
        return route == null ? null : route.handler;
    }

    /** Items of a collection, filtered by the request's fields and paged; data is the list. */
    public static Handler list(String collection, String... ignore) {
        Set<String> skip = Store.set(ignore);
        return r -> Reply.ok(Store.array(STORE.query(collection, r.params, skip)));
    }

    /** As list, with data {rows, total} (total before paging). */
    public static Handler rows(String collection, String... ignore) {
        Set<String> skip = Store.set(ignore);
        return r -> {
            Map<String, String> unpaged = new LinkedHashMap<>(r.params);
            unpaged.keySet().removeAll(Store.PAGE);
            unpaged.keySet().removeAll(Store.SIZE);
            unpaged.keySet().removeAll(Store.OFFSET);
            JsonObject o = new JsonObject();
            o.add("rows", Store.array(STORE.query(collection, r.params, skip)));
            o.addProperty("total", STORE.query(collection, unpaged, skip).size());
            return Reply.ok(o);
        };
    }

    /** The item whose field key equals the request's field param; a failure when there is none. */
    public static Handler one(String collection, String key, String param) {
        return r -> {
            JsonObject o = STORE.find(collection, key, r.get(param));
            return o == null ? Reply.fail("数据不存在") : Reply.ok(o);
        };
    }

    /** Keeps the posted fields (or the posted JSON object) as a new item; data is the item. */
    public static Handler add(String collection) {
        return r -> {
            JsonObject item = r.json != null && r.json.isJsonObject()
                    ? r.json.getAsJsonObject().deepCopy() : Store.fromParams(r.params);
            return Reply.ok(STORE.add(collection, item));
        };
    }

    /** Sets the posted fields on the item named by its key field. */
    public static Handler update(String collection, String key) {
        return r -> {
            JsonObject o = STORE.update(collection, key, r.get(key), r.params);
            return o == null ? Reply.fail("数据不存在") : Reply.ok(o);
        };
    }

    public static Handler delete(String collection, String key) {
        return r -> STORE.delete(collection, key, r.get(key)) ? Reply.ok(null) : Reply.fail("数据不存在");
    }

    // ---------------------------------------------------------------- uploads

    /** Stores an uploaded file and gives the URL this server serves it under. */
    static String keep(Req.Upload file) throws IOException {
        String name = System.nanoTime() + "-" + file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(filesDir.resolve(name), file.bytes);
        return getBaseUrl() + "/files/" + name;
    }

    static JsonArray keepAll(Req r) throws IOException {
        JsonArray urls = new JsonArray();
        for (Req.Upload f : r.files) {
            urls.add(keep(f));
        }
        return urls;
    }

    // ---------------------------------------------------------------- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Route route;
            synchronized (BackendServer.class) {
                route = ROUTES.get(path);
            }
            if (route == null) {
                UNKNOWN.add(path);
                System.err.println("backend: no route for " + path);
                send(ex, 404, "text/plain", ("no route: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex, TOKEN_HEADER);
            r.user = ACCOUNTS.userOfToken(r.token);
            Reply reply = route.auth && r.user == null ? Reply.tokenFailure() : route.handler.handle(r);
            for (Map.Entry<String, com.google.gson.JsonElement> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue().getAsString());
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        Path p = filesDir.resolve(name).normalize();
        if (!p.startsWith(filesDir) || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(p);
        if (type == null) {
            type = "application/octet-stream";
        }
        // A Range request (bytes=FROM-[TO], e.g. a downloader's trial of bytes 0-0) gets that part with
        // the file's whole size in Content-Range, as a file server answers.
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        long size = Files.size(p);
        if (range.matches() && Long.parseLong(range.group(1)) < size) {
            long from = Long.parseLong(range.group(1));
            long to = range.group(2).isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(range.group(2)));
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
            ex.sendResponseHeaders(206, to - from + 1);
            try (java.nio.channels.WritableByteChannel out = java.nio.channels.Channels.newChannel(ex.getResponseBody());
                 java.nio.channels.FileChannel in = java.nio.channels.FileChannel.open(p)) {
                for (long at = from; at <= to; ) {
                    at += in.transferTo(at, to + 1 - at, out);
                }
            }
            return;
        }
        send(ex, 200, type, Files.readAllBytes(p));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
