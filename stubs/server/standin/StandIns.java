/*
 * Stand-in for the servers the app reaches over the network (the community/SNS API, the app
 * backend and the devices), which can't be had here: one small HTTP server on loopback. Every
 * fixed address of the app is rewritten by the carcam.standin setting (see
 * com.syvolin.car.camera.base.Constants) to http://127.0.0.1:<port>/<original host>/<path>, so
 * the first path segment names the server, and each stand-in server answers for its hosts.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandIns {
    public static final String SETTING = "carcam.standin";
    private static HttpServer server;
    /** The port that the app reaches (Front, handing on to server). */
    private static int port;
    private static SnsServer sns;
    private static BackendServer backend;
    private static MirrorServer mirror;
    private static CameraServer camera;
    /** The stand-in servers by the start of the host they answer for. */
    private static final Map<String, Server> servers = new LinkedHashMap<>();
    /**
     * Servers by the first segment of a path that the app resolves from the root ("/v4/..."), which
     * drops the host segment of the rewritten address.
     */
    private static final Map<String, Server> roots = new LinkedHashMap<>();

    /** One stand-in server: answers a request whose path (after its host) is rest. */
    public interface Server {
        void handle(HttpExchange exchange, String rest) throws IOException;
    }

    private StandIns() {
    }

    /** Starts the stand-ins once on a free loopback port and points the app's setting at them. */
    public static synchronized SnsServer start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sns = new SnsServer();
            servers.put("snsapi", sns);
            register(SnsAccounts.PICTURES, sns.accounts);
            backend = new BackendServer();
            for (String host : BackendServer.HOSTS) {
                register(host, backend);
            }
            MirrorCloudServer mirrorCloud = new MirrorCloudServer(sns);
            register("mirrorapi", mirrorCloud);
            registerRoots(mirrorCloud, "v1", "v2", "v3", "v4");
            mirror = new MirrorServer();
            register("192.168.43.1", mirror);
            registerRoots(mirror, "connect", "checkVersion", "files", "delete", "download");
            server.createContext("/", StandIns::route);
            server.start();
            port = Front.open(server.getAddress().getPort());
            System.setProperty(SETTING, "127.0.0.1:" + port);
            newCamera(System.getProperty("camera", "C10"), System.getProperty("camera.media"));
        }
        return sns;
    }

    /** The car mirror device stand-in, once started. */
    public static MirrorServer mirror() {
        return mirror;
    }

    /** The app backend stand-in, once started. */
    public static BackendServer backend() {
        return backend;
    }

    /**
     * A new camera of the family (C10, C12, C1A, C1B, C1C, C1Z: XML; C15: JSON) with the user's
     * media (a folder or files, comma-separated; copied, so the camera's deletes leave them), or
     * with a few small files it makes. It replaces the earlier one.
     */
    public static synchronized CameraServer newCamera(String family, String media) throws IOException {
        File folder = Files.createTempDirectory("camera-sd").toFile();
        new File(folder, "Movie").mkdirs();
        new File(folder, "Photo").mkdirs();
        if (media == null || media.isEmpty()) {
            Media.writeMp4(new File(folder, "Movie/2026_12_17_101500.MP4"), 3);
            Media.writeMp4(new File(folder, "Movie/2026_12_17_102000.MP4"), 4);
            Media.writeJpeg(new File(folder, "Photo/2026_12_17_101800F.JPG"), 640, 360, "photo");
        } else {
            for (String path : media.split(",")) {
                File given = new File(path.trim());
                for (File file : given.isDirectory() ? given.listFiles(File::isFile) : new File[]{given}) {
                    boolean photo = file.getName().toLowerCase().matches(".*\\.jpe?g");
                    Files.copy(file.toPath(), new File(folder, (photo ? "Photo/" : "Movie/") + file.getName()).toPath(),
                            java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        camera = new CameraServer(family, folder);
        String ports = camera.openSockets();
        register("192.168.1.254", camera);
        System.setProperty(SETTING, "127.0.0.1:" + port + ";" + ports);
        return camera;
    }

    public static synchronized CameraServer camera() {
        return camera;
    }

    /** Makes server answer for the hosts that start with hostPrefix. */
    public static synchronized void register(String hostPrefix, Server handler) {
        servers.put(hostPrefix, handler);
    }

    /** Makes server answer the root paths that start with one of these segments. */
    public static synchronized void registerRoots(Server handler, String... firstSegments) {
        for (String segment : firstSegments) {
            roots.put(segment, handler);
        }
    }

    private static void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] hostAndPath = path.substring(1).split("/", 2);
        String rest = hostAndPath.length > 1 ? hostAndPath[1] : "";
        Server handler = null;
        synchronized (StandIns.class) {
            for (Map.Entry<String, Server> entry : servers.entrySet()) {
                if (hostAndPath[0].startsWith(entry.getKey())) {
                    handler = entry.getValue();
                }
            }
            if (handler == null && roots.containsKey(hostAndPath[0])) {
                handler = roots.get(hostAndPath[0]);
                rest = path.substring(1);
            }
        }
        try {
            if (handler != null) {
                handler.handle(exchange, rest);
            } else {
                send(exchange, 404, "application/json; charset=utf-8", "{\"code\":\"-1\",\"message\":\"no such server here\"}");
            }
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    /** All the bytes of the stream, which is closed after. */
    static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        return buffer.toByteArray();
    }

    /** The form's fields and the request's Authorization header, under that name. */
    static Map<String, String> withAuth(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange);
        form.put("Authorization", exchange.getRequestHeaders().getFirst("Authorization"));
        return form;
    }

    /** The query's and a url-encoded body's fields. */
    public static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readBody(exchange), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                // The app's HTTP client writes a space as %20 and leaves a '+' (as in Base64) as it is.
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
            }
        }
        return form;
    }
}
