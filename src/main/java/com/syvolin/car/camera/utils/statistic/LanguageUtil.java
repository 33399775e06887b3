package com.syvolin.car.camera.utils.statistic;

import android.content.Context;

import java.util.Locale;

/**
 * Language and country of the app's current configuration.
 */
public class LanguageUtil {

    /**
     * The country code of the locale, e.g. "US" or "CN"; "" when it has none.
     */
    public static String getLocale(Context context) {
        return currentLocale(context).getCountry();
    }

    public static boolean isZh(Context context) {
        return "zh".equals(currentLocale(context).getLanguage());
    }

    private static Locale currentLocale(Context context) {
        Locale locale = null;
        if (context != null) {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale != null ? locale : Locale.getDefault();
    }
}
