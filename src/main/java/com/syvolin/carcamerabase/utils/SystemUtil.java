package com.syvolin.carcamerabase.utils;

import java.util.Arrays;

/**
 * Turns objects into text for the log helpers.
 */
public final class SystemUtil {

    private SystemUtil() {
    }

    /**
     * null gives "null", an array (also of primitives, also nested) lists its elements like
     * "[1, 2]", anything else gives its toString().
     */
    public static String objectToString(Object object) {
        if (object == null) {
            return "null";
        }
        if (object.getClass().isArray()) {
            String text = Arrays.deepToString(new Object[]{object});
            return text.substring(1, text.length() - 1);
        }
        return object.toString();
    }
}
