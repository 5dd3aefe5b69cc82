// Stand-in for the swan SDK's swan-core manager (outside code): names the installed swan core version.
package com.baidu.swan.apps.swancore;

public class SwanAppSwanCoreManager {
    /** The core version's name: its number, for either frame type. */
    public static String getSwanCoreVersionName(long coreVersion, int frameType) {
        return String.valueOf(coreVersion);
    }
}
