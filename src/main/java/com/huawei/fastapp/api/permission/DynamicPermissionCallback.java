package com.huawei.fastapp.api.permission;

import com.huawei.fastapp.DynamicPermissionListener;

/**
 * A component's or module's answer to a run-time permission request: the listener that DynamicPermission
 * and FilePermissionManager hand the user's choice to.
 */
public interface DynamicPermissionCallback extends DynamicPermissionListener {
    /**
     * The user's answer; every callback gives it, so a lambda can stand for one.
     *
     * @param isAgree whether the permission is granted
     */
    @Override
    void onRequestDynamicPermissionResult(boolean isAgree);
}
