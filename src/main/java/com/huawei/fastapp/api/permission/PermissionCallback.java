/*
 * Declares callbacks around a DynamicPermissionImpl.PermissionRequest2: showing a dialog for it,
 * reporting an int result per permission, checking whether a package holds a permission, testing
 * whether a request is ready, and cancelling it.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;

public interface PermissionCallback {
    String LOAD_PACKAGE_KEY = "rpk_load_package";

    boolean showPermissionDialog(Activity activity, DynamicPermissionImpl.PermissionRequest2 request);

    void onPermissionResult(DynamicPermissionImpl.PermissionRequest2 request, String permission,
                            int result);

    /**
     * Unlike the other methods, this check is keyed by context and package name rather than by a
     * request object.
     */
    boolean hasPermission(Context context, String pkgName, String permission);

    boolean isRequestReady(DynamicPermissionImpl.PermissionRequest2 request);

    void cancelRequest(DynamicPermissionImpl.PermissionRequest2 request);
}
