/*
 * Converts between date-time strings and epoch-millisecond timestamps using a SimpleDateFormat
 * kept per thread. Each conversion takes the calling thread's formatter, sets its time zone, and
 * then applies the caller's pattern. Pattern and zone are therefore overwritten on every call
 * rather than fixed at construction. Failures are logged: parsing returns -1 and formatting
 * returns the pattern string unchanged.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DateFormatter provide functions to parse/format time string and timestamp
 */
public class DateTimeConverter implements DateFormatter {
    /**
     * DateTimeConverter locale
     */
    public Locale locale;

    /**
     * Thread local var for dateFormat.
     */
    public final ThreadLocal<SimpleDateFormat> dateFormatHolder;

    /**
     * DateTimeConverter
     *
     * @param locale locale
     */
    public DateTimeConverter(Locale locale) {
        this.locale = locale;
        // Each thread gets its own formatter because SimpleDateFormat is not thread-safe. A
        // thread's first get builds one from the locale current at that moment.
        this.dateFormatHolder = new ThreadLocal<SimpleDateFormat>() {
            @Override
            public SimpleDateFormat initialValue() {
                // The "yyyy" pattern is only a starting value, since both conversion methods apply
                // their own pattern before use.
                return new SimpleDateFormat("yyyy", DateTimeConverter.this.locale);
            }
        };
    }

    @Override
    public void setLocale(Locale locale) {
        // Only the calling thread's formatter is replaced. Threads that already created one keep
        // the old locale, while threads that have not yet called get will pick up the new one.
        if (!this.locale.equals(locale)) {
            this.locale = locale;
            dateFormatHolder.set(new SimpleDateFormat("yyyy", locale));
        }
    }

    public final SimpleDateFormat getDateFormat() {
        SimpleDateFormat dateFormat = dateFormatHolder.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy", locale);
            dateFormatHolder.set(dateFormat);
        }
        return dateFormat;
    }

    public final TimeZone resolveTimeZone(@Nullable String format) {
        // A null or empty id selects the device default zone. Any other string goes to
        // TimeZone.getTimeZone, which falls back to GMT for an id it does not recognise.
        return TextUtils.isEmpty(format) ? TimeZone.getDefault() : TimeZone.getTimeZone(format);
    }

    @Override
    public long string2Timestamp(String format, String timeStr, String timeZone) {
        SimpleDateFormat dateFormat = getDateFormat();
        // The zone is set on the shared per-thread formatter, so every call must set it again
        // before parsing or formatting.
        dateFormat.setTimeZone(resolveTimeZone(timeZone));
        try {
            // An invalid pattern throws IllegalArgumentException here and the method returns -1.
            // Example: pattern "yyyy-MM-dd", text "1970-01-02" and zone "UTC" give 86400000.
            dateFormat.applyPattern(format);
            Date date = dateFormat.parse(timeStr);
            if (date != null) {
                long result = date.getTime();
                new StringBuilder().append("string2Timestamp : time :").append(timeStr)
                        .append(" resultDateTime:").append(result);
                return result;
            }
        } catch (IllegalArgumentException error) {
            FastLogUtils.print2Ide(Log.ERROR, "string2Timestamp failed: " + error.getMessage());
        } catch (ParseException e) {
            new StringBuilder().append(timeStr).append(" cannot be parsed");
            FastLogUtils.print2Ide(Log.ERROR, timeStr + " cannot be parsed");
        }
        // 遇到异常返回-1
        return -1;
    }

    @Override
    public String timestamp2String(String format, long time, String timeZone) {
        SimpleDateFormat dateFormat = getDateFormat();
        dateFormat.setTimeZone(resolveTimeZone(timeZone));
        try {
            dateFormat.applyPattern(format);
            String result = dateFormat.format(time);
            new StringBuilder().append("timestamp2String : time :").append(time).append(" result:").append(result);
            return result;
        } catch (IllegalArgumentException error) {
            FastLogUtils.print2Ide(Log.ERROR, "timestamp2String failed: " + error.getMessage());
        }

        // Reached only after an invalid pattern, so the pattern string itself is returned. By
        // contrast, pattern "yyyy" with time 0 and zone "UTC" succeeds and gives "1970".
        return format;
    }
}
