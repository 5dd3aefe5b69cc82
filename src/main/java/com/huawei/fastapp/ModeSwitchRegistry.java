package com.huawei.fastapp;

/**
 * Holds the ModeSwitchImpl that start-up registers (FastApplicationBase.runSyncInitTasks).
 */
public final class ModeSwitchRegistry {
    private static volatile ModeSwitchImpl impl;

    private ModeSwitchRegistry() {
    }

    public static void register(ModeSwitchImpl modeSwitch) {
        impl = modeSwitch;
    }
}
