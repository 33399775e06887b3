/*
 * Stand-in for the community (SNS) API's account endpoints: register by mobile with an SMS code,
 * image captchas, reset a forgotten password, change the password, name and picture, cancel the
 * account. It works on SnsServer's users in memory. The codes it sends to a phone are printed to
 * the log, as the phone would receive them; captchas are images of their code.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Account endpoints run inside SnsServer's synchronized handle, so they share its monitor, and the
 * public helpers lock the same SnsServer object before they read. A captcha's answer is kept under
 * a fresh UUID and removed on the first check, right or wrong, so each image is good for one try.
 * A solved captcha lets smsCode or resetRequest store a six-digit code for each address. register
 * finds the address by scanning for the code's value, while reset compares against the code stored
 * for the account it is given. A profile update accepts an iconUrlId only after a picture was PUT
 * under that id through handle(HttpExchange, rest).
 */
public class SnsAccounts implements StandIns.Server {
    /** The host prefix under which the uploaded pictures are stored and served. */
    static final String PICTURES = "snspic";
    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";

    private final SnsServer sns;
    /** Random codes; -Dcarcam.codes=SEED makes them repeat from run to run, so a code seen in one run can be typed in the next. */
    private final Random random = Long.getLong("carcam.codes") == null ? new SecureRandom() : new Random(Long.getLong("carcam.codes"));
    /** Captcha answers by the uniqueCode of their image. */
    private final Map<String, String> captchas = new HashMap<>();
    /** Codes sent to a mobile number or e-mail address, by that address. */
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private String lastCaptcha;

    SnsAccounts(SnsServer sns) {
        this.sns = sns;
    }

    /** Answers an account endpoint, or null when path is none of them. */
    String handle(String method, String path, Map<String, String> form) {
        switch (path) {
            case "user/val_code":
                return captcha();
            case "user/sms_val_code":
                return smsCode(form);
            case "user/register_mobile":
                return register(form);
            case "user/reset_pwd_request":
                return resetRequest(form);
            case "user/reset_pwd":
                return reset(form);
            case "user/password":
                return changePassword(form);
            case "user/url":
                return pictureUrl();
            case "user/cancel":
                return cancel(form);
            default:
                if ("PUT".equals(method) && path.startsWith("user/")) {
                    return update(form);
                }
                return null;
        }
    }

