package com.huawei.fastapp;

/**
 * The time at which the user last rejected a web-to-app jump for the current source (-1 when never), as
 * RpkOpenController reads it from the rpk's store and hands it to QuickAppInfo2.
 */
public class JumpRejectPolicy {
    private final long rejectTime;

    public JumpRejectPolicy() {
        this(-1L);
    }

    public JumpRejectPolicy(long rejectTime) {
        this.rejectTime = rejectTime;
    }

    /**
     * Time since the rejection in ms, -1 when the user never rejected.
     */
    public long getInstalledDuration() {
        return rejectTime == -1L ? -1L : System.currentTimeMillis() - rejectTime;
    }
}
