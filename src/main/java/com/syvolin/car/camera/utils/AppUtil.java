/*
 * Flavor checks built on fixed string comparisons: isInternationalApp always returns false and
 * isChinaApp always returns true.
 */
package com.syvolin.car.camera.utils;

public class AppUtil {
    public static boolean isInternationalApp() {
        return "china".equals("international");
    }

    public static boolean isChinaApp() {
        return "china".equals("china");
    }
}
