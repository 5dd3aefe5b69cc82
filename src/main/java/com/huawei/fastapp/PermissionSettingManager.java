package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.api.permission.DynamicPermission;

/**
 * Saves the level the user picks for a hosted app's permission on the location dialog (1 allow, 2 deny, 3 allow
 * only while in use) into the permission database, where the app's permission rows read it back.
 */
public class PermissionSettingManager {
    private final Context context;

    public PermissionSettingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPermissionLevel(final String packageName, final String permission, final int level) {
        BackgroundExecutor.getLocalExecutor().execute(() ->
                new DynamicPermission(context).handlePermissionResult(packageName, permission, level));
    }
}
