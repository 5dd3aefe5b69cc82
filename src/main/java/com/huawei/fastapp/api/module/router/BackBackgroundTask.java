/*
 * Runs a back navigation on a worker thread: it logs first, then passes the permission callback's
 * stored params to the module's procBack.
 */
package com.huawei.fastapp.api.module.router;

import com.huawei.fastapp.utils.FastLogUtils;

public class BackBackgroundTask implements Runnable {
    public final BackPermissionCallback permissionCallback;

    public BackBackgroundTask(BackPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        FastLogUtils.iF("RouterModule", "call back in background");
        permissionCallback.module.procBack(permissionCallback.params);
    }
}
