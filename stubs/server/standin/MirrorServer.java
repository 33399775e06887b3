/*
 * Stand-in for the car mirror device on its own Wi-Fi (192.168.43.1:5000 in the app, reached
 * through the address setting): the HTTP album API the app calls (/connect, /checkVersion,
 * /files, /download, /delete). Its files live in a folder of real small media made at start
 * (videos by Debian's ffmpeg, photos drawn here); a deleted file is gone from the folder. It
 * answers only while the phone is on its Wi-Fi and it is switched on.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class MirrorServer implements StandIns.Server {
    /** Its Wi-Fi access point. */
    public static final String SSID = "CarMirror-0001";
    public static final String BSSID = "10:fa:ce:b0:00:01";
    public static final String PASSWORD = "mirror2001";
    /** The album API version it reports; the app sends it back with /files. */
    static final String API_VERSION = "2";

    private final File folder;
    /** Whether the phone is on the mirror's Wi-Fi (the host's part sets it). */
    private volatile boolean reachable;
    /** Whether the mirror's album service runs (the launcher's mirror:off stops it). */
    private volatile boolean on = true;

    public MirrorServer() throws IOException {
        folder = Files.createTempDirectory("mirror-sd").toFile();
        folder.deleteOnExit();
        restock();
    }

    /** Its card as at start again: 2 loop videos, 1 locked one and 2 photos (a test's deletes undone). */
    public void restock() throws IOException {
        for (File file : folder.listFiles()) {
            file.delete();
        }
        long now = System.currentTimeMillis();
        video("loop_front_" + stamp(now - 3600000L) + ".mp4", "testsrc");
        video("loop_back_" + stamp(now - 3000000L) + ".mp4", "smptebars");
        video("protect_front_" + stamp(now - 1800000L) + ".mp4", "testsrc2");
        photo("photo_front_" + stamp(now - 600000L) + ".jpg", new Color(0x2e7d32));
        photo("photo_front_" + stamp(now - 300000L) + ".jpg", new Color(0x1565c0));
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    private static String stamp(long time) {
        return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(time);
    }

    private void video(String name, String source) {
        try {
            Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi",
                    "-i", source + "=size=320x180:rate=15:duration=2", "-pix_fmt", "yuv420p",
                    "-c:v", "mpeg4", new File(folder, name).getPath()).redirectErrorStream(true).start();
            p.getInputStream().close();
            p.waitFor();
        } catch (IOException | InterruptedException e) {
            new File(folder, name).delete();
        }
    }

    private void photo(String name, Color color) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 180);
        g.setColor(color.brighter().brighter());
        g.fillRect(40, 60, 240, 60);
        g.dispose();
        ImageIO.write(img, "jpg", new File(folder, name));
    }

    @Override
    public void handle(HttpExchange exchange, String rest) throws IOException {
        if (!reachable || !on) {
            // No answer: the connection closes without a response.
            return;
        }
        String path = rest.replaceFirst("^/+", "").split("\\?")[0];
        Map<String, String> form = StandIns.parseForm(exchange);
        switch (path) {
            case "connect":
                StandIns.send(exchange, 200, "text/plain", "ok");
                return;
            case "checkVersion":
                StandIns.send(exchange, 200, "application/json", "{\"apiVersion\":\"" + API_VERSION + "\",\"supportWifiAlbum\":true}");
                return;
            case "files":
                StandIns.send(exchange, 200, "application/json", list(exchange));
                return;
            case "download": {
                File file = file(form.get("filename"));
                if (file == null) {
                    StandIns.send(exchange, 404, "text/plain", "no such file");
                } else {
                    StandIns.send(exchange, 200, file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            case "delete": {
                boolean deleted = false;
                for (String name : form.getOrDefault("filelist", "").split("\\|")) {
                    File file = file(name);
                    deleted |= file != null && file.delete();
                }
                StandIns.send(exchange, 200, "application/json", "{\"result\":\"" + (deleted ? "Success" : "Fail") + "\"}");
                return;
            }
            default:
                StandIns.send(exchange, 404, "text/plain", "no such page");
        }
    }

    /** The file of the folder with this name, or null. */
    private File file(String name) {
        if (name == null || name.isEmpty() || name.contains("/")) {
            return null;
        }
        File file = new File(folder, name);
        return file.isFile() ? file : null;
    }

    /** The folder's files, oldest first: loop_/protect_ videos, photo_ pictures, front or back. */
    private String list(HttpExchange exchange) {
        String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/192.168.43.1:5000/download?filename=";
        File[] files = folder.listFiles();
        java.util.Arrays.sort(files);
        StringBuilder out = new StringBuilder("{\"filelist\":[");
        int id = 0;
        for (File file : files) {
            String name = file.getName();
            String[] parts = name.split("_");
            boolean video = name.endsWith(".mp4");
            long created;
            try {
                created = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).parse(parts[2] + "_" + parts[3].replaceAll("\\..*", "")).getTime();
            } catch (java.text.ParseException e) {
                created = file.lastModified();
            }
            out.append(id > 0 ? "," : "").append("{\"id\":").append(++id)
                    .append(",\"fileName\":").append(SnsServer.q(name))
                    .append(",\"filePath\":").append(SnsServer.q(name))
                    .append(",\"thumbnailUrl\":").append(SnsServer.q(self + name))
                    .append(",\"type\":\"").append(video ? "video" : "image").append('"')
                    .append(",\"where\":\"").append(parts[0].equals("protect") ? "protect" : parts[1]).append('"')
                    .append(",\"duration\":").append(video ? 2000 : 0)
                    .append(",\"createTime\":").append(created).append('}');
        }
        return out.append("]}").toString();
    }
}
