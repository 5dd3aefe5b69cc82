/*
 * Holds permission name sets; BLUETOOTH_PERMISSIONS groups the two Android Bluetooth connect and
 * scan permissions.
 */
package com.huawei.ascf.common.constant;

import com.huawei.fastapp.SetUtils;

import java.util.Set;

/**
 * Permission constants.
 */
public class PermissionConstants {

    public static final Set<String> BLUETOOTH_PERMISSIONS = SetUtils.asSet("android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN");
}
