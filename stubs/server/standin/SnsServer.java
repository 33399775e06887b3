/*
 * Stand-in for the community (SNS) API server: holds users, posts, comments, likes, tags, banners,
 * reports, follows, notices and uploaded files in memory and answers the endpoints the app calls
 * with the {"code","message","result"} envelope that it parses. At start a few users have posts
 * made from small real media that it serves itself (JPEGs drawn here, an MP4 made by ffmpeg).
 * A signed-in request carries the Authorization header of the app's YiHttpClientHelper: its token
 * must be live and its signature right, else the answer is HTTP 401 with code 50104 or 50105.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Each API request is answered under this object's monitor. handle(HttpExchange, rest) records the
 * base address from the Host header, resets signedIn and lets authenticate set it, then
 * handle(method, path, form) tries sign-in, then SnsAccounts, then community, which passes on to
 * people, and unknown paths get a fail envelope. signedIn and base are shared fields read by
 * notify, url and the model builders, so their request-specific answers hold only while a request
 * has the lock. File PUTs are accepted only for names handed out by media/url and only with a
 * non-empty body. publish then needs that media file present and drops the upload entry.
 */
public class SnsServer implements StandIns.Server {
    /** The key the app's sign-in protocol uses to send a password as its HMAC-SHA256. */
    private static final String PASSWORD_KEY = "YOUR_SECRET_KEY";
    private static final Gson GSON = new Gson();

    static class User {
        final int id;
        final String mobile;
        final String email;
        String name;
        String passwordHash;
        String icon;
        String sign = "";
        final Set<Integer> follows = new LinkedHashSet<>();
        final List<Notice> notices = new ArrayList<>();

        User(int id, String mobile, String email, String name, String password) {
            this.id = id;
            this.mobile = mobile;
            this.email = email;
            this.name = name;
            this.passwordHash = hmac(password);
        }
    }

    static class Session {
        final User user;
        final String secret;
        final long expiresAt;

        Session(User user, String secret) {
            this.user = user;
            this.secret = secret;
            this.expiresAt = System.currentTimeMillis() + 1000L * Long.getLong("carcam.sns.tokenSeconds", 86400);
        }
    }

    static class Post {
        int id;
        User user;
        int mediaType;
        String mediaUrl;
        String thumbUrl;
        String memo;
        List<Integer> tags = new ArrayList<>();
        int width;
        int height;
        int length;
        long createdTime;
        Set<Integer> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
        int visits;
        String locationDesc;
        double latitude;
        double longitude;
    }

    static class Comment {
        int id;
        User author;
        User replyTo;
        String content;
        long createdTime;
    }

    /** A notice for a user: 2 a comment, 3 a reply, 4 a follow, 5 a like, 6 a post published. */
    static class Notice {
        int id;
        int type;
        User from;
        Post post;
        String content;
        long time;
    }

    /** An upload the app was given addresses for: the media file and its thumbnail. */
    static class Upload {
        String media;
        String thumb;
    }

    static class Tag {
        final int id;
        final String name;
        String img;

