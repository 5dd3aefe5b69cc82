// Stand-in for the swan SDK's launch-id cache (outside code): the id of the current launch, null until one is set.
package com.baidu.swan.apps.performance.data;

public final class SwanLaunchIdCache {
    private static volatile String sLaunchId;

    private SwanLaunchIdCache() {
    }

    public static String getLaunchId() {
        return sLaunchId;
    }

    public static void setLaunchId(String launchId) {
        sLaunchId = launchId;
    }
}
