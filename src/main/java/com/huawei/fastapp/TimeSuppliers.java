package com.huawei.fastapp;

import android.os.SystemClock;

import androidx.media3.common.f.f_2;

/**
 * A collection of factory-methods for generating time supplier.
 */
public final class TimeSuppliers {

    // Reads the interface's constant so that it is initialized along with this class.
    static {
        f_2 initial = f_2.a;
    }

    /**
     * Generates a time supplier which generates the specified time.
     *
     * @param presetTimeValue The value of at the particular time.
     * @return A time supplier
     */
    public static f_2 constantClock(final long presetTimeValue) {
        // Always returns the preset value, whatever real time has passed.
        return () -> presetTimeValue;
    }

    /**
     * Generates a time supplier that advances from the start value as real time elapses.
     *
     * @param startMs       The start time value.
     * @param timeIncrement The rate at which the value advances relative to elapsed real time.
     * @return A time supplier
     * @see android.os.SystemClock#elapsedRealtime()
     */
    public static f_2 scaledClock(final long startMs, final float timeIncrement) {
        // Elapsed time is measured from creation. With startMs 1000 and timeIncrement 2, it reads
        // 2000 after 500 ms.
        final long ts = SystemClock.elapsedRealtime();
        return () -> startMs + (long) (timeIncrement * (SystemClock.elapsedRealtime() - ts));
    }
}
