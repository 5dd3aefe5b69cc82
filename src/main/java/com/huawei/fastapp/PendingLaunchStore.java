package com.huawei.fastapp;

/**
 * The page launch that is still to be handled in this process: a loader that must be recreated
 * when it next resumes, or a page opened by replace (its uri), which the page loader clears once
 * it has loaded that uri.
 */
public final class PendingLaunchStore {
    private static final PendingLaunchStore INSTANCE = new PendingLaunchStore();

    private volatile boolean pending;

    private volatile String uri = "";

    private PendingLaunchStore() {
    }

    public static PendingLaunchStore getInstance() {
        return INSTANCE;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
