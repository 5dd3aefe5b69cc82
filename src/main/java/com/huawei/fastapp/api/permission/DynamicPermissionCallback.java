package com.huawei.fastapp.api.permission;

import com.huawei.fastapp.DynamicPermissionListener;

/**
 * A component's or module's answer to a run-time permission request: the listener that DynamicPermission
 * and FilePermissionManager hand the user's choice to.
 */
public interface DynamicPermissionCallback extends DynamicPermissionListener {
}