        Tag(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    /** The signed-in users by the token that their sign-in gave. */
    final Map<String, User> tokens = new HashMap<>();
    public final SnsAccounts accounts = new SnsAccounts(this);
    /** The token's secret and expiry, by token. */
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Tag> tags = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Files served under files/NAME: the seeded media and what the app uploads. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The signed-in user of the request being answered, or null. */
    User signedIn;
    private String base = "";
    private int serial = 5000;

    public SnsServer() {
        addUser(new User(1001, "13800000001", "driver@carcam.example", "Driver", "secret123"));
        addUser(new User(1002, "13800000002", "rider@carcam.example", "Rider", "road456"));
        addUser(new User(1003, "13800000003", "trucker@carcam.example", "Trucker", "haul789"));
        seed();
    }

    void addUser(User user) {
        users.put(user.id, user);
    }

    int nextId() {
        return users.isEmpty() ? 1001 : java.util.Collections.max(users.keySet()) + 1;
    }

    /** The user whose mobile or e-mail is account, or null. */
    User find(String account) {
        for (User user : users.values()) {
            if (account != null && (account.equals(user.mobile) || account.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        return null;
    }

    /** The signed-in user whose token the request's Authorization header ("token=T&signature=S", Base64) carries. */
    User caller(Map<String, String> form) {
        String auth = form.get("Authorization");
        if (auth == null) {
            return null;
        }
        String decoded = new String(Base64.getMimeDecoder().decode(auth), StandardCharsets.UTF_8);
        return tokens.get(decoded.replaceFirst("^token=", "").replaceFirst("&signature=.*$", ""));
    }

    private void seed() {
        String[] tagNames = {"Coast road", "Night drive", "Snow", "City"};
        for (int i = 0; i < tagNames.length; i++) {
            Tag tag = new Tag(i + 1, tagNames[i]);
            tag.img = "files/" + image("tag" + tag.id, new Color(60 + 50 * i, 120, 200 - 40 * i), 96, 96);
            tags.put(tag.id, tag);
        }
        Color[] faces = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xF4511E)};
        int f = 0;
        for (User user : users.values()) {
            user.icon = "files/" + image("icon" + user.id, faces[f++ % faces.length], 64, 64);
        }
        User driver = users.get(1001);
        User rider = users.get(1002);
        User trucker = users.get(1003);
        rider.sign = "Weekend coast rides";
        trucker.sign = "Long hauls, all seasons";
        long now = System.currentTimeMillis();
        String video = video("clip1");
        String[][] captions = {
                {"1002", "Morning on the coast road #Coast road", "1"},
                {"1003", "Snow on the pass, chains on #Snow", "3"},
                {"1002", "Tunnel lights at night #Night drive", "2"},
                {"1003", "Rush hour downtown #City", "4"},
                {"1001", "My new camera mount", "4"},
        };
        for (int i = 0; i < 26; i++) {
            String[] c = captions[i % captions.length];
            Post post = new Post();
            post.id = 3000 + i;
            post.user = users.get(Integer.parseInt(c[0]));
            post.memo = c[1];
            post.tags.add(Integer.parseInt(c[2]));
            post.createdTime = now - (26 - i) * 3_600_000L;
            post.mediaType = 2;
            post.width = 320;
            post.height = 180;
            post.thumbUrl = post.mediaUrl = "files/" + image("post" + post.id,
                    new Color((40 * i) % 256, (90 + 30 * i) % 256, (200 + 20 * i) % 256), 320, 180);
            posts.put(post.id, post);
        }
        Post clip = posts.get(3022);
        if (video != null) {
            clip.mediaType = 1;
            clip.mediaUrl = "files/" + video;
            clip.length = 2;
        }
        Post coast = posts.get(3025);
        coast.locationDesc = "Harbour Lookout";
        coast.latitude = 31.23;
        coast.longitude = 121.47;
        coast.likes.add(1003);
        comment(coast, trucker, null, "Great light on the water");
        signedIn = trucker;
        notify(rider, 5, coast, null);
        notify(rider, 2, coast, "Great light on the water");
        signedIn = null;
        comment(coast, rider, trucker, "Thanks, it was just after sunrise");
        driver.follows.add(1002);
        trucker.follows.add(1002);
    }

    private Comment comment(Post post, User author, User replyTo, String content) {
        Comment comment = new Comment();
        comment.id = serial++;
        comment.author = author;
        comment.replyTo = replyTo;
        comment.content = content;
        comment.createdTime = System.currentTimeMillis();
        post.comments.add(comment);
        return comment;
    }

    /** The user of that account (mobile or e-mail) publishes a picture post from another phone now; gives its id. */
    public synchronized int post(String account, String memo) {
        Post post = new Post();
        post.id = serial++;
        post.user = find(account);
        post.memo = memo;
        post.createdTime = System.currentTimeMillis();
        post.mediaType = 2;
        post.width = 320;
        post.height = 180;
        post.thumbUrl = post.mediaUrl = "files/" + image("post" + post.id, Color.ORANGE, 320, 180);
        posts.put(post.id, post);
        return post.id;
    }

    /** The post is taken down. */
    public synchronized void remove(int postId) {
        posts.remove(postId);
    }

    /** Draws a small JPEG (a colour field with a band) and serves it; gives its file name. */
    private String image(String name, Color color, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.brighter().brighter());
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(name + ".jpg", out.toByteArray());
        return name + ".jpg";
    }

    /** A two-second MP4 made by ffmpeg's test source, or null when ffmpeg can't run. */
    private String video(String name) {
        try {
            File file = File.createTempFile(name, ".mp4");
            Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi",
                    "-i", "testsrc=size=320x180:rate=15:duration=2", "-pix_fmt", "yuv420p",
                    "-c:v", "mpeg4", file.getPath()).redirectErrorStream(true).start();
            p.getInputStream().close();
            if (p.waitFor() != 0) {
                return null;
            }
            files.put(name + ".mp4", Files.readAllBytes(file.toPath()));
            file.delete();
            return name + ".mp4";
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    @Override
    public void handle(HttpExchange exchange, String rest) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String host = path.substring(0, path.indexOf('/', 1) + 1);
        if (rest.startsWith("files/") && exchange.getRequestMethod().equals("PUT")) {
            byte[] body = StandIns.readBody(exchange);
            boolean expected;
            synchronized (this) {
                expected = false;
                for (Upload upload : uploads.values()) {
                    expected |= rest.substring(6).equals(upload.media) || rest.substring(6).equals(upload.thumb);
                }
                if (expected && body.length > 0) {
                    files.put(rest.substring(6), body);
                }
            }
            System.out.println("community stand-in: PUT " + rest + " " + body.length + " bytes");
            StandIns.send(exchange, expected && body.length > 0 ? 200 : 400, "text/plain", "");
            return;
        }
        if (rest.startsWith("files/")) {
            byte[] bytes;
            synchronized (this) {
                bytes = files.get(rest.substring(6));
            }
            if (bytes == null) {
                StandIns.send(exchange, 404, "text/plain", "no such file");
            } else {
                StandIns.send(exchange, 200, rest.endsWith(".mp4") ? "video/mp4" : "image/jpeg", bytes);
            }
            return;
        }
        Map<String, String> form = StandIns.withAuth(exchange);
        String answer;
        synchronized (this) {
            base = "http://" + exchange.getRequestHeaders().getFirst("Host") + host;
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            signedIn = null;
            if (auth != null) {
                String failure = authenticate(auth, exchange.getRequestMethod(), path,
                        exchange.getRequestHeaders().getFirst("X-Syvolin-Date"));
                if (failure != null) {
                    System.out.println("community stand-in: " + exchange.getRequestMethod() + " " + rest + " -> 401 " + failure);
                    StandIns.send(exchange, 401, "application/json; charset=utf-8", failure);
                    return;
                }
            }
            answer = handle(exchange.getRequestMethod(), rest.replaceFirst("^car/", ""), form);
        }
        form.remove("password");
        form.remove("Authorization");
        System.out.println("community stand-in: " + exchange.getRequestMethod() + " " + rest + " " + form
                + (signedIn == null ? "" : " by " + signedIn.id) + " -> " + answer.substring(0, Math.min(120, answer.length())));
        StandIns.send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    /** Checks the Authorization header; sets signedIn, or gives the failure answer. */
    private String authenticate(String auth, String method, String path, String date) {
        String token = null;
        String signature = null;
        for (String part : new String(Base64.getMimeDecoder().decode(auth), StandardCharsets.UTF_8).split("&", 2)) {
            if (part.startsWith("token=")) {
                token = part.substring(6);
            } else if (part.startsWith("signature=")) {
                signature = part.substring(10);
            }
        }
        Session session = sessions.get(token);
        if (session == null || !tokens.containsKey(token) || session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            tokens.remove(token);
            return fail("50104", "session expired");
        }
        // The app signs with a date read just before the one it sends, so that second counts too.
        if (date == null || signature == null || !(signature.equals(sign(session.secret, date + method + path))
                || signature.equals(sign(session.secret, earlier(date) + method + path)))) {
            return fail("50105", "invalid signature");
        }
        signedIn = session.user;
        return null;
    }

    private static String earlier(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            int comma = date.indexOf(", ");
            Date parsed = format.parse(date.substring(comma + 2));
            return date.substring(0, comma + 2) + format.format(new Date(parsed.getTime() - 1000));
        } catch (Exception e) {
            return date;
        }
    }

    static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String handle(String method, String path, Map<String, String> form) {
        switch (path) {
            case "user/login_syvolin":
                return login(form);
            case "user/login":
                return fail("-100001", "third-party sign-in is not available here");
            default:
                String answer = accounts.handle(method, path, form);
                if (answer == null) {
                    answer = community(method, path, form);
                }
                return answer != null ? answer : fail("-1", "unknown endpoint " + path);
        }
    }

    private String login(Map<String, String> form) {
        String account = form.containsKey("email") ? form.get("email") : form.get("mobile");
        User found = null;
        for (User user : users.values()) {
            if (account != null && (account.equals(user.mobile) || account.equalsIgnoreCase(user.email))) {
                found = user;
            }
        }
        if (found == null) {
            return fail("-59997", "account does not exist");
        }
        if (!found.passwordHash.equals(form.get("password"))) {
            return fail("-59999", "wrong password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, found);
        sessions.put(token, new Session(found, secret));
        String userJson = "{\"userid\":" + found.id + ",\"account\":" + q(account)
                + ",\"token\":" + q(token) + ",\"token_secret\":" + q(secret)
                + ",\"name\":" + q(found.name) + ",\"mobile\":" + q(found.mobile)
                + ",\"email\":" + q(found.email) + "}";
        return ok("{\"userId\":" + q(String.valueOf(found.id)) + ",\"tokenSecret\":" + q(secret)
                + ",\"carUserInfo\":{\"code\":\"1\",\"data\":" + userJson + "}"
                + ",\"tokenData\":{\"token\":" + q(token) + ",\"expires\":\"86400\",\"pid\":\"2\"}}");
    }

    /** The community endpoints; null for a path that is none of them. */
    private String community(String method, String path, Map<String, String> form) {
        String[] p = path.split("/");
        int page = Integer.parseInt(form.getOrDefault("pageId", "0"));
        int size = Integer.parseInt(form.getOrDefault("pageSize", "20"));
        if (path.equals("carousels")) {
            return okJson(carousels());
        } else if (path.equals("medias/find")) {
            return okJson(page(new ArrayList<>(newestFirst()), page, size, this::findModel));
        } else if (p[0].equals("media") && p.length == 2 && method.equals("GET") && posts.containsKey(num(p[1]))) {
            return okJson(detail(posts.get(num(p[1]))));
        } else if (path.equals("visit/media") && posts.containsKey(num(form.get("mediaId")))) {
            posts.get(num(form.get("mediaId"))).visits++;
            return ok("{}");
        } else if (signedIn == null && (method.equals("POST") || method.equals("DELETE"))) {
            return fail("50105", "sign in first");
        } else if (path.equals("media/like")) {
            Post post = posts.get(num(form.get("mediaId")));
            if (post == null) {
                return fail("-1", "no such post");
            }
            if (Boolean.parseBoolean(form.get("doLike"))) {
                if (post.likes.add(signedIn.id)) {
                    notify(post.user, 5, post, null);
                }
            } else {
                post.likes.remove(signedIn.id);
            }
            return ok("{\"likes\":" + post.likes.size() + "}");
        } else if (path.equals("comments") && method.equals("POST")) {
            Post post = posts.get(num(form.get("mediaId")));
            String content = form.getOrDefault("content", "").trim();
            if (post == null || content.isEmpty()) {
                return fail("-1", post == null ? "no such post" : "empty comment");
            }
            Comment c = comment(post, signedIn, users.get(num(form.get("userId"))), content);
            notify(post.user, 2, post, content);
            if (c.replyTo != null && c.replyTo != post.user) {
                notify(c.replyTo, 3, post, content);
            }
            return okJson(commentModel(post, c));
        } else if (path.equals("comments")) {
            Post post = posts.get(num(form.get("mediaId")));
            if (post == null) {
                return fail("-1", "no such post");
            }
            return okJson(page(post.comments, page, size, c -> commentModel(post, c)));
        } else if (p[0].equals("comment") && p.length == 2 && method.equals("DELETE")) {
            Post post = posts.get(num(form.get("mediaId")));
            Comment found = null;
            for (Comment c : post == null ? new ArrayList<Comment>() : post.comments) {
                if (c.id == num(p[1]) && (c.author == signedIn || post.user == signedIn)) {
                    found = c;
                }
            }
            if (found == null) {
                return fail("-1", "no such comment of yours");
            }
            post.comments.remove(found);
            return ok("{}");
        } else if (path.equals("claim")) {
            if (!posts.containsKey(num(form.get("mediaId")))) {
                return fail("-1", "no such post");
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("mediaId", form.get("mediaId"));
            report.put("reason", form.get("comment"));
            report.put("userId", signedIn.id);
            reports.add(report);
            return ok("{}");
        } else if (p[0].equals("media") && p.length == 2 && method.equals("DELETE")) {
            Post post = posts.get(num(p[1]));
            if (post == null || post.user != signedIn) {
                return fail("-1", "no such post of yours");
            }
            posts.remove(post.id);
            return ok("{}");
        }
        return people(method, path, p, form, page, size);
    }

    /** Profiles, follows, tags, notices and publishing; null for a path that is none of them. */
    private String people(String method, String path, String[] p, Map<String, String> form, int page, int size) {
        if (p[0].equals("user") && p.length == 2 && method.equals("GET") && users.containsKey(num(p[1]))) {
            return okJson(userInfo(users.get(num(p[1]))));
        } else if (p[0].equals("medias") && p.length == 2 && users.containsKey(num(p[1]))) {
            List<Post> shared = new ArrayList<>();
            for (Post post : newestFirst()) {
                if (post.user.id == num(p[1])) {
                    shared.add(post);
                }
            }
            return okJson(page(shared, page, size, this::findModel));
        } else if (p[0].equals("media") && p.length == 3 && p[2].equals("likes")) {
            List<Post> liked = new ArrayList<>();
            for (Post post : newestFirst()) {
                if (post.likes.contains(num(p[1]))) {
                    liked.add(post);
                }
            }
            return okJson(page(liked, page, size, this::findModel));
        } else if (p[0].equals("user") && p.length == 3 && users.containsKey(num(p[1]))
                && (p[2].equals("fans") || p[2].equals("follows"))) {
            User user = users.get(num(p[1]));
            List<User> list = new ArrayList<>();
            if (p[2].equals("fans")) {
                list.addAll(fans(user));
            } else {
                for (int id : user.follows) {
                    if (users.containsKey(id)) {
                        list.add(users.get(id));
                    }
                }
            }
            return okJson(page(list, page, size, this::fansModel));
        } else if (path.equals("tags") || path.equals("search/tag")) {
            String words = form.getOrDefault("tagName", "").toLowerCase(Locale.ROOT);
            List<Tag> found = new ArrayList<>();
            for (Tag tag : tags.values()) {
                if (tag.name.toLowerCase(Locale.ROOT).contains(words)) {
                    found.add(tag);
                }
            }
            return okJson(page(found, path.equals("tags") ? 0 : page, path.equals("tags") ? found.size() + 1 : size, this::tagModel));
        } else if (p[0].equals("tagdetail") && tags.containsKey(num(p[p.length - 1]))) {
            Tag tag = tags.get(num(p[1]));
            Map<String, Object> m = tagModel(tag);
            List<Object> related = new ArrayList<>();
            for (Tag other : tags.values()) {
                if (other != tag) {
                    related.add(tagModel(other));
                }
            }
            m.put("relatedTags", related);
            // the tag page reads the count and the related tags under these names
            m.put("useCounts", m.get("count"));
            m.put("relatedTagIds", related);
            return okJson(m);
        } else if (p[0].equals("tag") && p.length == 3 && tags.containsKey(num(p[1]))) {
            List<Post> tagged = tagged(num(p[1]));
            if (p[2].equals("hot")) {
                tagged.sort((a, b) -> b.likes.size() + b.comments.size() - a.likes.size() - a.comments.size());
                return okJson(page(tagged, page, size, this::detail));
            } else if (p[2].equals("latest")) {
                return okJson(page(tagged, page, size, this::detail));
            } else if (p[2].equals("user")) {
                Set<User> posters = new LinkedHashSet<>();
                for (Post post : tagged) {
                    posters.add(post.user);
                }
                return okJson(page(new ArrayList<>(posters), page, size, user -> posterModel(user, tagged)));
            }
        } else if (signedIn == null) {
            return null;
        } else if (path.equals("user/follow")) {
            for (String id : form.getOrDefault("userIds", "").split(",")) {
                User user = users.get(num(id));
                if (user == null || user == signedIn) {
                    return fail("-1", "no such user to follow");
                }
                if (!"1".equals(form.get("status"))) {
                    signedIn.follows.remove(user.id);
                } else if (signedIn.follows.add(user.id)) {
                    notify(user, 4, null, null);
                }
            }
            return ok("{}");
        } else if (path.equals("notices") && method.equals("GET")) {
            int type = num(form.get("type"));
            List<Notice> list = new ArrayList<>();
            for (int i = signedIn.notices.size() - 1; i >= 0; i--) {
                Notice n = signedIn.notices.get(i);
                if (type == 1 && (n.type == 2 || n.type == 3) || (type == 2 || type == 4) && n.type == 4 || type == 3 && n.type == 5) {
                    list.add(n);
                }
            }
            return okJson(page(list, page, size, this::noticeModel));
        } else if (path.equals("publicmsg/pull")) {
            List<Notice> list = new ArrayList<>();
            for (int i = signedIn.notices.size() - 1; i >= 0; i--) {
                if (signedIn.notices.get(i).type == 6) {
                    list.add(signedIn.notices.get(i));
                }
            }
            return okJson(page(list, page, size, this::noticeModel));
        } else if (path.equals("notice") && method.equals("DELETE")) {
            boolean removed = signedIn.notices.removeIf(n -> String.valueOf(n.id).equals(form.get("key")));
            return removed ? ok("{}") : fail("-1", "no such notice");
        } else if (path.equals("media/url") || path.equals("media/url/s3")) {
            String urlId = "up" + serial++;
            Upload upload = new Upload();
            upload.media = urlId + ("1".equals(form.get("mediaType")) ? ".mp4" : ".jpg");
            upload.thumb = urlId + "-thumb.jpg";
            uploads.put(urlId, upload);
            return ok("{\"urlId\":" + q(urlId) + ",\"mediaUrl\":" + q(url("files/" + upload.media))
                    + ",\"thumbUrl\":" + q(url("files/" + upload.thumb)) + "}");
        } else if (path.equals("media/checkfile")) {
            Upload upload = uploads.get(form.get("fileId"));
            return upload != null && files.containsKey(upload.media) ? ok("{}") : fail("-1", "no such file uploaded");
        } else if (path.equals("media") && method.equals("POST")) {
            return publish(form);
        } else if (path.equals("publicmsg/rec") || path.equals("visit/count")) {
            return ok("{}");
        }
        return null;
    }

    private String publish(Map<String, String> form) {
        Upload upload = uploads.get(form.get("fileId"));
        if (upload == null || !files.containsKey(upload.media)) {
            return fail("-1", "the media file was not uploaded");
        }
        Post post = new Post();
        post.id = serial++;
        post.user = signedIn;
        post.mediaType = num(form.get("mediaType"));
        post.memo = form.getOrDefault("mediaMemo", "");
        post.mediaUrl = "files/" + upload.media;
        post.thumbUrl = "files/" + (files.containsKey(upload.thumb) ? upload.thumb : upload.media);
        post.width = Math.max(0, num(form.get("width")));
        post.height = Math.max(0, num(form.get("height")));
        post.length = Math.max(0, num(form.get("length")));
        post.createdTime = System.currentTimeMillis();
        if (form.containsKey("locationDesc")) {
            post.locationDesc = form.get("locationDesc");
            post.latitude = Double.parseDouble(form.get("latitude"));
            post.longitude = Double.parseDouble(form.get("longitude"));
        }
        for (Map<?, ?> tag : GSON.fromJson(form.getOrDefault("tags", "[]"), Map[].class)) {
            String name = String.valueOf(tag.get("name"));
            Tag found = null;
            for (Tag t : tags.values()) {
                found = t.name.equals(name) ? t : found;
            }
            if (found == null) {
                found = new Tag(tags.size() + 1, name);
                tags.put(found.id, found);
            }
            post.tags.add(found.id);
        }
        uploads.remove(form.get("fileId"));
        posts.put(post.id, post);
        notify(signedIn, 6, post, null);
        return "{\"code\":\"1\",\"message\":\"\",\"result\":" + post.id + "}";
    }

    private void notify(User to, int type, Post post, String content) {
        if (to == signedIn && type != 6) {
            return;
        }
        Notice n = new Notice();
        n.id = serial++;
        n.type = type;
        n.from = signedIn;
        n.post = post;
        n.content = content;
        n.time = System.currentTimeMillis();
        to.notices.add(n);
    }

    private List<Post> tagged(int tagId) {
        List<Post> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.tags.contains(tagId)) {
                list.add(post);
            }
        }
        return list;
    }

    private Map<String, Object> userModel(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", user.id);
        m.put("name", user.name);
        m.put("icon", url(user.icon));
        m.put("sign", user.sign);
        return m;
    }

    Map<String, Object> userInfo(User user) {
        Map<String, Object> m = userModel(user);
        m.put("fans", fans(user).size());
        m.put("follows", user.follows.size());
        int shares = 0;
        int likes = 0;
        for (Post post : posts.values()) {
            shares += post.user == user ? 1 : 0;
            likes += post.likes.contains(user.id) ? 1 : 0;
        }
        m.put("shares", shares);
        m.put("likes", likes);
        m.put("isFollow", signedIn != null && signedIn.follows.contains(user.id) ? 1 : 0);
        return m;
    }

    private Map<String, Object> categoryModel(Tag tag) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", tag.id);
        m.put("name", tag.name);
        m.put("img", url(tag.img));
        return m;
    }

    Map<String, Object> tagModel(Tag tag) {
        Map<String, Object> m = categoryModel(tag);
        m.put("count", tagged(tag.id).size());
        return m;
    }

    Map<String, Object> posterModel(User user, List<Post> tagged) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", String.valueOf(user.id));
        m.put("name", user.name);
        m.put("icon", url(user.icon));
        m.put("isFollow", signedIn != null && signedIn.follows.contains(user.id) ? 1 : 0);
        List<Object> last = new ArrayList<>();
        int shares = 0;
        for (Post post : tagged) {
            if (post.user == user && last.size() < 3) {
                last.add(mediaModel(post));
            }
            shares += post.user == user ? 1 : 0;
        }
        m.put("shares", shares);
        m.put("lastUpdatedMedia", last);
        return m;
    }

