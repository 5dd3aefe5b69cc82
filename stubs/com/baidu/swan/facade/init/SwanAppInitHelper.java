// Stand-in for the swan facade's start-up helper (outside code): records the host application once.
package com.baidu.swan.facade.init;

import android.app.Application;

import com.baidu.searchbox.common.runtime.AppRuntime;

public final class SwanAppInitHelper {
    private static boolean sModulesReady;
    private static boolean sCreated;

    private SwanAppInitHelper() {
    }

    public static void initContext(Application application) {
        AppRuntime.init(application);
    }

    public static void tryInitModules() {
        sModulesReady = true;
    }

    public static void onApplicationCreate(Application application, boolean isMainProcess) {
        AppRuntime.init(application);
        sCreated = true;
    }

    public static boolean isInited() {
        return sModulesReady && sCreated;
    }
}
