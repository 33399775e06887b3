package com.syvolin.car.camera.utils;

/**
 * Standard Base64 (RFC 4648) text without line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks and other whitespace in the text are ignored. Null or empty text gives an empty
     * array; malformed text throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        if (text == null || text.length() == 0) {
            return new byte[0];
        }
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
