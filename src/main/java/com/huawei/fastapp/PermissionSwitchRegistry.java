/*
 * A later register call replaces the stored hook, and volatile makes the newest one visible to
 * every thread.
 */
package com.huawei.fastapp;

/**
 * Holds the PermissionSwitchImpl that start-up registers (FastApplicationBase.runSyncInitTasks).
 */
public final class PermissionSwitchRegistry {
    private static volatile PermissionSwitchImpl impl;

    private PermissionSwitchRegistry() {
    }

    public static void register(PermissionSwitchImpl permissionSwitch) {
        impl = permissionSwitch;
    }
}
