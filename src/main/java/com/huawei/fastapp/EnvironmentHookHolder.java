/*
 * Holds one process-wide EnvironmentHook in a static field; getMode delegates to it, or returns 1
 * when none is set.
 */
package com.huawei.fastapp;

public class EnvironmentHookHolder {
    public static final String TAG = "HostEnvironment";
    /**
     * Replaced by each setEnvironmentHook call; setting null brings back the default mode.
     */
    public static EnvironmentHook hook;

    public static void setEnvironmentHook(EnvironmentHook environmentHook) {
        hook = environmentHook;
    }

    public static int getMode() {
        // The field is read once into a local, so the null check and the call act on the same hook
        // even if it is replaced in between.
        EnvironmentHook environmentHook = hook;
        if (environmentHook != null) {
            return environmentHook.getMode();
        }
        return 1;
    }
}
