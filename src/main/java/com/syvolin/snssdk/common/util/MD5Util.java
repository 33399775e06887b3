/*
 * Computes MD5 digests as lower-case hex. The string and file methods each take a fresh
 * MessageDigest from newDigest, so no digest state is shared between calls. Both turn the 16 raw
 * bytes into 32 characters through toHex.
 */
package com.syvolin.snssdk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits. Null is hashed as "".
     */
    public static String MD5(String s) {
        if (s == null) {
            s = "";
        }
        return toHex(newDigest().digest(s.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * MD5 of the file's bytes as 32 lower-case hex digits; null when the file cannot be read.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Only the bytes actually read are fed in, since the last read usually fills just part
            // of the buffer; -1 marks end of file.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers of MD5 need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] digest) {
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The mask stops sign extension of negative bytes; e.g. byte 0xA3 gives b = 163, whose
            // high nibble 10 maps to 'a' and low nibble 3 to '3'.
            int b = digest[i] & 0xff;
            out[i * 2] = HEX[b >>> 4];
            out[i * 2 + 1] = HEX[b & 0x0f];
        }
        return new String(out);
    }
}
