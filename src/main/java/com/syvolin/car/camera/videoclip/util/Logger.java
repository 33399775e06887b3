/*
 * Sends debug messages to Log.d, formatting them only when arguments are given.
 */
package com.syvolin.car.camera.videoclip.util;

import android.util.Log;

/**
 * Debug log of the video clip module.
 */
public class Logger {

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg, Object... args) {
        // Without arguments msg is logged as is, so a "%" in it is never parsed as a format sign.
        if (args == null || args.length == 0) {
            print(tag, msg);
        } else {
            print(tag, String.format(msg, args));
        }
    }
}
