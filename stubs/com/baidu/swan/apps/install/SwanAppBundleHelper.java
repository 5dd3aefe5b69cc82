// Stand-in for the swan SDK's bundle helper (outside code): where installed smart-program packages live.
package com.baidu.swan.apps.install;

import com.baidu.searchbox.common.runtime.AppRuntime;

import java.io.File;

public final class SwanAppBundleHelper {
    private SwanAppBundleHelper() {
    }

    public static File getBundleBaseFolder() {
        return new File(AppRuntime.getAppContext().getFilesDir(), "aiapps_folder");
    }
}
