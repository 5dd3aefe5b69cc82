package com.huawei.fastapp;

/**
 * Whether a smart-program launch is under way in this process; reset when the launch is dropped.
 */
public final class SwanStateHelper {
    private static volatile boolean launching;

    private SwanStateHelper() {
    }

    public static void setLaunching(boolean value) {
        launching = value;
    }

    public static boolean isLaunching() {
        return launching;
    }

    public static void reset() {
        launching = false;
    }
}
