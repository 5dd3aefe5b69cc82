package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;

/**
 * The steps of a hosted app's run-time permission request: whether it may be asked, the queue of pending
 * requests, the dialog, the stored answer and the check of an earlier grant.
 */
public interface PermissionService {
    boolean canRequest(DynamicPermissionImpl.PermissionRequest2 request);

    void enqueueRequest(DynamicPermissionImpl.PermissionRequest2 request);

    boolean showPermissionDialog(Activity activity, DynamicPermissionImpl.PermissionRequest2 request);

    void notifyResult(DynamicPermissionImpl.PermissionRequest2 request, String permissionName, int userSelect);

    boolean checkPermission(Context context, String packageName, String permissionName);
}
