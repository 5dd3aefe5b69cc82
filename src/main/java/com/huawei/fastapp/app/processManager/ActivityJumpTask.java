/*
 * Posted to the UI thread by VirtualPackageTask, this resumes the deferred deep-link jump using
 * that task's activity, URI and page info.
 */
package com.huawei.fastapp.app.processManager;

public class ActivityJumpTask implements Runnable {
    public final VirtualPackageTask task;

    public ActivityJumpTask(VirtualPackageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DeepLinkBaseActivity.runDeferredJump(task.activity, task.uri, task.pageInfo);
    }
}
