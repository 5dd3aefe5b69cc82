package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;

/**
 * Contract for checking, requesting and reporting dynamic permissions, keyed by package name and
 * permission.
 */
public interface PermissionHandler {

    /**
     * Key of the rpk_load_package permission.
     */
    public static final String RPK_LOAD_PACKAGE_KEY = "rpk_load_package";

    /**
     * Check for permission.
     *
     * @param context The context object.
     * @param packageName The package name.
     * @param permission The permission.
     * @return The Boolean-valued dynamic permission.
     */
    boolean hasPermission(Context context, String packageName, String permission);

    /**
     * Request for permission.
     *
     * @param permissionRequest permission request
     */
    void requestPermission(DynamicPermissionImpl.PermissionRequest2 permissionRequest);

    /**
     * Show Permission dialog.
     *
     * @param activity The activity object.
     * @param permissionRequest permissionRequest
     */
    boolean showPermissionDialog(Activity activity, DynamicPermissionImpl.PermissionRequest2 permissionRequest);

    /**
     * When the user grants or rejects the permission.
     *
     * @param permissionRequest permission request
     * @param resultCallbackId the result callback id
     * @param result the permission result
     */
    void onPermissionResult(DynamicPermissionImpl.PermissionRequest2 permissionRequest, String resultCallbackId,
        int result);

    /**
     * if the permission of the request is already granted.
     *
     * @param permissionRequest permission request
     */
    boolean isPermissionGranted(DynamicPermissionImpl.PermissionRequest2 permissionRequest);

}
