package com.huawei.fastapp;

/**
 * An activity that waits before it acts on a closed dialog, for the given time.
 */
public interface ActivityWithDelay {
    void setDelayMillis(long delayMillis);
}
