/*
 * Runs a replace navigation on a worker thread: it logs first, then passes the permission
 * callback's content string to the module's proReplace.
 */
package com.huawei.fastapp.api.module.router;

import com.huawei.fastapp.utils.FastLogUtils;

public class ReplaceBackgroundTask implements Runnable {
    public final ReplacePermissionCallback permissionCallback;

    public ReplaceBackgroundTask(ReplacePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        FastLogUtils.iF("RouterModule", "replace in background");
        permissionCallback.module.proReplace(permissionCallback.content);
    }
}
