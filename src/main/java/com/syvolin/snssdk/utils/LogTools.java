/*
 * Gates Android logging behind one static switch that starts off, so every method does nothing
 * until setOPENLOG(true) is called. The switch is shared across the whole process.
 */
package com.syvolin.snssdk.utils;

import android.util.Log;

/**
 * 自定义Log打印类(开关控制)
 */
public class LogTools {

    private static boolean OPENLOG = false; // 是否打印日志

    public static void showLog(String TAG, String tmp) {
        if (OPENLOG) {
            // Wraps the text in six equals signs on each side. The one-argument showLog routes
            // here with the tag "info".
            Log.i(TAG, "======" + tmp + "======");
        }
    }

    public static void showLog(String tmp) {
        if (OPENLOG) {
            showLog("info", tmp);
        }
    }

    public static void i(String TAG, String content) {
        if (OPENLOG) {
            Log.i(TAG, content);
        }
    }

    public static void d(String TAG, String content) {
        if (OPENLOG) {
            Log.d(TAG, content);
        }
    }

    public static void e(String TAG, String content) {
        if (OPENLOG) {
            Log.e(TAG, content);
        }
    }

    public static boolean isOPENLOG() {
        return OPENLOG;
    }

    public static void setOPENLOG(boolean oPENLOG) {
        OPENLOG = oPENLOG;
    }
}
