// Stand-in for the quick-card engine SDK's distribution type (com.huawei.fastengine): this app hosts the full
// quick-app platform, not a quick-card only build.
package com.huawei.fastengine.internal;

public final class DistributeType {
    public static final FastSdkLoader.HostMode HostMode = FastSdkLoader.HostMode.FastApp;

    private DistributeType() {
    }
}
