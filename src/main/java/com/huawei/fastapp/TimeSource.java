package com.huawei.fastapp;

/**
 * Source of a time value.
 */
public interface TimeSource {
    /**
     * Get the time value
     *
     * @return the time value
     */
    long getTimeNanos();
}
