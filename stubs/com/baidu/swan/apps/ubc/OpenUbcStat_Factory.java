// Stand-in for the swan SDK's OpenUbcStat_Factory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.ubc;

import com.baidu.swan.apps.adaptation.interfaces.IUbcStat;

public final class OpenUbcStat_Factory {
    private static IUbcStat sInstance;

    private OpenUbcStat_Factory() {
    }

    public static synchronized IUbcStat get() {
        if (sInstance == null) {
            sInstance = new IUbcStat() {
            };
        }
        return sInstance;
    }
}
