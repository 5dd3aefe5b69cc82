/*
 * Records and reads the wall-clock time, in milliseconds, at which a permission was handled. Times
 * are kept in three separate multi-process MMKV stores: dynamic, system dynamic and shell. Keys
 * join the current quick app's package name with the permission name, so each app has its own
 * entry for the same permission. Every call opens its store by ID instead of caching an instance.
 */
package com.huawei.fastapp;

import com.tencent.mmkv.MMKV;

public class PermissionTimeStore {

    public static final String DYNAMIC_PERMISSION_TIME_STORE = "FastAppDynamicPermissionTime";

    public static final String SYSTEM_DYNAMIC_PERMISSION_TIME_STORE = "FastAppSystemDynamicPermissionTime";

    public static final String SHELL_PERMISSION_TIME_STORE = "ShellPermissionTime";

    public static String buildKey(String permission) {
        // Joins the two strings with no separator, e.g. package "a.b" and permission "c" give
        // "a.bc".
        return QuickAppInfo2.getInstance().getPackageName() + permission;
    }

    public static long getDynamicPermissionTime(String permission) {
        // decodeLong yields MMKV's default of 0 when nothing was recorded for the key.
        return MMKV.mmkvWithID(DYNAMIC_PERMISSION_TIME_STORE, MMKV.MULTI_PROCESS_MODE).decodeLong(buildKey(permission));
    }

    public static long getShellPermissionTime(String permission) {
        return MMKV.mmkvWithID(SHELL_PERMISSION_TIME_STORE, MMKV.MULTI_PROCESS_MODE).decodeLong(buildKey(permission));
    }

    public static long getSystemDynamicPermissionTime(String permission) {
        return MMKV.mmkvWithID(SYSTEM_DYNAMIC_PERMISSION_TIME_STORE, MMKV.MULTI_PROCESS_MODE)
                .decodeLong(buildKey(permission));
    }

    public static void recordDynamicPermissionTime(String permission) {
        // Overwrites any earlier time for this key with the current System.currentTimeMillis().
        MMKV.mmkvWithID(DYNAMIC_PERMISSION_TIME_STORE, MMKV.MULTI_PROCESS_MODE)
                .encode(buildKey(permission), System.currentTimeMillis());
    }

    public static void recordShellPermissionTime(String permission) {
        MMKV.mmkvWithID(SHELL_PERMISSION_TIME_STORE, MMKV.MULTI_PROCESS_MODE)
                .encode(buildKey(permission), System.currentTimeMillis());
    }

    public static void recordSystemDynamicPermissionTime(String permission) {
        MMKV.mmkvWithID(SYSTEM_DYNAMIC_PERMISSION_TIME_STORE, MMKV.MULTI_PROCESS_MODE)
                .encode(buildKey(permission), System.currentTimeMillis());
    }
}
