// Stand-in for the swan SDK's FacadeMenuExtension_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.adaptation;

import com.baidu.swan.menu.ISwanAppMenuExtension;

public final class FacadeMenuExtension_Factory {
    private static ISwanAppMenuExtension sInstance;

    private FacadeMenuExtension_Factory() {
    }

    public static synchronized ISwanAppMenuExtension get() {
        if (sInstance == null) {
            sInstance = new ISwanAppMenuExtension() {
            };
        }
        return sInstance;
    }
}
