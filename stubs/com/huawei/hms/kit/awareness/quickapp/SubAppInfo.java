// Stand-in for the HMS Awareness kit's record of the quick app a barrier is set for.
package com.huawei.hms.kit.awareness.quickapp;

public class SubAppInfo {
    private final String appId;
    private final String packageName;
    private final String collectorUrl;

    public SubAppInfo(String appId, String packageName, String collectorUrl) {
        this.appId = appId;
        this.packageName = packageName;
        this.collectorUrl = collectorUrl;
    }
}
