/*
 * Process-wide registry that routes permission results to observers. refreshPermissionResult first
 * clears PermissionChecker's pending-dialog flag for the request code. It then calls each
 * registered non-null observer whose getPermissionRequestCode matches, and skips the others.
 */
package com.huawei.appgallery.foundation.permission;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ObserverRegistry;

import java.util.Map;

public final class PermissionTrigger extends ObserverRegistry<PermissionObserver> {

    private static PermissionTrigger instance;

    private PermissionTrigger() {
    }

    /**
     * Creates the single instance on first use; synchronized so that concurrent first calls share
     * one instance.
     */
    public static synchronized PermissionTrigger getInstance() {
        if (instance == null) {
            instance = new PermissionTrigger();
        }

        return instance;
    }

    public void refreshPermissionResult(int requestCode, @NonNull String[] permissionArr, @NonNull int[] grantResult) {
        PermissionChecker.clearPermissionShowResult(requestCode);
        if (obervers != null && !obervers.isEmpty()) {
            for (Map.Entry<String, PermissionObserver> entry : obervers.entrySet()) {
                PermissionObserver permssionObserver = entry.getValue();
                if (permssionObserver != null && requestCode == permssionObserver.getPermissionRequestCode()) {
                    permssionObserver.onRequestPermissionsResult(requestCode, permissionArr, grantResult);
                }
            }
        }
    }
}
