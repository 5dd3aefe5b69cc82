package com.huawei.fastapp;

/**
 * The host's permissionSwitch hook that start-up registers with PermissionSwitchRegistry; its callers ask nothing of it yet.
 */
public class PermissionSwitchImpl {
}
