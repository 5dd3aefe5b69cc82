package com.huawei.fastapp;

/**
 * What the loading page records about the current launch: the caller and its sub-channel, the app's
 * url and page path and the sizes of its code, read back by the reports and the launch record.
 */
public final class PerfMonitor {
    public static final PerfMonitor INSTANCE = new PerfMonitor();

    /**
     * When the current launch started (SystemClock.elapsedRealtime ms); logged with touch events.
     */
    public static Long startTime = 0L;

    private volatile String url;
    private volatile String path;
    private volatile String channel;
    private volatile String callerPackageName;
    private volatile String subChannel;
    private volatile int templateSize;
    private volatile int appCodeLength;

    private PerfMonitor() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChannel() {
        return channel;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }

    public void setCallerPackageName(String callerPackageName) {
        this.callerPackageName = callerPackageName;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void recordTemplateSize(int size) {
        this.templateSize = size;
    }

    public void setAppCodeLength(int length) {
        this.appCodeLength = length;
    }
}
