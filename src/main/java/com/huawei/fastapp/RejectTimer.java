/*
 * Holds a start time in milliseconds and reports the wall-clock time elapsed since it.
 */
package com.huawei.fastapp;

public class RejectTimer {
    public long rejectTime;

    public RejectTimer() {
        // -1 marks an unset start, and getElapsedTime then returns -1.
        rejectTime = -1;
    }

    public RejectTimer(long rejectTime) {
        this.rejectTime = rejectTime;
    }

    /**
     * 未设置起始时间（-1）时返回 -1。
     *
     * @return 计时器经过时间
     */
    public long getElapsedTime() {
        if (-1 != rejectTime) {
            return System.currentTimeMillis() - rejectTime;
        }
        return -1;
    }
}