    Map<String, Object> noticeModel(Notice n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("key", String.valueOf(n.id));
        m.put("type", n.type);
        m.put("createdTime", n.time);
        m.put("noticeDate", n.time);
        m.put("writer", n.type == 6 ? "Your post was published" : n.from.name);
        Map<String, Object> attribute = new LinkedHashMap<>();
        if (n.content != null) {
            attribute.put("commentContent", n.content);
        }
        m.put("attribute", attribute);
        Map<String, Object> from = new LinkedHashMap<>();
        from.put("userId", n.from.id);
        from.put("name", n.from.name);
        from.put("icon", url(n.from.icon));
        m.put("userInfoRes", from);
        if (n.post != null) {
            m.put("mediaInfoRes", mediaModel(n.post));
        }
        return m;
    }

    private Map<String, Object> mediaModel(Post post) {
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("mediaId", String.valueOf(post.id));
        media.put("mediaType", post.mediaType);
        media.put("thumbnailUrl", url(post.thumbUrl));
        return media;
    }

    private Map<String, Object> carousels() {
        Map<String, Object> result = new LinkedHashMap<>();
        List<Map<String, Object>> carousel = new ArrayList<>();
        List<Post> newest = newestFirst();
        for (Post post : newest.subList(0, Math.min(2, newest.size()))) {
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("id", post.id);
            banner.put("name", post.memo);
            banner.put("imageUrl", url(post.thumbUrl));
            banner.put("clickType", 3);
            banner.put("mediaId", post.id);
            carousel.add(banner);
        }
        Tag first = tags.values().iterator().next();
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", 1);
        banner.put("name", first.name);
        banner.put("imageUrl", url(first.img));
        banner.put("clickType", 2);
        banner.put("tagId", first.id);
        carousel.add(banner);
        result.put("carousel", carousel);
        List<Map<String, Object>> hotUsers = new ArrayList<>();
        List<User> byFans = new ArrayList<>(users.values());
        byFans.sort((a, b) -> fans(b).size() - fans(a).size());
        for (User user : byFans) {
            hotUsers.add(fansModel(user));
        }
        result.put("users", hotUsers);
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Tag tag : tags.values()) {
            categories.add(categoryModel(tag));
        }
        result.put("tagCategory", categories);
        return result;
    }

