package com.syvolin.snssdk.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 over UTF-8 text, returned Base64 encoded.
 */
public class HmacSha1 {
    private static final String ALGORITHM = "HmacSHA1";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Signs data with key (key first).
     */
    public static String hmac_sha1(String key, String data) {
        return Base64.encode(sign(key, data));
    }

    /**
     * Signs data with key (data first), as used for the request "hmac" parameter.
     */
    public static String enResult(String data, String key) {
        return Base64.encode(sign(key, data));
    }

    private static byte[] sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            // An empty key is not accepted by SecretKeySpec, so a null key is an error too.
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), ALGORITHM));
            return mac.doFinal(data.getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
