/*
 * Converts between epoch milliseconds and date text: parsing and formatting with a caller's
 * pattern, fixed patterns for Wi-Fi settings and compact stamps, today and yestoday labels for
 * video and album lists, clip-length text, timestamps read from recording file names, and GMT
 * offset labels. A new SimpleDateFormat is built on every call, so no formatter is shared between
 * threads. The file-name parsers go through convertStringToTime, and the label methods read their
 * patterns and words from string resources via CameraApplication.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static long convertStringToTime(String strDate, String pattern) {
        // Parses with Locale.CHINA and the default time zone; on a ParseException the result stays
        // 0, so a caller cannot tell a failed parse from the epoch itself.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        long result = 0;
        try {
            Date date = sdf.parse(strDate);
            result = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDateToString(long datetime, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Date a = new Date(datetime);
        return format.format(a);
    }

    public static String formatDateToString(long datetime, String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        Date a = new Date(datetime);
        return format.format(a);
    }

    public static String formatDateToWifiSettingString(long datetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
        Date a = new Date(datetime);
        return format.format(a);
    }

    public static String formatDateForShotVideo(long datetime) {
        Date currentTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTime(currentTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Rebuilds the calendar at 00:00:00 of the current day in the default zone; this instant
        // is the boundary for the today and yestoday labels below.
        calendar.set(year, month, day, 0, 0, 0);
        Date date = calendar.getTime();
        long today = date.getTime();

        SimpleDateFormat timeFormat = new SimpleDateFormat(CameraApplication.getAppContext().getString(R.string.time_format_urgent));

        SimpleDateFormat dateFormat = new SimpleDateFormat(CameraApplication.getAppContext().getString(R.string.date_format_urgent));

        long diff = datetime - today;
        long oneDay = 1 * 24 * 60 * 60 * 1000;
        // Any instant after today's midnight, later days included, gets the today label; one less
        // than 24 hours before it gets yestoday, e.g. 23:00 yesterday. Exactly midnight and
        // anything older use the date pattern.
        if (diff > 0) {
            return CameraApplication.getAppContext().getString(R.string.today) + " " + timeFormat.format(new Date(datetime));
        } else if (diff < 0 && Math.abs(diff) < oneDay) {
            return CameraApplication.getAppContext().getString(R.string.yestoday) + " "
                    + timeFormat.format(new Date(datetime));
        }
        return dateFormat.format(new Date(datetime));
    }

    public static String formatMillisToHMS(long millis) {
        String timestr;
        // Truncates to whole seconds, and hours are not wrapped at 24. Example: 3725000 ms is 3725
        // s, so h=1, m=2, s=5 and the result is 01:02:05; 59000 ms stays under an hour and gives
        // 00:59.
        long second = millis / 1000;
        long s = second % 60L;
        long m = (second / 60L) % 60L;
        long h = second / 3600L;
        String str_second = s < 10L ? "0" + s : s + "";
        String str_minute = m < 10L ? "0" + m : m + "";
        String str_hour = h < 10L ? "0" + h : h + "";
        if (second >= 3600L) {
            timestr = str_hour + ":" + str_minute + ":" + str_second;
        } else {
            timestr = str_minute + ":" + str_second;
        }
        return timestr;
    }

    public static String formatToNormalStyleV2(long dateTime) {
        Date date = new Date(dateTime);

        String pattern = "yyyyMMddHHmmss";
        SimpleDateFormat df = new SimpleDateFormat(pattern);

        return df.format(date);

    }

    public static String formatDateForAlbum(long datetime) {
        Date currentTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTime(currentTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(year, month, day, 0, 0, 0);
        Date date = calendar.getTime();
        long today = date.getTime();

        SimpleDateFormat timeFormat = new SimpleDateFormat(
                CameraApplication.getAppContext().getString(R.string.time_format_urgent));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long diff = datetime - today;
        long oneDay = 1 * 24 * 60 * 60 * 1000;
        // Same boundaries as formatDateForShotVideo, but returns only the label word for today or
        // yestoday, and older dates as yyyy-MM-dd.
        if (diff > 0) {
            return CameraApplication.getAppContext().getString(R.string.today);
        } else if (diff < 0 && Math.abs(diff) < oneDay) {
            return CameraApplication.getAppContext().getString(R.string.yestoday);
        }
        return dateFormat.format(new Date(datetime));
    }

    public static long convertFilePath2TimeC10(String filePath) {
        long timeStamp = -1;
        String pattern = "yyyy_MMdd_HHmmss";
        String format = "2017_0417_142713.MP4";
        try {
            // Takes the 16 characters before a 4-character extension at the end, e.g.
            // /dcim/2017_0417_142713.MP4 yields 2017_0417_142713. A path under 20 characters
            // throws, is caught and returns -1; a failed parse returns 0 instead.
            String tempTime = filePath.substring(filePath.length() - format.length(), filePath.length() - 4);
            if (tempTime.contains("_") || tempTime.length() == format.length()) {
                timeStamp = convertStringToTime(tempTime, pattern);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    public static long convertFilePath2TimeC15(String filePath) {
        long timeStamp = -1;
        String pattern = "yyyy_MM_dd_HHmmss";
        String format = "2017_01_01_071339.MP4";
        try {
            // Reads the first 17 characters, so it expects a bare file name that starts with the
            // stamp, e.g. 2017_01_01_071339.MP4 yields 2017_01_01_071339.
            String tempTime = filePath.substring(0, format.length() - 4);
            if (tempTime.contains("_") || tempTime.length() == format.length()) {
                timeStamp = convertStringToTime(tempTime, pattern);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    public static String getTimeZoneGMTOffset(String timezoneId) {
        TimeZone tz = TimeZone.getTimeZone(timezoneId);
        // Uses the raw offset, so daylight saving is not applied. Example: 5.5 hours is 19800000
        // ms, giving h=5 and m=30, so GMT+5:30; minus 3.5 hours gives h=-3 and m=-30, flipped to
        // 30, so GMT-3:30.
        int h = tz.getRawOffset() / 3600000;
        int m = tz.getRawOffset() / 60000 % 60;
        if (m < 0) {
            m = 0 - m;
        }
        String ss = "GMT" + (h >= 0 ? ("+" + h) : h) + ":" + (m < 10 ? ("0" + m) : m);
        return ss;
    }
}
