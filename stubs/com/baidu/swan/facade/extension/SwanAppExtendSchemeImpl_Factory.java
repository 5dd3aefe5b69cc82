// Stand-in for the swan facade's scheme extension factory (outside code): the host adds no extension APIs.
package com.baidu.swan.facade.extension;

import com.baidu.swan.apps.ioc.interfaces.ISwanAppExtension;

public final class SwanAppExtendSchemeImpl_Factory {
    private static ISwanAppExtension sInstance;

    private SwanAppExtendSchemeImpl_Factory() {
    }

    public static synchronized ISwanAppExtension get() {
        if (sInstance == null) {
            sInstance = new ISwanAppExtension.DefaultSwanAppExtensionImpl();
        }
        return sInstance;
    }
}
