/*
 * Turns timestamps into display strings: a relative age for community posts, a
 * today/yesterday/date label for albums, and a dotted date. It also reports whether the clock lies
 * inside a fixed window parsed from two date strings. The labels come from string resources
 * through the supplied Context.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DateUtil;
import com.syvolin.snssdk.common.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil2 extends DateUtil {
    /**
     * Picks a bucket from offset = now - time, in milliseconds: under a minute, an hour, a day, 30
     * days or 360 days. An offset of 360 days or more matches no branch and returns the empty
     * string. A future time gives a negative offset and the moment-ago label.
     */
    public static String getCommunityTime(Context context, long time) {
        long now = System.currentTimeMillis();
        long offset = now - time;

        long value = 0;
        String content = "";
        if (offset < 1 * 1000 * 60) {
            content = context.getString(R.string.a_moment_ago);
        } else if (offset < 1 * 1000 * 60 * 60) { // 一小时以内，显示多少分钟以前
            value = offset / (1000 * 60);
            if (value > 1) {
                content = value + " " + context.getString(R.string.minutes_ago);
            } else {
                // Only value 1 reaches this line, for offsets of 60 to 119 seconds. The singular
                // is formed by deleting every letter s from the plural resource.
                content = value + " " + context.getString(R.string.minutes_ago).replace("s", "");
            }
        } else if (offset < 1 * 24 * 1000 * 60 * 60) {
            value = offset / (1000 * 60 * 60);
            // A positive betweenDate(time, false) makes a post under 24 hours old read as
            // yesterday instead of in hours.
            long min_value = betweenDate(time, false);
            if (min_value > 0) {
                content = context.getString(R.string.album_yesterday);
            } else {
                if (value > 1) {
                    content = value + " " + context.getString(R.string.hours_ago);
                } else {
                    content = value + " " + context.getString(R.string.hours_ago).replace("s", "");
                }
            }
        } else if (offset < 30L * 24 * 1000 * 60 * 60) {
            // Divides betweenDate(time, true) by one day and rounds the result. Example: 2.6 days
            // rounds to 3 and reads as 3 days ago, while a value of 1 or less reads as yesterday.
            value = Math.round((double) betweenDate(time, true) / (1000 * 60 * 60 * 24));
            if (value > 1) {
                content = value + " " + context.getString(R.string.days_ago);
            } else {
                content = context.getString(R.string.album_yesterday);
            }
        } else if (offset < 30L * 24 * 1000 * 60 * 60 * 12) {
            // Counts whole 30-day months, truncated. An offset of 65 days gives 2, while 30 to 59
            // days gives 1 and takes the singular form.
            value = offset / (30L * 24 * 1000 * 60 * 60);
            if (value > 1) {
                content = value + " " + context.getString(R.string.months_ago);
            } else {
                content = value + " " + context.getString(R.string.months_ago).replace("s", "");
            }
        }

        return content;
    }

    /**
     * Compares calendar days including the year: 0 gives today, 1 gives yesterday, anything else
     * gives the full date. The labels carry a trailing space.
     */
    public static String getAlbumDateString(Context mContext, long mTime) {
        Calendar mCurrentCal = Calendar.getInstance();
        Calendar mSystemCal = Calendar.getInstance();
        mCurrentCal.setTime(new Date(mTime));
        mSystemCal.setTime(new Date());
        int mCurrnetDay = mCurrentCal.get(Calendar.DAY_OF_YEAR);
        int mSystemDay = mSystemCal.get(Calendar.DAY_OF_YEAR);
        // Different years give -1, so day-of-year numbers from two years are never subtracted. The
        // next step can still set the value to 1.
        int compareNum = mCurrentCal.get(Calendar.YEAR) == mSystemCal.get(Calendar.YEAR) ? mSystemDay - mCurrnetDay : -1;
        // Adding one day catches yesterday across a year boundary. A time on the last day of one
        // year moves to day 1 of the next, which then matches today's year and day-of-year.
        mCurrentCal.add(Calendar.DAY_OF_YEAR, 1);
        if (mCurrentCal.get(Calendar.YEAR) == mSystemCal.get(Calendar.YEAR)
                && mCurrentCal.get(Calendar.DAY_OF_YEAR) == mSystemDay) {
            compareNum = 1;
        }
        if (compareNum == 0) {
            return mContext.getString(R.string.album_today) + " ";
        } else if (compareNum == 1) {
            return mContext.getString(R.string.album_yesterday) + " ";
        } else {
            return formatyyyy_MM_dd(mTime);
        }
    }

    /* yyyy.MM.dd 格式*/
    public static String formatYYYYMMDD2(long timestamp) {
        Date date = new Date(timestamp);
        String pattern = "yyyy.MM.dd";
        // A new formatter is built on each call and uses the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.format(date);
    }

    /**
     * Parses both bounds in the default time zone and returns true only when the current time lies
     * strictly between them. A ParseException is printed and logged, and the method returns false.
     */
    public static boolean isInChristmas() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            Date dateStart = df.parse("2016-12-24 00:00:00");
            Date dateEnd = df.parse("2016-12-30 23:59:59");

            long current_time = new Date().getTime();

            if (current_time > dateStart.getTime() && current_time < dateEnd.getTime()) {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Logger.print("debug", "--------------------------- " + e.toString());
        }
        return false;
    }

}
