/*
 * Computes a Base64 HMAC-SHA256 of a string, using a key held by one shared instance.
 */
package com.syvolin.car.camera.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Sha256Util {


    private static Sha256Util objSha256 = null;

    private String secretKey = "YOUR_SECRET_KEY";

    private Sha256Util() {

    }

    public synchronized static Sha256Util getInstance() {
        if (objSha256 == null) {
            objSha256 = new Sha256Util();
        }
        return objSha256;
    }

    /**
     * Changes the key for every caller, since all of them use the single instance returned by
     * getInstance.
     */
    public void setSecretKey(String s) {
        secretKey = s;
    }

    /**
     * Returns null if the MAC can't be set up; otherwise the Base64 has no line breaks, so the
     * 32-byte MAC becomes 44 characters on one line.
     */
    public String getHmacSHA256(String s) {
        Mac sha256_HMAC;
        try {
            sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec ss = new SecretKeySpec(secretKey.getBytes("UTF-8"), sha256_HMAC.getAlgorithm());
            sha256_HMAC.init(ss);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] ret = sha256_HMAC.doFinal(s.getBytes());
        return new String(Base64.encode(ret, Base64.NO_WRAP));
    }
}