    List<Post> newestFirst() {
        List<Post> list = new ArrayList<>(posts.values());
        list.sort((a, b) -> Long.compare(b.createdTime, a.createdTime));
        return list;
    }

    List<User> fans(User user) {
        List<User> fans = new ArrayList<>();
        for (User u : users.values()) {
            if (u.follows.contains(user.id)) {
                fans.add(u);
            }
        }
        return fans;
    }

    /** One page of items: {"items":[...],"next_page_id":N}, N = -1 after the last page. */
    static <T> Map<String, Object> page(List<T> all, int page, int size, java.util.function.Function<T, Object> model) {
        List<Object> items = new ArrayList<>();
        int from = Math.max(0, page) * size;
        for (int i = from; page >= 0 && i < Math.min(all.size(), from + size); i++) {
            items.add(model.apply(all.get(i)));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", items);
        result.put("next_page_id", page >= 0 && from + size < all.size() ? page + 1 : -1);
        return result;
    }

    Map<String, Object> findModel(Post post) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mediaId", String.valueOf(post.id));
        m.put("mediaUrl", url(post.mediaUrl));
        m.put("thumbnailUrl", url(post.thumbUrl));
        m.put("tags", tagNames(post));
        m.put("mediaMemo", post.memo);
        m.put("mediaType", post.mediaType);
        m.put("length", post.length);
        m.put("width", post.width);
        m.put("height", post.height);
        m.put("likes", post.likes.size());
        m.put("comments", post.comments.size());
        m.put("createdTime", String.valueOf(post.createdTime));
        m.put("userName", post.user.name);
        m.put("userId", String.valueOf(post.user.id));
        m.put("userIcon", url(post.user.icon));
        m.put("fileId", String.valueOf(post.id));
        return m;
    }

