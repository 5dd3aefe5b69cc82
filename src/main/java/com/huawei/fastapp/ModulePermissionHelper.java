package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.QAModule;

/**
 * The permission helper of a module: permissions that are all granted answer at once; otherwise the page's
 * activity shows the system dialog, and its answer reaches the module through
 * QAModuleManager.onRequestPermissionsResult. After cancelRequest no new dialog is shown.
 */
public class ModulePermissionHelper extends PermissionHelper {
    private boolean cancelled;

    public ModulePermissionHelper(@NonNull QASDKInstance instance, QAModule module) {
        super(instance);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (hasPermissions(permissions)) {
            if (callback != null) {
                callback.onResult(true, requestCode, findPermissionGroup(permissions), "granted");
            }
            return;
        }
        if (cancelled) {
            return;
        }
        Context context = instance.getContext();
        if (!(context instanceof Activity)) {
            if (callback != null) {
                callback.onResult(false, requestCode, findPermissionGroup(permissions), "no activity");
            }
            return;
        }
        ((Activity) context).requestPermissions(permissions, requestCode);
    }

    @Override
    public void requestPermissionsWithResult(String[] permissions, int requestCode, PermissionCallback callback) {
        requestPermissions(permissions, requestCode, callback);
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        Context context = instance.getContext();
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void cancelRequest() {
        cancelled = true;
    }
}
