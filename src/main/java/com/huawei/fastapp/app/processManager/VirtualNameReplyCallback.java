/*
 * Receives the result of resolving a task's virtual package name. On success with a non-empty
 * name, it rewrites the task's page uri in place; otherwise it reports a maintenance event. Either
 * way it counts the shared latch down, which releases the VirtualPackageJumpTask thread waiting on
 * it.
 */
package com.huawei.fastapp.app.processManager;

import android.text.TextUtils;

import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.VirtualNameService;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.CountDownLatch;

public class VirtualNameReplyCallback implements VirtualNameService.RecommendAdapter {
    public final VirtualPackageJumpTask task;

    public final CountDownLatch latch;

    public VirtualNameReplyCallback(VirtualPackageJumpTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void onFail(String reason) {
        FastLogUtils.iF(DeepLinkBaseActivity.TAG, "jumpByVirtualPackageName() onFail： " + reason);
        MaintainDataReporter.getInstance().reportDetailEvent(task.activity,
                "gameVirtualNameReplaceError", reason);
        // Counting down on failure too lets the waiting thread go on at once instead of sitting
        // until its timeout.
        latch.countDown();
    }

    @Override
    public void onSuccess(String realPackageName) {
        FastLogUtils.iF(DeepLinkBaseActivity.TAG, "jumpByVirtualPackageName() replace success, virtualPackageName is "
                + task.packageName + " realPackageName is " + realPackageName);
        if (!TextUtils.isEmpty(realPackageName)) {
            // This changes the shared PageUri, which the later UI-thread jump reads.
            task.pageUri.setPackageName(realPackageName);
        } else {
            MaintainDataReporter.getInstance().reportDetailEvent(task.activity,
                    "gameVirtualNameReplaceError", "the real package name is empty");
        }
        latch.countDown();
    }
}
