/*
 * Forwards download results for a single-package update check to RpkUpdateTask.onRpkUpdateResult,
 * together with that package's info and callback.
 */
package com.huawei.fastapp

import com.huawei.fastapp.distribute.DistributeClient
import com.huawei.fastapp.distribute.bean.QueryInfo
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.utils.FastLogUtils

class SingleUpdateShareListener(
    private  val appInfo: AppInfo2,
    private  val updateInfo: AppPackageInfo,
    private  val callback: RpkUpdateTask.RpkUpdateCallback
) : DownloadCallback2.Stub() {
    override fun onTransferShareData(shareData: RpkShareData?) {
        FastLogUtils.iF(
            "RpkUpdateTask",
            "receive rpk:" + shareData?.packageName + " share data:" + shareData
        )
        RpkUpdateTask.onRpkUpdateResult(appInfo, updateInfo, shareData, callback)
        // Unregisters only after update share data. Null or non-update data is still forwarded but
        // keeps the listener registered, so later share data is still received.
        if (shareData != null && shareData.isUpdate) {
            DistributeClient.instance.postUnregisterListener(this)
        }
    }

    override fun onTransferPreviewInfo(queryInfo: QueryInfo?) {
        // Query results are not used for updates.
    }
}
