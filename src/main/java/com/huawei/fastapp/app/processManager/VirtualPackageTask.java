/*
 * Runs on a pool thread. It starts the package name lookup with VirtualNameCallback, then blocks
 * on a one-count latch for at most 3 seconds (3 * 1000 ms). Whether the callback arrived or the
 * wait timed out, it posts ActivityJumpTask to the UI thread, so the jump proceeds with whatever
 * package name the page info holds by then. A timeout is also reported. If the wait is
 * interrupted, no jump is posted and the activity is finished.
 */
package com.huawei.fastapp.app.processManager;

import android.net.Uri;

import com.huawei.fastapp.ApiFactory;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VirtualPackageTask implements Runnable {
    private static final String TAG = "DeepLinkActivity";
    public final DeepLinkBaseActivity activity;
    public final String packageName;
    public final RpkPageInfo pageInfo;
    public final Uri uri;

    public VirtualPackageTask(DeepLinkBaseActivity activity, String packageName,
                       RpkPageInfo pageInfo, Uri uri) {
        this.activity = activity;
        this.packageName = packageName;
        this.pageInfo = pageInfo;
        this.uri = uri;
    }

    @Override
    public void run() {
        final CountDownLatch latch = new CountDownLatch(1);
        ApiFactory.create().fetch(activity, packageName, new VirtualNameCallback(this, latch));
        try {
            FastLogUtils.iF(TAG, "jumpByVirtualPackageName() begin wait");
            boolean res = latch.await(3 * 1000, TimeUnit.MILLISECONDS);
            FastLogUtils.iF(TAG, "jumpByVirtualPackageName() wait res: " + res);
            // 跳转
            activity.runOnUiThread(new ActivityJumpTask(this));
            if (!res) {
                MaintainDataReporter.getInstance().reportCustomEvent(activity, "gameVirtualNameReplaceError", "timeout");
            }
        } catch (InterruptedException e) {
            FastLogUtils.eF(TAG, "jumpByVirtualPackageName() wait virtual package name replace throw InterruptedException");
            // post 数据
            MaintainDataReporter.getInstance().reportCustomEvent(activity, "gameVirtualNameReplaceError", e.getMessage());
            activity.finish();
        }
    }
}
