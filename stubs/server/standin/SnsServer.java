/*
 * Stand-in for the community (SNS) API server: holds a few users in memory and answers the
 * endpoints the app calls with the {"code","message","result"} envelope that it parses.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SnsServer {
    /** The key the app's sign-in protocol uses to send a password as its HMAC-SHA256. */
    private static final String PASSWORD_KEY = "YOUR_SECRET_KEY";

    static class User {
        final int id;
        final String mobile;
        final String email;
        String name;
        String passwordHash;
        String icon;

        User(int id, String mobile, String email, String name, String password) {
            this.id = id;
            this.mobile = mobile;
            this.email = email;
            this.name = name;
            this.passwordHash = hmac(password);
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    /** The signed-in users by the token that their sign-in gave. */
    final Map<String, User> tokens = new HashMap<>();
    final SnsAccounts accounts = new SnsAccounts(this);

    public SnsServer() {
        addUser(new User(1001, "13800000001", "driver@carcam.example", "Driver", "secret123"));
        addUser(new User(1002, "13800000002", "rider@carcam.example", "Rider", "road456"));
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

    synchronized String handle(String method, String path, Map<String, String> form) {
        switch (path) {
            case "user/login_syvolin":
                return login(form);
            case "user/login":
                return fail("-100001", "third-party sign-in is not available here");
            default:
                String answer = accounts.handle(method, path, form);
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
        tokens.put(token, found);
        String secret = UUID.randomUUID().toString().replace("-", "");
        String userJson = "{\"userid\":" + found.id + ",\"account\":" + q(account)
                + ",\"token\":" + q(token) + ",\"token_secret\":" + q(secret)
                + ",\"name\":" + q(found.name) + ",\"mobile\":" + q(found.mobile)
                + ",\"email\":" + q(found.email) + "}";
        return ok("{\"userId\":" + q(String.valueOf(found.id)) + ",\"tokenSecret\":" + q(secret)
                + ",\"carUserInfo\":{\"code\":\"1\",\"data\":" + userJson + "}"
                + ",\"tokenData\":{\"token\":" + q(token) + ",\"expires\":\"86400\",\"pid\":\"2\"}}");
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
