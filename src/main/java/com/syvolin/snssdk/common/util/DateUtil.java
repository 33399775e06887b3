package com.syvolin.snssdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting. Formatters use the default time zone.
 */
public class DateUtil {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Seconds to "mm:ss", or "H:mm:ss" from one hour up. Example: 75 gives "01:15".
     */
    public static String getTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String formatLong2String(long time, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.format(new Date(time));
    }

    /* yyyyMMddHHmmss 格式*/
    public static String formatToNormalStyleV2(long time) {
        return formatLong2String(time, "yyyyMMddHHmmss");
    }

    /* yyyy-MM-dd 格式*/
    public static String formatyyyy_MM_dd(long time) {
        return formatLong2String(time, "yyyy-MM-dd");
    }

    /**
     * Distance from the calendar day of time to today, both taken at midnight. With inMillis the
     * result is in milliseconds (a whole number of days), otherwise in days. A time earlier today
     * gives 0, any time yesterday gives 1 day.
     */
    public static long betweenDate(long time, boolean inMillis) {
        long diff = startOfDay(System.currentTimeMillis()) - startOfDay(time);
        return inMillis ? diff : Math.round((double) diff / DAY_MILLIS);
    }

    private static long startOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
