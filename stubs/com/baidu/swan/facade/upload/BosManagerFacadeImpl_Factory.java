// Stand-in for the swan SDK's BosManagerFacadeImpl_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.upload;

import com.baidu.swan.apps.upload.IBosManager;

public final class BosManagerFacadeImpl_Factory {
    private static IBosManager sInstance;

    private BosManagerFacadeImpl_Factory() {
    }

    public static synchronized IBosManager get() {
        if (sInstance == null) {
            sInstance = new IBosManager() {
            };
        }
        return sInstance;
    }
}
