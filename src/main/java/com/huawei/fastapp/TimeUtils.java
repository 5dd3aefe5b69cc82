/*
 * Formats epoch milliseconds as text and measures elapsed time. Formats come from a per-thread
 * cache of SimpleDateFormat objects keyed by locale, since one instance must not be shared between
 * threads. getCachedFormat fills in defaults, then reuses the cached instance, reapplying the
 * pattern and setting the time zone on each call.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static final String TAG = "TimeUtils";

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static ThreadLocal<HashMap<String, SimpleDateFormat>> FORMAT_CACHE
            = new ThreadLocal<HashMap<String, SimpleDateFormat>>() {
        @Override
        public HashMap<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    /**
     * Takes a System.nanoTime reading and returns whole milliseconds since then: 2,500,000 ns
     * later gives 2, the division dropping the rest.
     */
    public static long elapsedMillis(long oldNanos) {
        return (System.nanoTime() - oldNanos) / 1000000L;
    }

    public static String formatTime(long time, String pattern) {
        if (pattern == null) {
            AppLogger.error(TAG, "Invalid type,please check");
            return null;
        }

        SimpleDateFormat format = getFormat(pattern);
        return format.format(time);
    }

    public static long nanoTime() {
        return System.nanoTime();
    }

    public static SimpleDateFormat getFormat(String pattern) {
        // Always the US locale and the default zone, so any month or day names come out in
        // English.
        return getCachedFormat(pattern, Locale.US, TimeZone.getDefault());
    }


    public static SimpleDateFormat getCachedFormat(String pattern, Locale locale, TimeZone timeZone) {
        pattern = TextUtils.isEmpty(pattern)?DEFAULT_PATTERN:pattern;
        locale = null==locale?Locale.getDefault():locale;
        timeZone = null==timeZone?TimeZone.getDefault():timeZone;

        SimpleDateFormat dateFormat;
        HashMap<String, SimpleDateFormat> formatMap = FORMAT_CACHE.get();
        // One entry per locale, such as "US,en"; a new pattern or zone changes that shared
        // instance, so a format returned earlier on this thread for the same locale changes too.
        String key = locale.getCountry() + ',' + locale.getLanguage();
        dateFormat = formatMap.get(key);

        if (null != dateFormat) {
            if (!dateFormat.toPattern().equals(pattern)) {
                dateFormat.applyPattern(pattern);
            }
            dateFormat.setTimeZone(timeZone);

            return dateFormat;
        }

        dateFormat = new SimpleDateFormat(pattern, locale);
        dateFormat.setTimeZone(timeZone);
        formatMap.put(key, dateFormat);

        return dateFormat;
    }
}
