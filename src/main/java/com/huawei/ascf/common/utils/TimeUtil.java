package com.huawei.ascf.common.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalUnit;

/**
 * Calendar days and expiry times for the runtime's caches.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * The local calendar day of a time in milliseconds, as days since 1970-01-01; two times on the
     * same local day give the same number.
     */
    public static long dayOf(long timeMillis) {
        return Instant.ofEpochMilli(timeMillis).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /**
     * The time in milliseconds at which something that lasts the given amount from now expires.
     */
    public static long getExpireTime(long amount, TemporalUnit unit) {
        return Instant.now().plus(amount, unit).toEpochMilli();
    }
}
