/*
 * Resolves a virtual package name to a real one, then jumps to the page. run blocks its calling
 * thread for up to 3000 ms on a one-count latch that VirtualNameReplyCallback releases. It then
 * posts JumpOnUiTask to the activity's UI thread, which reads the page uri the callback may have
 * rewritten.
 */
package com.huawei.fastapp.app.processManager;

import android.net.Uri;

import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.ObjectFactory;
import com.huawei.fastapp.PageUri;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VirtualPackageJumpTask implements Runnable {
    public final DeepLinkBaseActivity activity;

    public final String packageName;

    public final PageUri pageUri;

    public final Uri uri;

    public VirtualPackageJumpTask(DeepLinkBaseActivity activity, String packageName, PageUri pageUri, Uri uri) {
        this.activity = activity;
        this.packageName = packageName;
        this.pageUri = pageUri;
        this.uri =uri;
    }

    @Override
    public void run() {
        // One count is enough, since either callback method releases it.
        CountDownLatch latch = new CountDownLatch(1);
        ObjectFactory.create().replaceVirtualName(this.activity, packageName, new VirtualNameReplyCallback(this, latch));

        try {
            FastLogUtils.iF(DeepLinkBaseActivity.TAG, "jumpByVirtualPackageName() begin wait");
            boolean waitRes = latch.await(3000, TimeUnit.MILLISECONDS);
            FastLogUtils.iF(DeepLinkBaseActivity.TAG, "jumpByVirtualPackageName() wait res: " + waitRes);
            // The jump is posted whether the wait succeeded or timed out; only an interrupt skips
            // it.
            activity.runOnUiThread(new JumpOnUiTask(this));
            if (!waitRes) {
                MaintainDataReporter.getInstance().reportDetailEvent(activity,
                        "gameVirtualNameReplaceError", "timeout");
            }
        } catch (InterruptedException e) {
            FastLogUtils.eF(DeepLinkBaseActivity.TAG, "jumpByVirtualPackageName() wait virtual package name replace throw InterruptedException");
            MaintainDataReporter.getInstance().reportDetailEvent(activity,
                    "gameVirtualNameReplaceError", e.getMessage());
            // On interrupt no jump is posted, and the activity is closed instead.
            activity.finish();
        }
    }
}
