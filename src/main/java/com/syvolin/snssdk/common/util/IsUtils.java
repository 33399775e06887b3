package com.syvolin.snssdk.common.util;

public class IsUtils {

    /**
     * True for null and for "". Whitespace counts as content.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
