/*
 * Formats the current time or an epoch-millisecond timestamp, and parses text into a Date, using a
 * pattern and locale from the caller. Each method takes java.time on API level 26
 * (Build.VERSION_CODES.O) and above and SimpleDateFormat below it, and both paths use the system
 * default time zone. A null pattern yields "" or null, and a null locale becomes the default
 * locale. Parsing gives date-only patterns their own path that ends at midnight.
 */
package com.huawei.fastapp;

import android.os.Build;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * DateUtils2
 *
 */
public class DateUtils2 {
    /**
     * DEFAULT_DATE_PATTERN
     */
    public static final String DEFAULT_DATE_PATTERN = "yyyyMMdd";

    /**
     * DATE_PATTERN_SLASH_REGEX
     */
    public static final String DATE_PATTERN_SLASH_REGEX = "^[y,Y]{4}.M{2}.[d,D]{2}.?$";
    /**
     * DATE_PATTERN_SLASH_REGEX_STRICT
     */
    public static final String DATE_PATTERN_SLASH_REGEX_STRICT = "^[y,Y]{4}/M{2}/[d,D]{2}?$";
    public static final String TAG = "FastAppDateFormatter";

    /**
     * Accepts "yyyyMMdd" in any case, or four y/Y, any one character, two M, any one character,
     * two d/D and an optional trailing character; "yyyy-MM-dd" and "yyyy.MM.dd" both match. The
     * pattern must be non-null, because Pattern.matches cannot take a null input.
     */
    public static boolean isDatePattern(String pattern) {
        return DEFAULT_DATE_PATTERN.equalsIgnoreCase(pattern) || Pattern.matches(DATE_PATTERN_SLASH_REGEX, pattern);
    }

    /**
     * getCurrentDate
     *
     * @param dataFormatString dataFormatString
     * @param locale           locale
     */
    public static String getCurrentDate(String dataFormatString, Locale locale) {
        // A null pattern gives an empty string instead of an exception.
        if (dataFormatString == null) {
            return "";
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }

        String result;

        // On this branch an invalid pattern makes ofPattern throw, and nothing here catches it,
        // unlike in formatTime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(dataFormatString, locale);
            result = LocalDateTime.now().format(formatter);
        } else {
            Date date = new Date();
            SimpleDateFormat currentDate = new SimpleDateFormat(dataFormatString, locale);
            result = currentDate.format(date);
        }
        new StringBuilder().append("getCurrentDate :").append(result);
        return result;
    }

    /**
     * getCurrentDateAsLong
     *
     * @param dataFormatString dataFormatString
     * @param locale           locale
     */
    public static long getCurrentDateAsLong(String dataFormatString, Locale locale) {
        // Works only when the formatted text is all digits, such as "yyyyMMdd" giving eight
        // digits. Separators, or the empty string returned for a null pattern, make Long.parseLong
        // throw NumberFormatException.
        return Long.parseLong(getCurrentDate(dataFormatString, locale));
    }

    /**
     * Requires real slashes: "yyyy/MM/dd" matches, with y and d in either case, but "yyyy-MM-dd"
     * does not. The "{2}?" is a reluctant quantifier, so it still needs exactly two d characters.
     */
    public static boolean isSlashDatePattern(String pattern) {
        return Pattern.matches(DATE_PATTERN_SLASH_REGEX_STRICT, pattern);
    }

    /**
     * formatTime
     *
     * @param timeStamp        timeStamp
     * @param dataFormatString dataFormatString
     * @param locale           locale
     */
    public static String formatTime(long timeStamp, String dataFormatString, Locale locale) {
        String timeString = "";
        if (dataFormatString == null) {
            return timeString;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // The timestamp is read as epoch milliseconds and shown in the system default zone. Any
        // failure, such as a bad pattern, is caught and leaves the empty result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(dataFormatString, locale);
                timeString =
                        LocalDateTime.ofInstant(Instant.ofEpochMilli(timeStamp), ZoneId.systemDefault())
                                .format(formatter);
            } catch (Exception e) {
                new StringBuilder().append("parseDate failed: ").append(e.getMessage());
            }
        } else {
            // Below API 26 nothing is caught, so an invalid pattern throws out of this method.
            SimpleDateFormat dateFormat = new SimpleDateFormat(dataFormatString, locale);
            timeString = dateFormat.format(new Date(timeStamp));
        }
        new StringBuilder().append("parseDate : time :").append(timeStamp).append(" timeString:").append(timeString);
        return timeString;
    }

    /**
     * parseDate
     *
     * @param timeString       timeString
     * @param dataFormatString dataFormatString
     * @param locale           locale
     */
    public static Date parseDate(String timeString, String dataFormatString, Locale locale) {
        // A null pattern returns null at once. After this point, any parse failure on either path
        // also ends in null.
        if (dataFormatString == null) {
            return null;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }

        Date date = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                LocalDateTime dateTime;
                // For date patterns the text is first read as an ISO date, which needs hyphen
                // separators; otherwise the given format is used. The time is set to midnight.
                if (isDatePattern(dataFormatString)) {
                    // A slash pattern and its text both switch to hyphens, so text in the
                    // yyyy/MM/dd form can then be read by ISO_DATE, which expects hyphen
                    // separators.
                    if (isSlashDatePattern(dataFormatString)) {
                        dataFormatString = dataFormatString.replace("/", "-");
                        timeString = timeString.replace("/", "-");
                    }
                    LocalDate localDate;
                    try {
                        // ISO_DATE is tried first whatever the pattern says. Compact "yyyyMMdd"
                        // text has no hyphens, so it fails here and falls through to the given
                        // pattern.
                        localDate = LocalDate.parse(timeString, DateTimeFormatter.ISO_DATE);
                    } catch (DateTimeParseException e) {
                        // If this fallback also fails, its DateTimeParseException reaches the
                        // outer catch and the method returns null.
                        localDate = LocalDate.parse(timeString, DateTimeFormatter.ofPattern(dataFormatString, locale));
                    }
                    dateTime = localDate.atStartOfDay();
                } else {
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(dataFormatString, locale);
                    // LocalDateTime.parse needs both date and time fields, so a date-only pattern
                    // not recognised by isDatePattern, such as "dd.MM.yyyy", fails here and gives
                    // null.
                    dateTime = LocalDateTime.parse(timeString, formatter);
                }
                // The local date-time is placed in the system default zone before it becomes an
                // instant, so the same text gives different Dates in different zones.
                Instant instant = dateTime.atZone(ZoneId.systemDefault()).toInstant();
                date = Date.from(instant);
            } catch (Exception e) {
                new StringBuilder().append("parseString failed: ").append(e.getMessage());
            }
        } else {
            DateFormat dateFormat = new SimpleDateFormat(dataFormatString, locale);
            try {
                // DateFormat.parse reads from the start of the text and may ignore trailing
                // characters, so this path is more lenient than the java.time one.
                date = dateFormat.parse(timeString);
            } catch (ParseException e) {
                return date;
            }
        }
        return date;
    }
}