    private String tagNames(Post post) {
        StringBuilder names = new StringBuilder();
        for (int id : post.tags) {
            names.append(names.length() > 0 ? "," : "").append(tags.get(id).name);
        }
        return names.toString();
    }

    Map<String, Object> detail(Post post) {
        Map<String, Object> m = findModel(post);
        m.put("createdTime", post.createdTime);
        m.put("islike", signedIn != null && post.likes.contains(signedIn.id) ? 1 : 0);
        m.put("isFollow", signedIn == null || signedIn == post.user ? -1 : signedIn.follows.contains(post.user.id) ? 1 : 0);
        m.put("visits", post.visits);
        m.put("isv", "0");
        if (post.locationDesc != null) {
            m.put("locationDesc", post.locationDesc);
            m.put("latitude", post.latitude);
            m.put("longitude", post.longitude);
        }
        List<Map<String, Object>> tagList = new ArrayList<>();
        for (int id : post.tags) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", id);
            t.put("name", tags.get(id).name);
            tagList.add(t);
        }
        m.put("tagList", tagList);
        List<Object> comments = new ArrayList<>();
        for (Comment c : post.comments.subList(0, Math.min(20, post.comments.size()))) {
            comments.add(commentModel(post, c));
        }
        m.put("commentResList", comments);
        return m;
    }

    Map<String, Object> commentModel(Post post, Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commentId", String.valueOf(c.id));
        m.put("mediaId", String.valueOf(post.id));
        m.put("content", c.content);
        if (c.replyTo != null) {
            m.put("replyTo", String.valueOf(c.replyTo.id));
            m.put("replyToName", c.replyTo.name);
        }
        m.put("authorName", c.author.name);
        m.put("authorId", String.valueOf(c.author.id));
        m.put("authorIcon", url(c.author.icon));
        m.put("createdTime", String.valueOf(c.createdTime));
        return m;
    }

    Map<String, Object> fansModel(User user) {
        Map<String, Object> m = userModel(user);
        m.put("status", signedIn == null || signedIn == user ? -1 : signedIn.follows.contains(user.id) ? 1 : 0);
        return m;
    }

    /** The address the app reaches a served file at. */
    String url(String file) {
        return file == null || file.startsWith("http") ? file : base + file;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** "token&token_secret" of the user's latest sign-in: the key the app signs its device requests with, or null. */
    synchronized String sessionKey(int userId) {
        String key = null;
        for (Map.Entry<String, Session> session : sessions.entrySet()) {
            if (session.getValue().user.id == userId) {
                key = session.getKey() + "&" + session.getValue().secret;
            }
        }
        return key;
    }

    static String okJson(Object result) {
        return ok(GSON.toJson(result));
    }

    static String ok(String result) {
        return "{\"code\":\"1\",\"message\":\"\",\"result\":" + result + "}";
    }

    static String fail(String code, String message) {
        return "{\"code\":" + q(code) + ",\"message\":" + q(message) + "}";
    }

    static String q(String s) {
        if (s == null) {
            return "null";
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
