// Stand-in for the swan SDK's FacadeBoxPrivateBehavior_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.adaptation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBoxPrivateBehavior;

public final class FacadeBoxPrivateBehavior_Factory {
    private static ISwanAppBoxPrivateBehavior sInstance;

    private FacadeBoxPrivateBehavior_Factory() {
    }

    public static synchronized ISwanAppBoxPrivateBehavior get() {
        if (sInstance == null) {
            sInstance = new ISwanAppBoxPrivateBehavior() {
            };
        }
        return sInstance;
    }
}
