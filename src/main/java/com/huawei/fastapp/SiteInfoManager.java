package com.huawei.fastapp;

/**
 * The store site the start-up response assigned to this device.
 */
public final class SiteInfoManager {
    public static final SiteInfoManager INSTANCE = new SiteInfoManager();

    private volatile int siteId;

    private SiteInfoManager() {
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getSiteId() {
        return siteId;
    }
}
