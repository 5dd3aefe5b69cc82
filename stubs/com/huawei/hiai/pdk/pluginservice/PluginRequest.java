// Stand-in for the AI engine's plug-in request: names one ability plug-in by its id.
package com.huawei.hiai.pdk.pluginservice;

public class PluginRequest {
    private final int mRequestCode;

    public PluginRequest(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }
}
