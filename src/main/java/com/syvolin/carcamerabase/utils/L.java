package com.syvolin.carcamerabase.utils;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;
import com.orhanobut.logger.Settings;

/**
 * Log helper over Logger. init is called once by the application with the app's tag.
 */
public class L {

    private L() {
    }

    public static Settings init(String tag) {
        return Logger.init(tag);
    }

    /**
     * Logs the next message once under the given tag instead of the default one.
     */
    public static Printer t(String tag) {
        return Logger.t(tag);
    }

    public static void d(Object object) {
        Logger.d(object);
    }

    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void w(String message, Object... args) {
        Logger.w(message, args);
    }

    public static void v(String message, Object... args) {
        Logger.v(message, args);
    }

    public static void e(String message, Object... args) {
        Logger.e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    public static void json(String json) {
        Logger.json(json);
    }
}
