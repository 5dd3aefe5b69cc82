/*
 * Formats epoch milliseconds as MM/dd or HH:mm, parses MM/dd back to milliseconds, and checks
 * whether two instants lie within three minutes of each other.
 */
package com.huawei.ascf.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日历工具类
 */
public class CalendarUtils {
    /**
     * 60000 ms; multiplied by MINUTES_IN_THREE_HOURS, which holds 3, this gives a 180000 ms
     * window.
     */
    private static final int MILLIS_IN_MINUTE = 60 * 1000;

    private static final int MINUTES_IN_THREE_HOURS = 3;


    /**
     * isWithinThreeMinutes
     *
     * @param otherTimeInMillis otherTimeInMillis
     * @param currentInMillis   currentInMillis
     * @return 两个时间是否相差不超过3分钟
     */
    public static boolean isWithinThreeMinutes(long otherTimeInMillis, long currentInMillis) {
        // Math.abs makes the check symmetric, and the bound is inclusive: a gap of exactly 180000
        // ms counts as within.
        long delta = Math.abs(otherTimeInMillis - currentInMillis);
        return delta <= MINUTES_IN_THREE_HOURS * MILLIS_IN_MINUTE;
    }

    /**
     * 格式化时间
     * 格式化月日
     *
     * @param timeInMillis timeInMillis
     * @return MM/dd
     */
    public static String formatMonthDay(long timeInMillis) {
        Date date = new Date(timeInMillis);
        // Fixing Locale.US makes the output independent of the device language, so parseMonthDay
        // can read it back.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.US);
        return format.format(date);
    }

    /**
     * formatTime
     * 格式化时间
     *
     * @param timeInMillis timeInMillis
     * @return HH:mm
     */
    public static String formatTime(long timeInMillis) {
        Date date = new Date(timeInMillis);
        // No locale is given here, so the device's default locale applies; all three formatters
        // use the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * parseMonthDay
     * 解析时间
     *
     * @param monthDay MM/dd
     * @return TimeMillis
     */
    public static long parseMonthDay(String monthDay) {
        DateFormat format = new SimpleDateFormat("MM/dd", Locale.US);
        try {
            // With no year in the pattern, the parsed Date falls in 1970: "03/15" becomes 15 March
            // 1970 at midnight local time. Unparseable text returns 0, the same value the epoch
            // instant itself would give.
            Date temp = format.parse(monthDay);
            if (temp != null) {
                return temp.getTime();
            } else {
                return 0;
            }
        } catch (ParseException ex) {
            return 0;
        }
    }
}
