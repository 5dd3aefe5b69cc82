/*
 * Performs the native app launch on a worker thread. It reads the context, package name and JS
 * callback from the permission callback it wraps and hands them to jumpToNativeApp.
 */
package com.huawei.fastapp.api.module.router;

import com.huawei.fastapp.utils.FastLogUtils;

public class LaunchNativeAppBackgroundTask implements Runnable {
    public final LaunchNativeAppPermissionCallback permissionCallback;

    public LaunchNativeAppBackgroundTask(LaunchNativeAppPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        FastLogUtils.iF("RouterModule", "call launchNativeApp in background");
        permissionCallback.module.jumpToNativeApp(permissionCallback.context,
                permissionCallback.packageName, permissionCallback.callback);
    }
}
