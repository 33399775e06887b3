/*
 * Stand-in for the servers the app reaches over the network (the community/SNS API and the app
 * backend), which can't be had here: one small HTTP server on loopback. Every fixed address of
 * the app is rewritten by the carcam.standin setting (see com.syvolin.car.camera.base.Constants)
 * to http://127.0.0.1:<port>/<original host>/<path>, so the first path segment names the server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandIns {
    public static final String SETTING = "carcam.standin";
    private static HttpServer server;
    private static SnsServer sns;

    private StandIns() {
    }

    /** Starts the stand-ins once on a free loopback port and points the app's setting at them. */
    public static synchronized SnsServer start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sns = new SnsServer();
            server.createContext("/", StandIns::route);
            server.start();
            System.setProperty(SETTING, "127.0.0.1:" + server.getAddress().getPort());
        }
        return sns;
    }

    private static void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] hostAndPath = path.substring(1).split("/", 2);
        String rest = hostAndPath.length > 1 ? hostAndPath[1] : "";
        String body;
        int status = 200;
        if (hostAndPath[0].startsWith("snsapi")) {
            Map<String, String> form = parseForm(exchange);
            body = sns.handle(exchange.getRequestMethod(), rest.replaceFirst("^car/", ""), form);
        } else {
            status = 404;
            body = "{\"code\":\"-1\",\"message\":\"no such server here\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        String body = buffer.toString("UTF-8");
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