    private String captcha() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_LETTERS.charAt(random.nextInt(CAPTCHA_LETTERS.length())));
        }
        String uniqueCode = UUID.randomUUID().toString();
        captchas.put(uniqueCode, code.toString());
        lastCaptcha = code.toString();
        System.out.println("[community stand-in] captcha image shows " + code);
        return SnsServer.ok("{\"uniqueCode\":" + SnsServer.q(uniqueCode) + ",\"valCode\":"
                + SnsServer.q(Base64.getEncoder().encodeToString(image(code.toString()))) + "}");
    }

    /** What the user reads: the code of the last captcha image. */
    public String lastCaptcha() {
        synchronized (sns) {
            return lastCaptcha;
        }
    }

    /** What the phone or mailbox of address received last. */
    public String codeSentTo(String address) {
        synchronized (sns) {
            return sentCodes.get(address);
        }
    }

    /** Adds an account as sign-up does. */
    public void addUser(String mobile, String password) {
        synchronized (sns) {
            sns.addUser(new SnsServer.User(sns.nextId(), mobile, null, mobile, password));
        }
    }

    /** The uploaded picture at address, or null. */
    public byte[] picture(String address) {
        synchronized (sns) {
            return pictures.get(address.substring(address.lastIndexOf('/') + 1));
        }
    }

    private static byte[] image(String text) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFF3E0));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x5D4037));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(text, 12, 33);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** True when answer is the code of the captcha uniqueCode; a captcha is answered once. */
    private boolean captchaSolved(Map<String, String> form) {
        String expected = captchas.remove(String.valueOf(form.get("uniqueCode")));
        return expected != null && expected.equalsIgnoreCase(form.get("client_code"));
    }

    private String send(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(address, code);
        System.out.println("[community stand-in] code sent to " + address + ": " + code);
        return code;
    }

    private String smsCode(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (!captchaSolved(form)) {
            return SnsServer.fail("-40120", "wrong captcha");
        }
        if (sns.find(mobile) != null) {
            return SnsServer.fail("-40121", "mobile already registered");
        }
        send(mobile);
        return SnsServer.ok("{}");
    }

    private String register(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (sns.find(mobile) != null) {
            return SnsServer.fail("-59998", "mobile already registered");
        }
        if (mobile == null || !mobile.equals(codeOwner(form.get("sms_code")))) {
            return SnsServer.fail("-40122", "wrong code");
        }
        sentCodes.remove(mobile);
        SnsServer.User user = new SnsServer.User(sns.nextId(), mobile, null, mobile, "");
        user.passwordHash = form.get("password");
        sns.addUser(user);
        return SnsServer.ok("{}");
    }

    private String codeOwner(String code) {
        for (Map.Entry<String, String> sent : sentCodes.entrySet()) {
            if (sent.getValue().equals(code)) {
                return sent.getKey();
            }
        }
        return null;
    }

    private String resetRequest(Map<String, String> form) {
        String account = form.containsKey("email") ? form.get("email") : form.get("mobile");
        if (!captchaSolved(form)) {
            return SnsServer.fail("-59995", "wrong captcha");
        }
        if (sns.find(account) == null) {
            return SnsServer.fail("-59997", "account does not exist");
        }
        send(account);
        return SnsServer.ok("{}");
    }

    private String reset(Map<String, String> form) {
        String account = form.containsKey("email") ? form.get("email") : form.get("mobile");
        SnsServer.User user = sns.find(account);
        if (user == null) {
            return SnsServer.fail("-59997", "account does not exist");
        }
        if (!String.valueOf(form.get("code")).equals(sentCodes.get(account))) {
            return SnsServer.fail("-59995", "wrong code");
        }
        sentCodes.remove(account);
        user.passwordHash = form.get("password");
        return SnsServer.ok("{}");
    }

    private String changePassword(Map<String, String> form) {
        SnsServer.User user = sns.caller(form);
        if (user == null) {
            return SnsServer.fail("50104", "not signed in");
        }
        if (!user.passwordHash.equals(form.get("password"))) {
            return SnsServer.fail("-59996", "wrong old password");
        }
        user.passwordHash = form.get("new_password");
        return SnsServer.ok("{}");
    }

    private String pictureUrl() {
        String urlId = UUID.randomUUID().toString().replace("-", "");
        return SnsServer.ok("{\"urlId\":" + SnsServer.q(urlId) + ",\"url\":" + SnsServer.q(pictureAddress(urlId)) + "}");
    }

    private static String pictureAddress(String urlId) {
        return "http://" + System.getProperty(StandIns.SETTING).split(";")[0] + "/" + PICTURES + "/" + urlId;
    }

    /** Stores a picture put to its address and serves it back. */
    @Override
    public void handle(HttpExchange exchange, String rest) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] body = StandIns.readBody(exchange);
            synchronized (sns) {
                pictures.put(rest, body);
            }
            StandIns.send(exchange, 200, "text/plain", "");
            return;
        }
        byte[] picture;
        synchronized (sns) {
            picture = pictures.get(rest);
        }
        if (picture == null) {
            StandIns.send(exchange, 404, "text/plain", "no such picture");
        } else {
            StandIns.send(exchange, 200, "image/jpeg", picture);
        }
    }

    private String update(Map<String, String> form) {
        SnsServer.User user = sns.users.get(Integer.valueOf(form.getOrDefault("userId", "0")));
        if (user == null || user != sns.caller(form)) {
            return SnsServer.fail("50104", "not signed in");
        }
        if (form.containsKey("name")) {
            user.name = form.get("name");
        }
        String urlId = form.get("iconUrlId");
        if (urlId != null) {
            if (!pictures.containsKey(urlId)) {
                return SnsServer.fail("-1", "no picture uploaded for " + urlId);
            }
            user.icon = pictureAddress(urlId);
        }
        return SnsServer.ok("{\"userId\":" + user.id + ",\"name\":" + SnsServer.q(user.name)
                + ",\"icon\":" + SnsServer.q(user.icon) + ",\"mobile\":" + SnsServer.q(user.mobile)
                + ",\"email\":" + SnsServer.q(user.email) + "}");
    }

    private String cancel(Map<String, String> form) {
        SnsServer.User user = sns.caller(form);
        if (user == null) {
            return SnsServer.fail("50104", "not signed in");
        }
        if (!user.passwordHash.equals(form.get("password"))) {
            return SnsServer.fail("-59999", "wrong password");
        }
        sns.users.remove(user.id);
        sns.tokens.values().removeIf(user::equals);
        return SnsServer.ok("{}");
    }
}
