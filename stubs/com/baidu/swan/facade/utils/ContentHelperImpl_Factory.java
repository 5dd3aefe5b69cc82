// Stand-in for the swan SDK's ContentHelperImpl_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.utils;

import com.baidu.swan.apps.adaptation.interfaces.IContentHelper;

public final class ContentHelperImpl_Factory {
    private static IContentHelper sInstance;

    private ContentHelperImpl_Factory() {
    }

    public static synchronized IContentHelper get() {
        if (sInstance == null) {
            sInstance = new IContentHelper() {
            };
        }
        return sInstance;
    }
}
