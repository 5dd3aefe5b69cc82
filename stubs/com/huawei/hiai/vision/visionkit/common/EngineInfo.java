// Stand-in for the vision kit's engine description: the engine's version.
package com.huawei.hiai.vision.visionkit.common;

public class EngineInfo {
    private int mVersion;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }
}
