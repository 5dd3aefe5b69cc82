/*
 * Holds barrier type codes, the default priority, the week length and fixed durations in
 * milliseconds; the private constructor stops the class from being instantiated.
 */
package com.huawei.hms.kit.awareness.barrier.internal.type;

/**
 * Define Barrier's constant
 */
public final class BarrierConstants {
    /**
     * barrier type: unknown
     */
    public static final int TYPE_UNKNOWN = 0;

    /**
     * barrier type: enter
     */
    public static final int TYPE_ENTER = 1;

    /**
     * barrier type: exit
     */
    public static final int TYPE_EXIT = 3;

    /**
     * Default priority
     */
    public static final int PRIORITY_DEFAULT = 1;

    /**
     * Number of days in a week
     */
    public static final int DAYS_PER_WEEK = 7;

    public static final long ZERO_DURATION_MS = 0;

    public static final long ZERO_OFFSET_MS = 0;

    /**
     * 3600000 = 60 × 60 × 1000; the other hour values scale from it, e.g. SIX_HOURS_MS = 6 ×
     * 3600000 = 21600000.
     */
    public static final long ONE_HOUR_MS = 3600000;

    public static final long HALF_HOUR_MS = 1800000;

    public static final long SIX_HOURS_MS = 21600000;

    public static final long TWELVE_HOURS_MS = 43200000;

    public static final long SEVENTEEN_HOURS_MS = 61200000;

    public static final long TWENTY_ONE_HOURS_MS = 75600000;

    /**
     * Same magnitude as TWELVE_HOURS_MS and HALF_DAY_MS, with the sign flipped.
     */
    public static final long NEGATIVE_TWELVE_HOURS_MS = -43200000;

    public static final long HALF_DAY_MS = 43200000;

    public static final long ONE_SECOND_MS = 1000;

    public static final long ONE_DAY_MS = 86400000;

    private BarrierConstants() {
    }
}
