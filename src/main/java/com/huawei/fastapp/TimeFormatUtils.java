package com.huawei.fastapp;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Formats the time stamps that the message box and the recent-services list show: a time of today
 * as the time of day, an earlier one as its date, both in the device's locale and 12/24-hour
 * setting.
 */
public final class TimeFormatUtils {
    private TimeFormatUtils() {
    }

    public static String formatTime(Context context, long timeMillis) {
        if (DateUtils.isToday(timeMillis)) {
            return DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_TIME);
        }
        return DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
    }
}
