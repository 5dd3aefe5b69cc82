/*
 * Stores a Calendar in FastAppPreferenceManager as epoch milliseconds under a key and rebuilds it
 * on load.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.Calendar;

public class CalendarPrefs {
    public static Calendar loadCalendar(Context context, String key) {
        // A missing key yields 0L, so the calendar lands on millisecond 0 of the epoch in the
        // default zone.
        long timeStamp = FastAppPreferenceManager.getInstance(context).getLongValue(key, 0L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar;
    }

    public static void saveCalendar(Context context, String key, Calendar value) {
        long timeStamp = value.getTimeInMillis();
        FastAppPreferenceManager.getInstance(context).saveLong(key, timeStamp);
    }
}
