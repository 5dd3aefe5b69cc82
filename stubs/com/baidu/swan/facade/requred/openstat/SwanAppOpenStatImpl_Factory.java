// Stand-in for the swan SDK's SwanAppOpenStatImpl_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.requred.openstat;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppOpenStat;

public final class SwanAppOpenStatImpl_Factory {
    private static ISwanAppOpenStat sInstance;

    private SwanAppOpenStatImpl_Factory() {
    }

    public static synchronized ISwanAppOpenStat get() {
        if (sInstance == null) {
            sInstance = new ISwanAppOpenStat() {
            };
        }
        return sInstance;
    }
}
