package com.huawei.fastapp;

import java.util.Calendar;

/**
 * Calendar-day comparisons for the prompt intervals ("reminded today", "do not ask within 7 days").
 */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /**
     * True when now falls on the day of last or on one of the following days - 1 days: days = 1 means the same
     * calendar day, days = 7 the same day or the six after it. A now before last, or a missing calendar, is not
     * within.
     */
    public static boolean isWithinDays(Calendar last, Calendar now, int days) {
        if (last == null || now == null) {
            return false;
        }
        long dayGap = startOfDay(now) - startOfDay(last);
        long elapsedDays = Math.round(dayGap / (24.0 * 60 * 60 * 1000));
        return elapsedDays >= 0 && elapsedDays < days;
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
