// Stand-in for the swan SDK's swan-core manager (outside code): names the installed swan core version.
package com.baidu.swan.apps.swancore;

import com.baidu.searchbox.common.runtime.AppRuntime;

import java.io.File;

public class SwanAppSwanCoreManager {
    /** The core version's name: its number, for either frame type. */
    public static String getSwanCoreVersionName(long coreVersion, int frameType) {
        return String.valueOf(coreVersion);
    }

    /** Where the swan core of a frame type (0 apps, 1 games) is unpacked. */
    public static File getSwanCoreBaseDir(int frameType) {
        return new File(AppRuntime.getAppContext().getFilesDir(), frameType == 1 ? "game_core" : "swan_core");
    }
}
