package com.syvolin.snssdk.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    /**
     * Form-encodes the text as UTF-8, e.g. "Pixel 7" gives "Pixel+7". Null gives "".
     */
    public static String encodeUTF8(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
