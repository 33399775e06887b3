/*
 * Stand-in for the dash camera (a device, reached at 192.168.1.254 over its Wi-Fi): answers the
 * HTTP commands "?custom=1&cmd=NNNN[&par=..|&str=..]" in the camera family's form (C10 family: the
 * <Function><Cmd/><Status/></Function> XML; C15: JSON), keeps its state (recording, mode, the
 * chosen lens, settings, Wi-Fi name and password, its files), serves its files from a folder of
 * real media, and listens on the notify socket (3333; C10 sends XML, C15 0xFFFF-framed JSON) and
 * the C15 firmware socket (6666). A file POSTed to "/" (C10 family) is kept on the card until the
 * upgrade command installs it: 3013 as firmware (its "FIRMWARE <version>" head names the version
 * the camera then reports), 3046 as speed-camera data; a C15 announces size and MD5 by 3131, sends
 * the bytes on 6666 and installs them when they match. It is no camera: no video is recorded and
 * no live stream sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraServer implements StandIns.Server {
    public static final String SSID = "YI_CARCAM_5A3F";
    public static final String BSSID = "04:e6:76:5a:3f:10";
    public static final String PASSWORD = "1234567890";
    public static final String SERIAL = "C10A1712170000015A3F";

    /** The camera family: "C15" answers in JSON, the others (C10, C12, C1A, ...) in XML. */
    public final String family;
    private final File folder;
    private volatile boolean answering = true;
    private boolean recording = true;
    private String mode = "1";
    private String ssid = SSID;
    private String password = System.getProperty("camera.password", PASSWORD);
    private String version = "V-1.02.003";
    /** The file last sent to the camera (multipart POST), and the C15 upload announced by 3131. */
    private byte[] upload;
    private long announcedSize = -1;
    private String announcedMd5;
    private final Map<String, String> settings = new LinkedHashMap<>();
    /** What the camera received: the firmware and the e-dog data. */
    public volatile byte[] firmware;
    public volatile byte[] edog;
    /** When set, the camera refuses a file sent to it (its card is busy). */
    public volatile boolean refuseUploads;
    private final List<Socket> notifyClients = new CopyOnWriteArrayList<>();
    private ServerSocket notifySocket;
    private ServerSocket uploadSocket;

    public CameraServer(String family, File folder) {
        this.family = family;
        // A C1Z's serial starts with "CZ" (the app offers it speed-camera data by that).
        String serial = "C1Z".equals(family) ? "CZ" + SERIAL.substring(2) : SERIAL;
        this.folder = folder;
        for (String key : new String[]{"2002", "2101", "2103", "2007", "2011", "2020", "2031", "2030", "2008",
                "2040", "2050", "2051", "3041", "3044", "2105", "3007", "3033", "2104", "3008", "3032", "3035",
                "2201", "2054", "2055", "2056", "2057", "2058"}) {
            settings.put(key, "0");
        }
        settings.put("2301", "1");
        settings.put("2302", "0");
        settings.put("3037", serial);
        for (String dir : new String[]{"Movie", "EMR", "Photo"}) {
            new File(folder, dir).mkdirs();
        }
    }

    /** Opens the camera's sockets on free loopback ports; returns them as "3333=PORT;6666=PORT". */
    public String openSockets() throws IOException {
        notifySocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        uploadSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket client = notifySocket.accept();
                notifyClients.add(client);
                daemon(() -> readHeartbeats(client));
            }
        });
        daemon(() -> {
            while (true) {
                try (Socket client = uploadSocket.accept()) {
                    receiveFirmware(client);
                }
            }
        });
        return "3333=" + notifySocket.getLocalPort() + ";6666=" + uploadSocket.getLocalPort();
    }

    /** The link drops (false): the camera stops answering and closes its sockets; true brings it back. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
        if (!answering) {
            for (Socket client : notifyClients) {
                closeQuietly(client);
            }
            notifyClients.clear();
        }
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized String setting(String key) {
        return settings.get(key);
    }

    public synchronized String ssid() {
        return ssid;
    }

    public synchronized String password() {
        return password;
    }

    public synchronized String version() {
        return version;
    }

    /** The camera's files of one kind (Movie, EMR or Photo), oldest first. */
    public List<File> files(String kind) {
        File[] found = new File(folder, kind).listFiles(File::isFile);
        List<File> files = new ArrayList<>();
        if (found != null) {
            for (File file : found) {
                if (!file.getName().contains("_s.")) {
                    files.add(file);
                }
            }
        }
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    @Override
    public void handle(HttpExchange exchange, String rest) throws IOException {
        if (!answering) {
            return; // no answer: the connection closes as a dropped link would
        }
        // a file sent to the camera (POST to "/") is binary, no form
        byte[] body = "POST".equals(exchange.getRequestMethod()) ? StandIns.readBody(exchange) : null;
        Map<String, String> query = body == null ? StandIns.parseForm(exchange) : new LinkedHashMap<>();
        String cmd = query.get("cmd");
        System.out.println("camera stand-in: " + exchange.getRequestMethod() + " /" + rest + " " + query);
        String path = rest.replaceFirst("^/+", "");
        if (!path.isEmpty()) {
            File file = fileAt(path);
            if (file == null) {
                return; // a file it no longer has: the transfer breaks off unanswered
            } else if ("4001".equals(cmd)) {
                StandIns.send(exchange, 200, "image/jpeg", thumbnail(file));
            } else if ("4005".equals(cmd)) {
                StandIns.send(exchange, 200, "text/xml", mediaInformation(cmd, file.getName()));
            } else {
                byte[] bytes = Files.readAllBytes(file.toPath());
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = 0;
                int to = bytes.length - 1;
                boolean part = range != null && range.matches("bytes=\\d+-\\d*");
                if (part) {
                    // a part of the file, as a reader that seeks asks for it
                    String[] ends = range.substring(6).split("-", -1);
                    from = Math.min(Integer.parseInt(ends[0]), bytes.length);
                    to = ends[1].isEmpty() ? to : Math.min(Integer.parseInt(ends[1]), to);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                }
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                StandIns.send(exchange, part ? 206 : 200, file.getName().toUpperCase(Locale.US).endsWith(".JPG") ? "image/jpeg" : "video/mp4",
                        java.util.Arrays.copyOfRange(bytes, from, Math.max(from, to + 1)));
            }
            return;
        }
        if (cmd == null) {
            if ("POST".equals(exchange.getRequestMethod())) {
                byte[] file = multipartFile(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                synchronized (this) {
                    upload = refuseUploads ? null : file;
                }
                StandIns.send(exchange, file == null ? 400 : refuseUploads ? 503 : 201, "text/plain", "");
            } else {
                StandIns.send(exchange, 404, "text/plain", "");
            }
            return;
        }
        String par = query.get("par");
        String str = query.get("str");
        if ("4001".equals(cmd) && str != null) {
            File file = find(str);
            if (file == null) {
                StandIns.send(exchange, 404, "text/plain", "no such file");
            } else {
                StandIns.send(exchange, 200, "image/jpeg", thumbnail(file));
            }
            return;
        }
        if ("2021".equals(cmd)) {
            File photo = snapshot();
            StandIns.send(exchange, 200, "image/jpeg", Files.readAllBytes(photo.toPath()));
            return;
        }
        synchronized (this) {
            StandIns.send(exchange, 200, json() ? "application/json" : "text/xml", answer(cmd, par, str, query));
        }
    }

    private boolean json() {
        return "C15".equals(family);
    }

    private String answer(String cmd, String par, String str, Map<String, String> query) throws IOException {
        switch (cmd) {
            case "8001":
                return result(cmd, 0, "vendor", family);
            case "8002":
            case "3016":
            case "3018":
            case "3036":
            case "3034":
            case "3047":
            case "3048":
                return result(cmd, 0, null, null);
            case "2001":
                recording = !"0".equals(par);
                return result(cmd, 0, null, null);
            case "3001":
                mode = par;
                return result(cmd, 0, null, null);
            case "3003":
                if (query.containsKey("ssid")) {
                    ssid = query.get("ssid");
                    password = query.get("pwd");
                } else {
                    ssid = str;
                }
                return result(cmd, 0, null, null);
            case "3004":
                password = str;
                return result(cmd, 0, null, null);
            case "3029":
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<SSID>" + ssid + "</SSID>\n<PASSPHRASE>"
                        + password + "</PASSPHRASE>\n</LIST>";
            case "3010":
                for (String kind : new String[]{"Movie", "EMR", "Photo"}) {
                    File[] all = new File(folder, kind).listFiles();
                    for (File file : all == null ? new File[0] : all) {
                        file.delete();
                    }
                }
                return result(cmd, 0, null, null);
            case "3011":
                for (String key : settings.keySet()) {
                    if (!key.equals("3037") && !key.equals("2301")) {
                        settings.put(key, "0");
                    }
                }
                ssid = SSID;
                password = PASSWORD;
                return result(cmd, 0, null, null);
            case "3013":
                return install(cmd) ? result(cmd, 0, null, null) : result(cmd, -1, null, null);
            case "3046":
                if (upload == null) {
                    return result(cmd, -1, null, null);
                }
                edog = upload;
                upload = null;
                notifyLater("3020", 12, 13);
                return result(cmd, 0, null, null);
            case "3017":
                return result(cmd, 0, "value", String.valueOf(32L * 1024 * 1024 * 1024 - used()));
            case "3131":
                announcedSize = Long.parseLong(query.get("size"));
                announcedMd5 = query.get("md5");
                return result(cmd, 0, null, null);
            case "3012":
                return result(cmd, 0, "value", version);
            case "3014":
                return settings();
            case "3015":
                return fileList();
            case "3039":
                return sdStatus();
            case "3045":
                // the version of its speed-camera data: the date in the data's head
                return result(cmd, 0, "string", edog == null || edog.length < 24 ? "" : new String(edog, 5, 19, StandardCharsets.US_ASCII));
            case "3049":
                // The fix is reported every time, with no receiver behind it, so the app never
                // sees the fix lost.
                return result(cmd, 0, "string", "1"); // its GPS has a fix
            case "4003":
            case "4009":
                File file = find(str);
                if (file == null || !file.delete()) {
                    return result(cmd, -1, null, null);
                }
                return result(cmd, 0, null, null);
            case "4005":
            case "4008":
                return mediaInformation(cmd, str);
            default:
                if (settings.containsKey(cmd) && par != null) {
                    settings.put(cmd, par);
                    return result(cmd, 0, null, null);
                }
                return result(cmd, -256, null, null);
        }
    }

    private String result(String cmd, int status, String field, String value) {
        if (json()) {
            return "{\"cmd\":\"" + cmd + "\",\"status\":" + status
                    + (field == null ? "" : ",\"" + field + "\":\"" + value + "\"") + "}";
        }
        String tag = field == null ? null : Character.toUpperCase(field.charAt(0)) + field.substring(1);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + (tag == null ? "" : "<" + tag + ">" + value + "</" + tag + ">\n") + "</Function>";
    }

    private String settings() {
        if (json()) {
            StringBuilder out = new StringBuilder("{\"cmd\":\"3014\",\"status\":0,\"sd_status\":1,\"setting\":{");
            for (Map.Entry<String, String> entry : settings.entrySet()) {
                out.append('"').append(entry.getKey()).append("\":\"").append(entry.getValue()).append("\",");
            }
            out.append("\"3012\":\"").append(version).append("\"},\"wifi\":{\"ssid\":\"").append(ssid)
                    .append("\",\"password\":\"").append(password).append("\"}}");
            return out.toString();
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            out.append("<Cmd>").append(entry.getKey()).append("</Cmd>\n<Status>").append(entry.getValue()).append("</Status>\n");
        }
        return out.append("<Cmd>3012</Cmd>\n<Status>").append(version).append("</Status>\n</LIST>").toString();
    }

    private String sdStatus() {
        // The card size is fixed at 32 GiB (32 × 1024³ = 34359738368 bytes), whatever folder
        // stands in for the card. Command 3017 subtracts the media files' sizes from this same
        // figure. The card type, write rate and vendor fields below are fixed text too, whereas a
        // camera reports the card actually inserted.
        long total = 32L * 1024 * 1024 * 1024;
        if (json()) {
            return "{\"cmd\":\"3039\",\"status\":0,\"sd_detail\":{\"CARDTYPE\":\"SDHC\",\"CARDCAPACITY\":\"" + total
                    + "\",\"CARDWRITERATE\":\"30\",\"CARDVENDOR\":\"Stand-in\",\"CTNSLOWCARD\":\"0\"}}";
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3039</Cmd>\n<Status>0</Status>\n"
                + "<CARDTYPE>SDHC</CARDTYPE>\n<CARDWRITERATE>30</CARDWRITERATE>\n<CARDCAPACITY>" + total + "</CARDCAPACITY>\n<CARDVENDOR>Stand-in</CARDVENDOR>\n"
                + "<CTNSLOWCARD>0</CTNSLOWCARD>\n</Function>";
    }

    private String fileList() throws IOException {
        if (json()) {
            StringBuilder out = new StringBuilder("{\"cmd\":\"3015\",\"status\":0");
            for (String[] kind : new String[][]{{"Movie", "loop"}, {"EMR", "emr"}, {"Photo", "photo"}}) {
                out.append(",\"").append(kind[1]).append("\":[");
                String sep = "";
                for (File file : files(kind[0])) {
                    out.append(sep).append("{\"file\":\"").append(file.getName()).append("\",\"size\":").append(file.length())
                            .append(",\"duration\":").append(Media.durationSeconds(file)).append(",\"sub\":1}");
                    sep = ",";
                }
                out.append(']');
            }
            return out.append('}').toString();
        }
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        for (String kind : new String[]{"Movie", "EMR", "Photo"}) {
            for (File file : files(kind)) {
                out.append("<ALLFile><File>\n<NAME>").append(file.getName()).append("</NAME>\n<FPATH>A:\\CARDV\\")
                        .append(kind.toUpperCase(Locale.US)).append('\\').append(file.getName()).append("</FPATH>\n<SIZE>")
                        .append(file.length()).append("</SIZE>\n<TIME>").append(time.format(new Date(file.lastModified())))
                        .append("</TIME>\n<ATTR>32</ATTR>\n<SUB>").append(!kind.equals("Photo")).append("</SUB>\n</File></ALLFile>\n");
            }
        }
        return out.append("</LIST>").toString();
    }

    private String mediaInformation(String cmd, String name) throws IOException {
        File file = find(name);
        if (file == null) {
            return result(cmd, -1, null, null);
        }
        int[] size = Media.size(file);
        int seconds = Media.durationSeconds(file);
        if (json()) {
            return "{\"cmd\":\"" + cmd + "\",\"status\":0,\"width\":" + size[0] + ",\"height\":" + size[1]
                    + ",\"duration\":" + seconds + "}";
        }
        return result(cmd, 0, "string", "Width:" + size[0] + ", Height:" + size[1] + ", Length:" + seconds + " sec");
    }

    /** The file at a URL path: "CARDV/MOVIE/X.MP4", "CARDV/MOVIE_s/X_s.MP4" or "sd/YiCarCam/Movie/X.MP4". */
    private File fileAt(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace("_s.", ".");
        return find(name);
    }

    private File find(String name) {
        if (name == null) {
            return null;
        }
        String plain = name.substring(name.lastIndexOf('/') + 1).substring(name.lastIndexOf('\\') + 1);
        for (String kind : new String[]{"Movie", "EMR", "Photo"}) {
            for (File file : files(kind)) {
                if (file.getName().equalsIgnoreCase(plain)) {
                    return file;
                }
            }
        }
        return null;
    }

    /** Takes a photo: a new JPEG in the camera's photo folder. */
    private synchronized File snapshot() throws IOException {
        // Command 2021 ignores its par and str. The photo is a generated 640×360 JPEG named from
        // the host clock, not a picture taken through a lens. Two snapshots within the same second
        // get the same name, and the second overwrites the first.
        String name = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.US).format(new Date()) + "F.JPG";
        File photo = new File(new File(folder, "Photo"), name);
        Media.writeJpeg(photo, 640, 360, "snapshot " + name);
        return photo;
    }

    private byte[] thumbnail(File file) throws IOException {
        if (file.getName().toUpperCase(Locale.US).endsWith(".JPG")) {
            return Files.readAllBytes(file.toPath());
        }
        return Media.frame(file);
    }

    private void readHeartbeats(Socket client) throws IOException {
        try (InputStream in = client.getInputStream()) {
            byte[] buffer = new byte[1024];
            // The heartbeat's content, such as the car's speed, is never parsed. Each successful
            // read, which may hold part of a heartbeat or several, triggers one 3016 status frame,
            // and that frame goes to every connected notify client, not only to the sender.
            while (in.read(buffer) >= 0) {
                // a heartbeat (with the car's speed): the camera answers with its own
                notifyStatus("3016", 0);
            }
        } finally {
            notifyClients.remove(client);
        }
    }

    /** Tells the app's notify socket about a state change (for example 12: SD card in, 13: out). */
    public void notifyStatus(String cmd, int status) {
        byte[] frame;
        if (json()) {
            byte[] content = ("{\"cmd\":\"" + cmd + "\",\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
            frame = new byte[5 + content.length];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFF;
            frame[2] = 1;
            frame[3] = (byte) (content.length >> 8);
            frame[4] = (byte) content.length;
            System.arraycopy(content, 0, frame, 5, content.length);
        } else {
            frame = result(cmd, status, null, null).getBytes(StandardCharsets.UTF_8);
        }
        for (Socket client : notifyClients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                notifyClients.remove(client);
            }
        }
    }

    /**
     * C15 firmware upload on 6666: the bytes that 3131 announced; when their MD5 is the announced
     * one the camera reports 10 and installs them (11), otherwise -30.
     */
    private void receiveFirmware(Socket client) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = client.getInputStream();
        byte[] buffer = new byte[8192];
        long size;
        String md5;
        synchronized (this) {
            size = announcedSize;
            md5 = announcedMd5;
            announcedSize = -1;
        }
        // The loop stops at the announced size or at end of stream. A sender that stops short gets
        // a shorter upload, whose MD5 then fails to match and yields -30. When nothing was
        // announced, size is -1 and no bytes are read at all.
        for (int n; bytes.size() < size && (n = in.read(buffer, 0, (int) Math.min(buffer.length, size - bytes.size()))) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        synchronized (this) {
            upload = bytes.toByteArray();
            if (!refuseUploads && size >= 0 && BackendServer.md5(upload).equalsIgnoreCase(md5)) {
                notifyStatus("3131", 10);
                install("3131");
            } else {
                notifyStatus("3131", -30);
            }
        }
    }

    /** Installs the uploaded file as firmware when it is one; the camera reports 10, then 11 when done. */
    private boolean install(String cmd) {
        String head = upload == null ? "" : new String(upload, 0, Math.min(40, upload.length), StandardCharsets.US_ASCII);
        if (!head.startsWith("FIRMWARE ")) {
            return false;
        }
        firmware = upload;
        upload = null;
        version = head.substring(9, head.indexOf('\n'));
        notifyLater(cmd, 10, 11);
        return true;
    }

    private void notifyLater(String cmd, int first, int done) {
        daemon(() -> {
            sleep(300);
            notifyStatus(cmd, first);
            sleep(1000);
            notifyStatus(cmd, done);
        });
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private long used() {
        long used = 0;
        for (String kind : new String[]{"Movie", "EMR", "Photo"}) {
            for (File file : files(kind)) {
                used += file.length();
            }
        }
        return used;
    }

    /** The file part of a multipart/form-data body, between its boundary lines; null if there is none. */
    private static byte[] multipartFile(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf(boundary + "\r\n");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary + "--", start);
        if (part < 0 || start < 4 || end < 0) {
            return null;
        }
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    interface IoRunnable {
        void run() throws IOException;
    }

    private static void daemon(IoRunnable body) {
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (IOException ignored) {
                // the socket closed
            }
        }, "camera-stand-in");
        thread.setDaemon(true);
        thread.start();
    }
}
