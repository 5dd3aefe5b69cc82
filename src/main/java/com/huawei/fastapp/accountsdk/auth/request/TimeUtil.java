/*
 * Shifts an epoch-millisecond timestamp by delta of a unit, by default from the current time;
 * delta 2 in SECONDS turns 1000 into 3000.
 */
package com.huawei.fastapp.accountsdk.auth.request;

import java.time.Instant;
import java.time.temporal.TemporalUnit;

public class TimeUtil {
    public static long getTimestamp(long delta, TemporalUnit temporalUnit, long timestamp) {
        // Instant.plus throws for units longer than DAYS, such as MONTHS.
        return Instant.ofEpochMilli(timestamp).plus(delta, temporalUnit).toEpochMilli();
    }

    public static long getTimestamp(long delta, TemporalUnit temporalUnit) {
        return getTimestamp(delta, temporalUnit, System.currentTimeMillis());
    }
}
