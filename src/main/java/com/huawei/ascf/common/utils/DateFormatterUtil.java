/*
 * Formats the current time or an epoch-millisecond timestamp with a caller-given pattern and
 * locale, and rewrites slash-separated dates to dash-separated ones. Both formatters return "" for
 * a null pattern and fall back to the default locale when none is given, but only the timestamp
 * formatter catches formatting errors.
 */
package com.huawei.ascf.common.utils;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateFormatterUtil {

    private static final String TAG = "DateFormatter";

    /**
     * Matches only a whole string of four digits, slash, two digits, slash, two digits; the
     * anchors reject any prefix or suffix, such as a trailing time part.
     */
    private static final String DATE_MATCHING = "^\\d{4}/\\d{2}/\\d{2}$";

    private static final Pattern DATE_PATTERN = Pattern.compile(DATE_MATCHING);

    /**
     * get format of current date
     *
     * @param pattern format
     * @return current date
     */
    public static String formatCurrentDate(String pattern, Locale locale) {
        if (pattern == null) {
            return "";
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }
        // An invalid pattern makes ofPattern throw IllegalArgumentException, and a pattern that
        // asks for zone or offset fields cannot be applied to a LocalDateTime; neither failure is
        // caught here.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern, locale);
        String currentDate = LocalDateTime.now().format(formatter);
        AscfTrace.d(TAG, "getCurrentDate :" + currentDate);
        return currentDate;
    }

    /**
     * format timestamp to format
     *
     * @param time    timestamp
     * @param pattern format
     * @return format date
     */
    public static String formatTimestamp(long time, String pattern, Locale locale) {
        String timeString = "";
        if (pattern == null) {
            return "";
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern, locale);
            // The instant is first turned into device-local wall-clock time, and atOffset then
            // only labels that time as UTC without shifting it, so time fields show local time
            // while offset letters print as UTC.
            timeString = LocalDateTime.ofInstant(Instant.ofEpochMilli(time),
                ZoneId.systemDefault())
                .atOffset(ZoneOffset.UTC)
                .format(formatter);
        } catch (Exception exception) {
            // Any failure leaves timeString as "", and that value is returned.
            AscfTrace.e(TAG, "parseDate failed: " + exception.getMessage());
        }
        AscfTrace.d(TAG, "parseDate : time :" + time + " timeString:" + timeString);
        return timeString;
    }

    /**
     * convert system format to java format
     *
     * @param dateStr date string
     * @return convert date
     */
    public static String normalizeDateSeparators(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            AscfTrace.e(TAG, "convertDateFormat failed: dateStr is empty");
            // Both null and "" give null, not "".
            return null;
        }

        Matcher matcher = DATE_PATTERN.matcher(dateStr);
        if (matcher.matches()) {
            // Only a matching string has its slashes replaced with dashes; any other shape comes
            // back unchanged.
            return dateStr.replace("/", "-");
        }
        return dateStr;
    }
}
