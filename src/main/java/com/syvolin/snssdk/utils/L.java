package com.syvolin.snssdk.utils;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Settings;

/**
 * Short name for the orhanobut Logger used by the SDK.
 */
public class L {

    public static Settings init(String tag) {
        return Logger.init(tag);
    }

    public static void d(String msg) {
        // Passed as an argument so '%' in the text is not read as a format.
        Logger.d("%s", String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Logger.t(tag).d("%s", String.valueOf(msg));
    }
}
