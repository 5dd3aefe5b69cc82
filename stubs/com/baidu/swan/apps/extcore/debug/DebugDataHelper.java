// Stand-in for the smart-program SDK's debug-data helper: reads a debug switch's stored int as a flag.
package com.baidu.swan.apps.extcore.debug;

public final class DebugDataHelper {
    private DebugDataHelper() {
    }

    public static boolean intToBoolean(int value) {
        return value != 0;
    }
}
