package com.huawei.fastapp;

/**
 * The dimensions of one FinClip applet's time in the foreground (FinClipAppLifecycleObserver): the applet, when its
 * current stay began (0 = not in the foreground) and why the last one ended.
 */
public class PerfDimens {
    private final String appId;

    private long startTime;

    private String endReason;

    public PerfDimens(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getEndReason() {
        return endReason;
    }

    public void setEndReason(String endReason) {
        this.endReason = endReason;
    }

    @Override
    public String toString() {
        return "PerfDimens{appId='" + appId + "', startTime=" + startTime + ", endReason='" + endReason + "'}";
    }
}
