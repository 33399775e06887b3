package com.syvolin.snssdk.common.util;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class Logger {
    private static final String DEFAULT_TAG = "YiSnsSdk";

    public static void print(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    /**
     * msg is logged by its toString. With args it is a String.format pattern instead.
     */
    public static void print(String tag, Object msg, Object... args) {
        String text = String.valueOf(msg);
        if (args != null && args.length > 0 && msg != null) {
            try {
                text = String.format(text, args);
            } catch (RuntimeException e) {
                text = String.valueOf(msg);
            }
        }
        Log.d(tag == null ? DEFAULT_TAG : tag, text);
    }
}
