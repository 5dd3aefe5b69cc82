package com.huawei.fastapp;

/**
 * Hears whether the user granted a permission that was asked for at run time.
 */
public interface DynamicPermissionListener {
    /**
     * The answer to a permission request.
     *
     * @param permissionGranted whether the permission is granted
     */
    void onRequestDynamicPermissionResult(boolean permissionGranted);
}
