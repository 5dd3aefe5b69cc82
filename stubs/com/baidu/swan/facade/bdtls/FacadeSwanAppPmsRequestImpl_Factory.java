// Stand-in for the swan SDK's FacadeSwanAppPmsRequestImpl_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.bdtls;

import com.baidu.swan.pms.network.ioc.ISwanAppPmsRequest;

public final class FacadeSwanAppPmsRequestImpl_Factory {
    private static ISwanAppPmsRequest sInstance;

    private FacadeSwanAppPmsRequestImpl_Factory() {
    }

    public static synchronized ISwanAppPmsRequest get() {
        if (sInstance == null) {
            sInstance = new ISwanAppPmsRequest() {
            };
        }
        return sInstance;
    }
}
