/*
 * Receives the result of the virtual-to-real package name lookup that VirtualPackageTask starts,
 * and releases that task's latch on both outcomes so the waiting pool thread can continue. On
 * success with a non-empty name, it overwrites the package name in the task's page info, and the
 * later UI-thread jump uses that name. On failure, or when the name is empty, it reports a
 * gameVirtualNameReplaceError event and leaves the virtual name in place.
 */
package com.huawei.fastapp.app.processManager;

import android.text.TextUtils;

import com.huawei.fastapp.CertificateFetcher;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.CountDownLatch;

// 虚拟包名替换结果回调
public class VirtualNameCallback implements CertificateFetcher.FetchCallback {
    private static final String TAG = "DeepLinkActivity";
    public final VirtualPackageTask task;
    public final CountDownLatch latch;

    public VirtualNameCallback(VirtualPackageTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void onFail(String errorMsg) {
        FastLogUtils.iF(TAG, "jumpByVirtualPackageName() onFail： " + errorMsg);
        // post 数据
        MaintainDataReporter.getInstance().reportCustomEvent(task.activity, "gameVirtualNameReplaceError", errorMsg);
        latch.countDown();
    }

    @Override
    public void onSuccess(String realPackageName) {
        FastLogUtils.iF(TAG, "jumpByVirtualPackageName() replace success, virtualPackageName is "
            +task.packageName +" realPackageName is "+ realPackageName);
        if (!TextUtils.isEmpty(realPackageName)) {
            task.pageInfo.setPackageName(realPackageName);
        } else {
            MaintainDataReporter.getInstance().reportCustomEvent(task.activity, "gameVirtualNameReplaceError", "the real package name is empty");
        }
        latch.countDown();
    }
}
