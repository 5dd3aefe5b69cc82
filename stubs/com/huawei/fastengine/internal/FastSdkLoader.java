// Stand-in for the quick-card engine SDK's loader (com.huawei.fastengine): only its host modes, which QCardManager
// compares DistributeType.HostMode with.
package com.huawei.fastengine.internal;

public class FastSdkLoader {
    /**
     * How the engine is hosted: inside the full quick-app platform, or as a quick-card only host.
     */
    public enum HostMode {
        FastApp,
        QuickCard
    }
}
