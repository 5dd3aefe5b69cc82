// Stand-in for the AI engine's plug-in request: names one ability plug-in by its id, and the least plug-in
// version that the caller needs (0: any).
package com.huawei.hiai.pdk.pluginservice;

public class PluginRequest {
    private final int mRequestCode;

    private final long mMinVersion;

    public PluginRequest(int requestCode) {
        this(requestCode, 0L);
    }

    public PluginRequest(int requestCode, long minVersion) {
        mRequestCode = requestCode;
        mMinVersion = minVersion;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public long getMinVersion() {
        return mMinVersion;
    }
}
