package com.huawei.fastapp;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Prints and parses timestamps (milliseconds since the epoch) by a SimpleDateFormat pattern, in the
 * given locale and in the named time zone (the device's zone when the name is empty).
 */
public class TimestampFormatter {
    private Locale locale;

    public TimestampFormatter(Locale locale) {
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    public void setLocale(Locale locale) {
        if (locale != null) {
            this.locale = locale;
        }
    }

    private SimpleDateFormat formatOf(String pattern, String zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        if (!TextUtils.isEmpty(zone)) {
            format.setTimeZone(TimeZone.getTimeZone(zone));
        }
        return format;
    }

    /**
     * @return the printed time, or "" when the pattern is empty or invalid
     */
    public String formatTimestamp(String pattern, long time, String zone) {
        if (TextUtils.isEmpty(pattern)) {
            return "";
        }
        try {
            return formatOf(pattern, zone).format(new Date(time));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * @return the timestamp, or -1 when the pattern is invalid or the text does not match it
     */
    public long parseTimestamp(String pattern, String time, String zone) {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(time)) {
            return -1L;
        }
        try {
            Date date = formatOf(pattern, zone).parse(time);
            return date == null ? -1L : date.getTime();
        } catch (ParseException | IllegalArgumentException e) {
            return -1L;
        }
    }
}
