// Stand-in for the swan SDK's SwanAppZidManagerImpl_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.open.sofire.zid;

import com.baidu.swan.apps.ioc.interfaces.ISwanAppZidManager;

public final class SwanAppZidManagerImpl_Factory {
    private static ISwanAppZidManager sInstance;

    private SwanAppZidManagerImpl_Factory() {
    }

    public static synchronized ISwanAppZidManager get() {
        if (sInstance == null) {
            sInstance = new ISwanAppZidManager() {
            };
        }
        return sInstance;
    }
}
