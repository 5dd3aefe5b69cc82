/*
 * Runs a push navigation on a worker thread: it logs first, then gives the permission callback's
 * stored content string to the module's pushJump.
 */
package com.huawei.fastapp.api.module.router;

import com.huawei.fastapp.utils.FastLogUtils;

public class PushBackgroundTask implements Runnable {
    public final PushPermissionCallback permissionCallback;

    public PushBackgroundTask(PushPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        FastLogUtils.iF("RouterModule", "call push in background");
        permissionCallback.module.pushJump(permissionCallback.content);
    }
}
