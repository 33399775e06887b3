/*
 * Stand-in for the car mirror's cloud API (the host of BaseUrls' mirror base URL): holds a few
 * mirrors with their bind codes and drive logs in memory, binds, renames and unbinds them for the
 * signed-in users, and answers the statistics the dashboard reads, with the
 * {"code","message","data"} envelope the app parses. Every request is checked against the
 * HMAC-SHA1 signature the app computes over its parameters with the user's session key.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MirrorCloudServer implements StandIns.Server {
    static final String OK = "20000";
    static final String BAD_SIGNATURE = "20201";
    static final String TOKEN_INVALID = "20231";
    static final String ADD_FORBIDDEN = "30302";
    static final String NO_SUCH_DEVICE = "41406";

    /** One drive as the mirror logged it: start, minutes under way, km, and its start and end points. */
    static class Drive {
        final int id;
        final long begin;
        final float minutes;
        final float km;
        final double[] from;
        final double[] to;

        Drive(int id, long begin, float minutes, float km, double[] from, double[] to) {
            this.id = id;
            this.begin = begin;
            this.minutes = minutes;
            this.km = km;
            this.from = from;
            this.to = to;
        }

        long end() {
            return begin + (long) (minutes * 60000);
        }
    }

    static class Mirror {
        final String imei;
        final String bindCode;
        final int productType;
        String name;
        int owner;
        final List<Drive> drives = new ArrayList<>();

        Mirror(String imei, String bindCode, int productType, String name) {
            this.imei = imei;
            this.bindCode = bindCode;
            this.productType = productType;
            this.name = name;
        }
    }

    private final SnsServer accounts;
    private final Map<String, Mirror> mirrors = new LinkedHashMap<>();

    public MirrorCloudServer(SnsServer accounts) {
        this.accounts = accounts;
        long hour = 3600000L;
        long now = System.currentTimeMillis();
        Mirror first = add(new Mirror("868120000000001", "MIRROR-BIND-868120000000001", 0, "Car mirror"));
        first.drives.add(new Drive(301, now - 3 * 24 * hour, 42, 31.5f, new double[]{39.9042, 116.4074}, new double[]{39.9890, 116.3060}));
        first.drives.add(new Drive(302, now - 26 * hour, 25, 12.2f, new double[]{39.9890, 116.3060}, new double[]{39.9159, 116.3972}));
        first.drives.add(new Drive(303, now - 3 * hour, 75, 58.4f, new double[]{39.9159, 116.3972}, new double[]{40.0799, 116.6031}));
        Mirror second = add(new Mirror("868120000000002", "MIRROR-BIND-868120000000002", 2, "Rear mirror"));
        second.drives.add(new Drive(401, now - 5 * hour, 18, 9.6f, new double[]{31.2304, 121.4737}, new double[]{31.2397, 121.4998}));
    }

    private Mirror add(Mirror mirror) {
        mirrors.put(mirror.imei, mirror);
        return mirror;
    }

    @Override
    public void handle(HttpExchange exchange, String rest) throws IOException {
        String path = rest.replaceFirst("^/+", "");
        if (path.startsWith("tongji/")) {
            StandIns.send(exchange, 200, "text/html; charset=utf-8", page(path, StandIns.parseForm(exchange)));
            return;
        }
        StandIns.send(exchange, 200, "application/json; charset=utf-8", answer(path, StandIns.parseForm(exchange)));
    }

    synchronized String answer(String path, Map<String, String> form) {
        String userId = form.get("userid");
        String key = accounts.sessionKey(userId == null ? 0 : Integer.parseInt(userId));
        if (key == null) {
            return fail(TOKEN_INVALID, "not signed in");
        }
        if (!sign(form, key).equals(form.get("hmac"))) {
            return fail(BAD_SIGNATURE, "signature does not match");
        }
        if (form.containsKey("token") && !key.startsWith(form.get("token") + "&")) {
            return fail(TOKEN_INVALID, "token is not this user's");
        }
        int user = Integer.parseInt(userId);
        switch (path) {
            case "v3/devices/add":
                return bind(user, form.get("key"));
            case "v4/devices/list":
                return list(user);
            default:
                break;
        }
        Mirror mirror = mirrors.get(form.get("imei"));
        if (mirror == null || mirror.owner != user) {
            return fail(NO_SUCH_DEVICE, "no such device bound to this user");
        }
        switch (path) {
            case "v2/devices/edit":
                mirror.name = form.get("name");
                return ok("{}");
            case "v2/devices/del":
                mirror.owner = 0;
                return ok("{}");
            case "v1/condition/getCarConditionInfo":
                return ok(condition(mirror));
            case "v1/driver/getDriverInfo":
                return ok(driveInfo(mirror, form.get("id")));
            case "v1/count/getDayCount2":
                return ok(dayCounts(mirror, Long.parseLong(form.get("startDate")), Long.parseLong(form.get("endDate"))));
            case "v1/route/getMonthRouteList":
                return routes(mirror, Long.parseLong(form.get("startDate")), Long.parseLong(form.get("endDate")));
            default:
                return fail("-1", "unknown endpoint " + path);
        }
    }

    /** The signature the app sends: HMAC-SHA1 of "k1=v1&k2=v2..." in the sent order, without hmac itself. */
    static String sign(Map<String, String> form, String key) {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (!entry.getKey().equals("hmac")) {
                params.append(params.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(params.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String bind(int user, String bindCode) {
        for (Mirror mirror : mirrors.values()) {
            if (mirror.bindCode.equals(bindCode)) {
                if (mirror.owner != 0 && mirror.owner != user) {
                    return fail(ADD_FORBIDDEN, "device is bound to another user");
                }
                mirror.owner = user;
                return ok(device(mirror));
            }
        }
        return fail(NO_SUCH_DEVICE, "no device has this code");
    }

    private String list(int user) {
        StringBuilder out = new StringBuilder("[");
        for (Mirror mirror : mirrors.values()) {
            if (mirror.owner == user) {
                out.append(out.length() > 1 ? "," : "").append(device(mirror));
            }
        }
        return ok(out.append(']').toString());
    }

    private static String device(Mirror mirror) {
        return "{\"imei\":" + SnsServer.q(mirror.imei) + ",\"name\":" + SnsServer.q(mirror.name)
                + ",\"productType\":" + mirror.productType + ",\"online\":true,\"id\":" + mirror.imei.hashCode() + "}";
    }

    private static Drive latest(Mirror mirror) {
        Drive latest = null;
        for (Drive drive : mirror.drives) {
            if (latest == null || drive.begin > latest.begin) {
                latest = drive;
            }
        }
        return latest;
    }

    private static String condition(Mirror mirror) {
        Drive last = latest(mirror);
        return last == null ? "{}" : "{\"latitude\":" + last.to[0] + ",\"longitude\":" + last.to[1] + "}";
    }

    /** The drive with the given id, or the latest one for an empty id, with its track. */
    private static String driveInfo(Mirror mirror, String id) {
        Drive found = null;
        for (Drive drive : mirror.drives) {
            if (String.valueOf(drive.id).equals(id)) {
                found = drive;
            }
        }
        if (found == null && (id == null || id.isEmpty())) {
            found = latest(mirror);
        }
        if (found == null) {
            return "{\"id\":-1}";
        }
        StringBuilder points = new StringBuilder("[");
        for (int i = 0; i <= 4; i++) {
            double lat = found.from[0] + (found.to[0] - found.from[0]) * i / 4;
            double lon = found.from[1] + (found.to[1] - found.from[1]) * i / 4;
            points.append(i > 0 ? "," : "").append("{\"time\":").append(found.begin + (found.end() - found.begin) * i / 4)
                    .append(",\"type\":\"0\",\"latitude\":").append(lat).append(",\"longitude\":").append(lon)
                    .append(",\"speed\":").append(found.km / found.minutes * 60).append('}');
        }
        return "{\"id\":" + found.id + ",\"distance\":" + SnsServer.q(String.format(Locale.US, "%.1f", found.km))
                + ",\"avgSpeed\":" + Math.round(found.km / found.minutes * 60) + ",\"beginTime\":" + found.begin
                + ",\"endTime\":" + found.end() + ",\"travelTime\":" + found.minutes + ",\"idleTime\":0"
                + ",\"beginAddress\":" + SnsServer.q(place(found.from)) + ",\"endAddress\":" + SnsServer.q(place(found.to))
                + ",\"pointList\":" + points.append(']') + ",\"eventList\":[]}";
    }

    private static String place(double[] point) {
        return String.format(Locale.US, "%.4f, %.4f", point[0], point[1]);
    }

    /** Minutes driven on each day of the range that has drives, as "yyyyMMdd". */
    private static String dayCounts(Mirror mirror, long start, long end) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Map<String, Float> minutes = new TreeMap<>();
        for (Drive drive : mirror.drives) {
            if (drive.begin >= start && drive.begin <= end) {
                String date = day.format(drive.begin);
                minutes.put(date, minutes.getOrDefault(date, 0f) + drive.minutes);
            }
        }
        StringBuilder out = new StringBuilder("[");
        for (Map.Entry<String, Float> entry : minutes.entrySet()) {
            out.append(out.length() > 1 ? "," : "").append("{\"date\":").append(SnsServer.q(entry.getKey()))
                    .append(",\"time\":").append(entry.getValue()).append('}');
        }
        return out.append(']').toString();
    }

    /** The drives of the range, with their sums beside the list. */
    private static String routes(Mirror mirror, long start, long end) {
        StringBuilder list = new StringBuilder("[");
        float km = 0;
        float minutes = 0;
        for (Drive drive : mirror.drives) {
            if (drive.begin >= start && drive.begin <= end) {
                km += drive.km;
                minutes += drive.minutes;
                list.append(list.length() > 1 ? "," : "").append("{\"id\":").append(drive.id)
                        .append(",\"distance\":").append(drive.km).append(",\"travelTime\":").append(drive.minutes)
                        .append(",\"beginTime\":").append(SnsServer.q(String.valueOf(drive.begin))).append('}');
            }
        }
        return "{\"code\":\"" + OK + "\",\"data\":" + list.append(']') + ",\"sumTravelTime\":"
                + SnsServer.q(String.valueOf(minutes)) + ",\"totalDistance\":" + SnsServer.q(String.format(Locale.US, "%.1f", km)) + "}";
    }

    /** The statistics pages the dashboard's panels open, filled from the same data. */
    private synchronized String page(String path, Map<String, String> form) {
        Mirror mirror = mirrors.get(form.get("imei"));
        if (mirror == null || !String.valueOf(mirror.owner).equals(form.get("userid"))) {
            return "<html><body><p>No such device.</p></body></html>";
        }
        StringBuilder body = new StringBuilder("<html><head><title>" + mirror.name + "</title></head><body><h3>" + mirror.name + "</h3>");
        for (Drive drive : mirror.drives) {
            if (!path.equals("tongji/track.html") || String.valueOf(drive.id).equals(form.get("id"))) {
                body.append(String.format(Locale.US, "<p>%s: %.1f km, %.0f min</p>",
                        new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(drive.begin), drive.km, drive.minutes));
            }
        }
        return body.append("</body></html>").toString();
    }

    static String ok(String data) {
        return "{\"code\":\"" + OK + "\",\"message\":\"\",\"data\":" + data + "}";
    }

    static String fail(String code, String message) {
        return "{\"code\":" + SnsServer.q(code) + ",\"message\":" + SnsServer.q(message) + "}";
    }
}
