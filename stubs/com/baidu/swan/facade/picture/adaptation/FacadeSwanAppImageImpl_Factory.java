// Stand-in for the swan SDK's FacadeSwanAppImageImpl_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.picture.adaptation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppImage;

public final class FacadeSwanAppImageImpl_Factory {
    private static ISwanAppImage sInstance;

    private FacadeSwanAppImageImpl_Factory() {
    }

    public static synchronized ISwanAppImage get() {
        if (sInstance == null) {
            sInstance = new ISwanAppImage() {
            };
        }
        return sInstance;
    }
}
