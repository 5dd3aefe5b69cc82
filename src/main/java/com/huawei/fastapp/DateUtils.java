/*
 * Formats the current time or a timestamp, reformats date strings and parses strings into Date
 * objects, using java.time on API 26 and above and SimpleDateFormat below. A null locale falls
 * back to Locale.getDefault() in every method that takes one. The regex helpers classify a pattern
 * as a date, slash date or hour:minute time, and parseDate uses that class only to choose a parser
 * on the java.time path. Most parse failures are caught and turned into an empty string or null.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class DateUtils {
    public static final String TAG = "FastAppDateFormatter";

    // 只需考虑的一部分场景, y(Y)4位跟M d两位
    // 需要y(Y)M d三个字母各自至少出现一次
    public static final String DATE_PATTERN_REGEX = "^[y,Y]{4}.M{2}.[d,D]{2}.?$";

    /**
     * Accepts four y, two M and two d joined by slashes, in either case for y and d.
     */
    public static final String SLASH_DATE_PATTERN_REGEX = "^[y,Y]{4}/M{2}/[d,D]{2}?$";

    /**
     * Accepts two-letter hour and minute patterns joined by a colon, such as HH:mm.
     */
    public static final String TIME_PATTERN_REGEX = "^[h,H]{2}:[m,M]{2}?$";

    public static final String COMPACT_DATE_PATTERN = "yyyyMMdd";

    public static final String ISO_LIKE_DATE_PATTERN = "yyyy-M-d";

    /**
     * equalsIgnoreCase lets YYYYMMDD count as compact too, and the regex also admits patterns with
     * any single separator, slashes included.
     */
    public static boolean isCompactDatePattern(String datePattern) {
        return COMPACT_DATE_PATTERN.equalsIgnoreCase(datePattern)
                || Pattern.matches(DATE_PATTERN_REGEX, datePattern);
    }

    public static boolean isSlashDatePattern(String datePattern) {
        return Pattern.matches(SLASH_DATE_PATTERN_REGEX, datePattern);
    }

    public static boolean isTimePattern(String timePattern) {
        return Pattern.matches(TIME_PATTERN_REGEX, timePattern);
    }

    public static String getCurrentDate(String datePattern, Locale locale) {
        if (datePattern == null) {
            return "";
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String dateString;
        // An invalid pattern is not caught here: ofPattern or the SimpleDateFormat constructor
        // throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DateTimeFormatter dateTimeFormatter =
                    DateTimeFormatter.ofPattern(datePattern, locale);
            dateString = LocalDateTime.now().format(dateTimeFormatter);
        } else {
            Date currentTime = new Date();
            SimpleDateFormat dateFormatter =
                    new SimpleDateFormat(datePattern, locale);
            dateString = dateFormatter.format(currentTime);
        }

        return dateString;
    }

    public static long getCurrentDateLong(String datePattern, Locale locale) {
        String dateString = getCurrentDate(datePattern, locale);
        // Only all-digit patterns give a parsable result: yyyyMMdd yields an eight-digit number,
        // while separators make parseLong throw NumberFormatException.
        return Long.parseLong(dateString);
    }

    public static String formatTime(long timestamp, String timePattern, Locale locale) {
        if (timePattern == null) {
            return "";
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String timeString = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                DateTimeFormatter dateTimeFormatter =
                        DateTimeFormatter.ofPattern(timePattern, locale);
                // The epoch-millisecond timestamp is read in the system default zone before
                // formatting.
                Instant instant = Instant.ofEpochMilli(timestamp);
                LocalDateTime localDateTime =
                        LocalDateTime.ofInstant(instant, ZoneId.systemDefault());

                timeString = localDateTime.format(dateTimeFormatter);
            } catch (Exception e) {
                // 格式化失败时返回空字符串
            }
        } else {
            // Below API 26 there is no catch, so a bad pattern throws instead of giving an empty
            // string.
            SimpleDateFormat dateFormatter =
                    new SimpleDateFormat(timePattern, locale);
            timeString = dateFormatter.format(new Date(timestamp));
        }

        return timeString;
    }

    public static String reformatDate(String dateString, String datePattern, Locale locale) {
        // A null or empty target pattern returns an empty string before the input is parsed.
        if (TextUtils.isEmpty(datePattern)) {
            return "";
        }
        String formattedDate = "";
        if (locale == null) {
            locale = Locale.getDefault();
        }
        try {
            // 先假定输入都是 'yyyy-M-d' 的格式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DateTimeFormatter dateTimeFormatter =
                        DateTimeFormatter.ofPattern(ISO_LIKE_DATE_PATTERN, locale);
                // The input is trimmed first, so a null dateString throws NullPointerException,
                // which the catch below does not handle.
                LocalDate localDate = LocalDate.parse(dateString.trim(), dateTimeFormatter);
                // The parsed date is then written out in the requested pattern; only parse
                // exceptions are caught, so an invalid target pattern throws.
                dateTimeFormatter = DateTimeFormatter.ofPattern(datePattern, locale);
                formattedDate = localDate.format(dateTimeFormatter);
            } else {
                SimpleDateFormat dateFormatter =
                        new SimpleDateFormat(ISO_LIKE_DATE_PATTERN, locale);
                Date date = dateFormatter.parse(dateString.trim());
                dateFormatter =
                        new SimpleDateFormat(datePattern, locale);
                formattedDate = dateFormatter.format(date);
            }
        } catch (ParseException | DateTimeParseException e) {
            // 解析失败时返回空字符串
        }

        return formattedDate;
    }

    public static Date parseDate(String dateString, String datePattern, Locale locale) {
        Date date = null;
        // A null pattern returns null before any parsing.
        if (datePattern == null) {
            return null;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                LocalDateTime localDateTime;
                // This branch parses the input as ISO yyyy-MM-dd, or yyyyMMdd for the compact
                // pattern. The pattern only selects the branch, and slashes are turned into dashes first.
                if (isCompactDatePattern(datePattern)) {
                    // Slash patterns also pass the compact check, so slashes in both pattern and
                    // input are turned into dashes, letting ISO_DATE parse them.
                    if (isSlashDatePattern(datePattern)) {
                        datePattern = datePattern.replace("/", "-");
                        dateString = dateString.replace("/", "-");
                    }
                    // yyyy-MM-dd 需要转换成当天零点的时间再解析
                    localDateTime = LocalDate.parse(dateString,
                            COMPACT_DATE_PATTERN.equalsIgnoreCase(datePattern)
                                    ? DateTimeFormatter.BASIC_ISO_DATE : DateTimeFormatter.ISO_DATE)
                            .atStartOfDay();
                } else if (isTimePattern(datePattern)) {
                    // Hour-minute patterns carry no date, so today's date is attached to the
                    // parsed time.
                    LocalTime localTime =
                            LocalTime.parse(dateString, DateTimeFormatter.ofPattern(datePattern));
                    localDateTime = LocalDateTime.of(LocalDate.now(), localTime);
                } else {
                    // Any other pattern must describe a full date-time; a date-only pattern fails
                    // here and the method returns null.
                    DateTimeFormatter dateTimeFormatter =
                            DateTimeFormatter.ofPattern(datePattern, locale);
                    localDateTime = LocalDateTime.parse(dateString, dateTimeFormatter);
                }
                // The same string gives different instants on devices in different zones, since
                // the system default zone is applied.
                Instant instant = localDateTime.atZone(ZoneId.systemDefault()).toInstant();
                date = Date.from(instant);
            } catch (Exception e) {
                // 解析失败时返回null
            }

        } else {
            // Below API 26 the pattern goes straight to SimpleDateFormat, with none of the compact
            // or time special cases.
            DateFormat dateFormatter = new SimpleDateFormat(datePattern, locale);
            try {
                date = dateFormatter.parse(dateString);
            } catch (ParseException e) {
                // do nothing
            }
        }
        return date;
    }
}
