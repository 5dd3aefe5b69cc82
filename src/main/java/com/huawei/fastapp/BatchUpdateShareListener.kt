/*
 * Handles the download result for one package in a batch update. When the share data passes
 * RpkUpdateTask.canProcessShareData, it records the pending upgrade in the database using that
 * package's installed item. It then unregisters itself from DistributeClient, whatever the
 * outcome.
 */
package com.huawei.fastapp

import com.huawei.fastapp.app.databasemanager.FastAppDBManager
import com.huawei.fastapp.distribute.DistributeClient
import com.huawei.fastapp.distribute.bean.QueryInfo
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.utils.FastLogUtils

class BatchUpdateShareListener(
    private  val dbManager: FastAppDBManager,
    private  val installItems: Map<String, InstalledAppItem>,
    private  val updateInfo: AppPackageInfo
) : DownloadCallback2.Stub() {
    override fun onTransferShareData(shareData: RpkShareData?) {
        FastLogUtils.iF(
            "RpkUpdateTask",
            "receive rpk:" + shareData?.packageName + " share data:" + shareData
        )
        // The installItems lookup uses !!, so the update's package name must be a key in
        // installItems. The listener is unregistered even when the data is rejected, so each
        // listener handles at most one share event.
        if (RpkUpdateTask.canProcessShareData(shareData)) {
            RpkUpdateTask.saveUpgradeResultToDb(dbManager,
                installItems[updateInfo.getPackageName()]!!, shareData!!, updateInfo
            )
        }
        DistributeClient.instance.postUnregisterListener(this)
    }

    override fun onTransferPreviewInfo(queryInfo: QueryInfo?) {
        // Query results are not used for updates.
    }
}
