/*
 * Static helpers that turn clock times, durations and date strings into display text. Clock and
 * duration methods format with Locale.US or StringUtils4.format. The date-string methods parse and
 * reformat; the compact-date method returns an empty string for empty or unparseable input, and
 * formatDate returns null for empty input.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter3 {

    public static final String LOG_TAG = "TimeFormatter";

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String COMPACT_DATE_TIME_FORMAT = "yyyyMMddHHmmss";

    public static final String COMPACT_MINUTE_FORMAT = "yyyyMMddHHmm";

    public static final String DATE_TIME_SLASH_FORMAT = "yyyy/MM/dd HH:mm:ss";

    public static final String DATE_DOT_FORMAT = "yyyy.MM.dd";

    public static final String COMPACT_DATE_FORMAT = "yyyyMMdd";

    public static final String TIME_FORMAT = "HH:mm:ss";

    public static final String COMPACT_TIME_FORMAT = "HHmmss";

    public static final String MONTH_DAY_FORMAT = "M/d";

    public static final String HOUR_MINUTE_FORMAT = "HH:mm";

    /**
     * Used as milliseconds per second in the duration math.
     */
    public static final long CURRENT_TIME_FORMAT_MILLIS = 1000;

    /**
     * Also serves as minutes per hour in the duration math.
     */
    public static final long SECONDS_PER_MINUTE = 60;

    public static String getCurrentTime() {
        long time = System.currentTimeMillis();
        // A fresh SimpleDateFormat is built per call, since that class is not thread-safe; the
        // Long is read as epoch milliseconds, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(time);
    }

    public static String formatCompactDate(String oldDate) {
        if (StringUtils4.isEmpty(oldDate)) {
            return "";
        }
        DateFormat oldFormatter = new SimpleDateFormat(COMPACT_DATE_FORMAT);
        // The output pattern is the part of DATE_TIME_FORMAT before its first space, yyyy-MM-dd,
        // so eight-digit year-month-day input gains dashes; both formatters use the default
        // locale.
        DateFormat newFormatter = new SimpleDateFormat(DATE_TIME_FORMAT.substring(0, DATE_TIME_FORMAT.indexOf(" ")));
        String newDate = "";

        try {
            Date tempDate = oldFormatter.parse(oldDate);
            if (tempDate != null) {
                newDate = newFormatter.format(tempDate);
            }
        } catch (ParseException e) {
            // On a parse failure the error is logged and newDate stays empty.
            Logger3.logException(LOG_TAG, "getDateFormat Catch ParseException error." , e);
        }
        return newDate;
    }

    /**
     * Format compact dateTime string.
     *
     * @param dateTime date-time string
     * @return yyyyMMddHHmmss
     */
    public static String formatCompactDateTime(String dateTime) {
        return formatDate(COMPACT_DATE_TIME_FORMAT, dateTime);
    }

    public static String formatDate(String pattern, String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            // The string goes through TimeUtils.utcToLocal to a long, which
            // TimeUtils.formatToLocaleTime renders with the given pattern and the false flag
            // passed unchanged.
            long localDate = TimeUtils.utcToLocal(dateTime);
            return TimeUtils.formatToLocaleTime(localDate, pattern, false);
        }
        return null;
    }


    /**
     * Formats the timestamp to HH:mm:ss format.
     * @param timestamp time in milliseconds
     * @return HH:mm:ss
     */
    public static String formatTime(long timestamp) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(timestamp);
    }

    /**
     * formate the duration to HH:mm:ss format
     * @param durationMs duration
     * @return HH:mm:ss format
     */
    public static String formatDurationHms(long durationMs) {

        // Integer division truncates: 3725000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2
        // and hours 62 / 60 = 1, so "01:02:05"; hours are never wrapped and may exceed two digits.
        final long totalSeconds = durationMs / CURRENT_TIME_FORMAT_MILLIS % SECONDS_PER_MINUTE;
        final long totalMinutes = (durationMs / CURRENT_TIME_FORMAT_MILLIS / SECONDS_PER_MINUTE) % SECONDS_PER_MINUTE;
        final long hours = (durationMs / CURRENT_TIME_FORMAT_MILLIS / SECONDS_PER_MINUTE) / SECONDS_PER_MINUTE;
        return StringUtils4.format("%02d:%02d:%02d", hours, totalMinutes, totalSeconds);
    }

    /**
     * formate the duration to HH:MM:SS or MM:SS format
     * @param durationMs duration
     * @return HH:MM:SS format if durationMs is at least one hour, otherwise return MM:SS.
     */
    public static String formatDurationMs(long durationMs) {
        final long totalSeconds = durationMs / CURRENT_TIME_FORMAT_MILLIS % SECONDS_PER_MINUTE;
        final long totalMinutes = (durationMs / CURRENT_TIME_FORMAT_MILLIS / SECONDS_PER_MINUTE) % SECONDS_PER_MINUTE;
        final long hours = (durationMs / CURRENT_TIME_FORMAT_MILLIS / SECONDS_PER_MINUTE) / SECONDS_PER_MINUTE;
        // Below one hour the total minutes are printed, so 754000 ms is 754 s, 12 minutes 34
        // seconds, giving "12:34".
        if (hours > 0) {
            return StringUtils4.format("%02d:%02d:%02d", hours, totalMinutes, totalSeconds);
        } else {
            return StringUtils4.format("%02d:%02d", durationMs / CURRENT_TIME_FORMAT_MILLIS / SECONDS_PER_MINUTE,
                    totalSeconds);
        }
    }

    /**
     * formate the duration to HH:MM:SS or MM:SS format
     * @param durationMs duration
     * @return HH:mm:ss format if durationMs is at least one hour, otherwise return mm:ss.
     */
    public static String formatRoundedDuration(long durationMs) {
        // Round to the nearest second
        final float durationSec = durationMs / 1000.0f;
        // Rounding happens before splitting: 1500 ms is 1.5 s and rounds to 2, giving "00:02";
        // 3599600 ms rounds to 3600 s, so hours becomes 1 and the result is "01:00:00".
        final long totalSeconds = Math.round(durationSec);
        final long totalMinutes = totalSeconds / SECONDS_PER_MINUTE;
        final long seconds = totalSeconds % SECONDS_PER_MINUTE;
        final long hours = totalMinutes / SECONDS_PER_MINUTE;
        if (hours > 0) {
            // Minutes are wrapped only in the hour branch; otherwise totalMinutes is already below
            // 60.
            final long minutes = totalMinutes % SECONDS_PER_MINUTE;
            return StringUtils4.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return StringUtils4.format("%02d:%02d", totalMinutes, seconds);
        }
    }
}
