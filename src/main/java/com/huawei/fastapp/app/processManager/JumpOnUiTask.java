/*
 * Performs a task's page jump from its activity, uri and page uri; VirtualPackageJumpTask posts it
 * to the UI thread.
 */
package com.huawei.fastapp.app.processManager;

public class JumpOnUiTask implements Runnable {
    public final VirtualPackageJumpTask task;

    public JumpOnUiTask(VirtualPackageJumpTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DeepLinkBaseActivity.invokeJumpByRpkPageInfo(task.activity, task.uri, task.pageUri);
    }
}
