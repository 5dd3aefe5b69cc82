package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

public interface TimeAbility {
    /**
     * get system time
     *
     * @return system time
     */
    @QuickMethod
    long getTime();

    /**
     * get elapsed time since device boots up
     *
     * @return elapsed time since device boots up
     */
    @QuickMethod
    long getElapsedTime();

    /**
     * timestamp to string
     *
     * @param format time format
     * @return date string
     */
    @QuickMethod
    String timestamp2String(String format);

    /**
     * timestamp to string
     *
     * @param timeStamp time stamp
     * @param format time format
     * @return date string
     */
    @QuickMethod
    String timestamp2String(String format, long timeStamp);

    /**
     * timestamp to string
     *
     * @param format time format
     * @param timeZone timeZone
     * @return date string
     */
    @QuickMethod
    String timestamp2String(String format, String timeZone);

    /**
     * timestamp to string
     *
     * @param timeStamp time stamp
     * @param format time format
     * @param timeZone timeZone
     * @return date string
     */
    @QuickMethod
    String timestamp2String(String format, long timeStamp, String timeZone);

    /**
     * string to timestamp
     *
     * @param date date
     * @param format time format
     * @return timestamp
     */
    @QuickMethod
    long string2Timestamp(String date, String format);

    /**
     * string to timestamp
     *
     * @param date date
     * @param format format
     * @param timeZone timeZone
     * @return timestamp
     */
    @QuickMethod
    long string2Timestamp(String date, String format, String timeZone);
}
