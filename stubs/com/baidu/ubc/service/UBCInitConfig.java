// Stand-in for the UBC statistics SDK's start-up settings (outside code).
package com.baidu.ubc.service;

public final class UBCInitConfig {
    private static boolean sDebug;

    private UBCInitConfig() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
