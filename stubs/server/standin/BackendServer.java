/*
 * Stand-in for the app backend servers, which can't be had here: the product list, the splash
 * screen and its image, firmware and e-dog download info and files, the IP country lookup, the
 * agreement versions, the drawer ads, the feedback log upload, the usage statistics, the app-store
 * update check, and the web pages the app opens (store, instructions, forum, FAQ, agreements).
 * Data lives in memory; the files are made here with their real size and MD5.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer implements StandIns.Server {
    /** The hosts this server answers for (see StandIns.start()). */
    public static final String[] HOSTS = {"api.carcam.example", "api-intl.carcam.example", "location.api.vendor.example",
            "api.carcamera.example", "ads.example", "api.service.example", "log.carcam.example", "update.market.example",
            "api.vendor.example", "store.carcam.example", "store.vendor.example", "service.carcam.example", "forum.carcam.example",
            "faq.carcam.example", "www.carcam.example", "web-intl.carcam.example"};

    public static final String FIRMWARE_VERSION = "V3.0.2";
    public static final String EDOG_UPDATED_AT = "2026-12-01 08:00:00";

    /** Feedback logs that were uploaded and then registered, by file id. */
    public final Map<String, String> feedback = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every statistics upload: its header fields and its "data" batch. */
    public final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<>());
    /** Splash clicks by splash id, and drawer ad clicks by ad id. */
    public final Map<String, Integer> clicks = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The version the app store offers; 0 offers nothing. The launcher sets it from -Dstandin.appVersionCode. */
    public volatile int offeredVersionCode = Integer.getInteger("standin.appVersionCode", 0);
    public volatile String offeredVersionName = System.getProperty("standin.appVersionName", "9.9.9");
    /** When set, a file's download breaks off halfway, as a dropped link does. */
    public volatile boolean breakDownloads;

    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final byte[] firmware;
    private final byte[] firmwareGzip;
    private final byte[] edog;
    private int nextFileId = 1;

    public BackendServer() {
        firmware = pattern(("FIRMWARE " + FIRMWARE_VERSION + "\n").getBytes(StandardCharsets.US_ASCII), 48 * 1024);
        firmwareGzip = gzip(firmware);
        files.put("firmware/file/FW" + FIRMWARE_VERSION + ".gzip", firmwareGzip);
        files.put("firmware/file/FW" + FIRMWARE_VERSION + ".bin", firmware);
        // The data is made so that its hex MD5 starts with a zero, which a form that drops leading
        // zeros would lose.
        byte[] data;
        int n = 0;
        do {
            data = pattern(("EDOG " + EDOG_UPDATED_AT + " #" + n++ + "\n").getBytes(StandardCharsets.US_ASCII), 24 * 1024);
        } while (!md5(data).startsWith("0"));
        edog = data;
        files.put("edog/file/edog.zip", edog);
        files.put("splash/image.png", png(0xFF1565C0, 360, 640));
        files.put("car/ad/image/1.png", png(0xFF2E7D32, 320, 96));
    }

    @Override
    public void handle(HttpExchange exchange, String rest) throws IOException {
        String full = exchange.getRequestURI().getPath().substring(1);
        String host = full.split("/", 2)[0];
        // The host the app meant is read from the first path segment, and every URL handed back
        // points at this server under that segment. The real services hand out their own host
        // names instead.
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + host + "/";
        Map<String, String> form = new LinkedHashMap<>();
        if ("PUT".equals(exchange.getRequestMethod())) {
            uploads.put(rest.substring(rest.lastIndexOf('/') + 1), StandIns.readBody(exchange));
        } else {
            form = StandIns.parseForm(exchange);
        }
        try {
            if (files.containsKey(rest)) {
                byte[] bytes = files.get(rest);
                if (breakDownloads) {
                    // its whole length announced, half of it sent, then the link drops
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes, 0, bytes.length / 2);
                    exchange.close();
                    return;
                }
                StandIns.send(exchange, 200, rest.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
            } else if (host.startsWith("update.market")) {
                json(exchange, update(form));
            } else if (host.startsWith("api.carcam.") || host.startsWith("api-intl.")) {
                json(exchange, api(rest, form, base));
            } else if (host.startsWith("location.")) {
                json(exchange, new JSONObject().put("country", "CN").put("countryName", "China").put("ip", "127.0.0.1"));
            } else if (host.startsWith("api.carcamera.") && rest.startsWith("appconfig/")) {
                json(exchange, new JSONObject().put("code", "20000").put("newversion", 1).put("newversion_us", 1));
            } else if (host.startsWith("ads.")) {
                json(exchange, ads(rest, base));
            } else if (host.startsWith("api.service.") && rest.startsWith("app/log")) {
                json(exchange, log(exchange.getRequestMethod(), rest, form, base));
            } else if (host.startsWith("log.")) {
                stats.add(form);
                System.out.println("backend stand-in: statistics " + form);
                StandIns.send(exchange, 200, "image/gif", new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            } else {
                String title = title(host, rest);
                if (title == null) {
                    StandIns.send(exchange, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>");
                } else {
                    StandIns.send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + title
                            + "</title></head><body><h1>" + title + "</h1><p>" + text(title) + "</p></body></html>");
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject api(String rest, Map<String, String> form, String base) throws JSONException {
        if (rest.equals("product/list")) {
            JSONArray list = new JSONArray();
            for (String model : new String[]{"C1Z", "C10", "C15"}) {
                list.put(new JSONObject().put("deviceNum", model).put("name", "Dash camera " + model));
            }
            return new JSONObject().put("code", 200).put("list", list);
        }
        if (rest.equals("splash/screen")) {
            JSONObject splash = new JSONObject().put("id", 1).put("name", "Winter sale").put("model", "C1Z")
                    .put("beginTime", String.valueOf(System.currentTimeMillis() - 86400000L))
                    .put("endTime", String.valueOf(System.currentTimeMillis() + 7 * 86400000L))
                    .put("imageUrl", base + "splash/image.png")
                    .put("linkUrl", base.replace("/api.carcam.example/", "/store.vendor.example/") + "winter.html")
                    .put("orderNo", 1).put("showTime", 3).put("type", 1);
            return new JSONObject().put("code", 200).put("result", splash);
        }
        if (rest.equals("visit/count")) {
            return new JSONObject().put("code", 200).put("count", click("splash" + form.get("id")));
        }
        if (rest.equals("firmware/download")) {
            String serial = form.get("serialNumber");
            boolean zip = "gzip".equals(form.get("fileType"));
            String hardware = serial != null && serial.length() > 8 ? serial.substring(0, 5) + serial.substring(6, 8) : serial;
            return new JSONObject().put("code", "20000").put("firmwareCode", FIRMWARE_VERSION).put("hardwareCode", hardware)
                    .put("firmwareUrl", base + "firmware/file/FW" + FIRMWARE_VERSION + (zip ? ".gzip" : ".bin"))
                    .put("md5Code", md5(zip ? firmwareGzip : firmware)).put("originMd5Code", md5(firmware))
                    .put("uploadTime", "2026-12-01 10:00:00").put("firmwareMemo", "Steadier recording at night.");
        }
        if (rest.equals("edog/download")) {
            JSONObject result = new JSONObject().put("name", "Speed cameras").put("size", edog.length / 1024 + "KB")
                    .put("md5Code", md5(edog)).put("url", base + "edog/file/edog.zip").put("updatedAt", EDOG_UPDATED_AT);
            // A camera that already holds this data gets nothing newer.
            int count = EDOG_UPDATED_AT.equals(form.get("version")) ? 0 : 1;
            return new JSONObject().put("code", "20000").put("payload", new JSONObject().put("count", count).put("result", result));
        }
        return new JSONObject().put("code", 404).put("message", "unknown endpoint " + rest);
    }

    private JSONObject ads(String rest, String base) throws JSONException {
        if (rest.equals("car/ad/2/1")) {
            JSONObject ad = new JSONObject().put("id", "1").put("mediaType", 1).put("mediaUrl", base + "car/ad/image/1.png")
                    .put("linkUrl", base.replace("/ads.example/", "/store.carcam.example/") + "ad.html").put("showTime", 3);
            return new JSONObject().put("code", 1).put("result", new JSONArray().put(ad));
        }
        return new JSONObject().put("code", 1).put("count", click("ad" + rest.substring(rest.lastIndexOf('/') + 1)));
    }

    /** The feedback upload: an upload address, the file itself (PUT), then its registration. */
    private JSONObject log(String method, String rest, Map<String, String> form, String base) throws JSONException {
        if (rest.equals("app/log/url")) {
            String fileId;
            synchronized (this) {
                fileId = "log" + nextFileId++;
            }
            return new JSONObject().put("code", 1).put("result", new JSONObject().put("fileId", fileId)
                    .put("url", base + "app/log/file/" + fileId));
        }
        if (rest.startsWith("app/log/file/") && "PUT".equals(method)) {
            return new JSONObject().put("accessKeyId", "standin").put("fileId", rest.substring(13));
        }
        if (rest.equals("app/log") && uploads.containsKey(form.get("fileId"))) {
            feedback.put(form.get("fileId"), new String(uploads.get(form.get("fileId")), StandardCharsets.UTF_8));
            System.out.println("backend stand-in: feedback " + form + ": " + feedback.get(form.get("fileId")));
            return new JSONObject().put("code", 1);
        }
        return new JSONObject().put("code", 0).put("message", "no such log file");
    }

    /** What the app store offers for the installed version code. */
    private JSONObject update(Map<String, String> form) throws JSONException {
        int installed = Integer.parseInt(form.getOrDefault("versionCode", "0"));
        if (offeredVersionCode <= installed) {
            return new JSONObject().put("update", false);
        }
        return new JSONObject().put("update", true).put("versionCode", offeredVersionCode)
                .put("versionName", offeredVersionName).put("updateLog", "Faster album loading.")
                .put("path", "http://update.market.example/apk/" + offeredVersionCode + ".apk");
    }

    private int click(String key) {
        synchronized (clicks) {
            int n = clicks.getOrDefault(key, 0) + 1;
            clicks.put(key, n);
            return n;
        }
    }

    private static String title(String host, String rest) {
        if (rest.contains("terms_of_use") || rest.contains("LicenseAgreement")) {
            return "Terms of use";
        }
        if (rest.contains("privacy_agreement") || rest.contains("PrivacyAgreement")) {
            return "Privacy policy";
        }
        if (host.startsWith("store.") || rest.contains("app_shopping")) {
            return "Store";
        }
        if (host.startsWith("forum.") || host.startsWith("www.")) {
            return "Forum";
        }
        if (host.startsWith("faq.") || host.startsWith("web-intl.")) {
            return "FAQ";
        }
        if (host.startsWith("service.") && rest.startsWith("dashcam/index.php")) {
            return "Instructions";
        }
        return null;
    }

    private static String text(String title) {
        switch (title) {
            case "Store":
                return "Dash cameras, mirrors and memory cards.";
            case "Forum":
                return "Drivers share their trips and tips.";
            case "FAQ":
                return "Answers to common questions.";
            case "Instructions":
                return "How to mount and connect your camera.";
            default:
                return "What you agree to when you use the app.";
        }
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        StandIns.send(exchange, 200, "application/json; charset=utf-8", body.toString());
    }

    private static byte[] pattern(byte[] head, int size) {
        byte[] out = new byte[size];
        System.arraycopy(head, 0, out, 0, head.length);
        for (int i = head.length; i < size; i++) {
            out[i] = (byte) (i * 31 + i / 7);
        }
        return out;
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A PNG of one solid colour (ARGB). */
    private static byte[] png(int argb, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write(argb >> 16 & 0xFF);
                    raw.write(argb >> 8 & 0xFF);
                    raw.write(argb & 0xFF);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }
}
