package com.huawei.fastapp;

/**
 * Process-wide static slot for an IntentStarter. It is null until setHook is called, and the last
 * call wins.
 */
public class TraceRegistry {
    /**
     * Trace Intent Starter
     */
    public static IntentStarter hook;

    /**
     * get intent starter
     * @return intent starter
     */
    public static IntentStarter getHook() {
        return hook;
    }

    /**
     * Set custom intent starter.
     *
     * @param hook Intent starter.
     */
    public static void setHook(IntentStarter hook) {
        TraceRegistry.hook = hook;
    }
}
