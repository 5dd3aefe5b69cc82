// Stand-in for the swan SDK's SwanAppMapImpl_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.map;

import com.baidu.swan.apps.ioc.interfaces.ISwanAppMap;

public final class SwanAppMapImpl_Factory {
    private static ISwanAppMap sInstance;

    private SwanAppMapImpl_Factory() {
    }

    public static synchronized ISwanAppMap get() {
        if (sInstance == null) {
            sInstance = new ISwanAppMap() {
            };
        }
        return sInstance;
    }
}
