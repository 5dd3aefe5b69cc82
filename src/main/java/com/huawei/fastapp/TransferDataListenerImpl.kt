/*
 * Receives share data and preview info through a binder stub and forwards them to the optional
 * distribute listener. If the listener is missing, share data is logged as an error and preview
 * info is skipped silently. Runtime exceptions raised during binder transactions are reported to
 * the maintenance reporter and then rethrown.
 */
package com.huawei.fastapp

import android.os.Parcel
import com.huawei.fastapp.distribute.bean.QueryInfo
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.utils.FastLogUtils

/**
 * 监听传递数据的callBack
 *
 */
class TransferDataListenerImpl(private val transferCallback: RpkDistributeListener?) :
    DownloadCallback2.Stub() {
    override fun onTransferShareData(data: RpkShareData) {
        StringBuilder().append("onTransferShareData: ").append(data)
        if (transferCallback == null) {
            FastLogUtils.eF(TAG, "mTransfer callback is null, cannot proc share data")
            return
        }
        // Every update reaches the listener, whether or not the task is finished, before the
        // finish check runs.
        transferCallback.onShareDataUpdate(data)
        if (data.isTaskFinished) {
            FastLogUtils.iF(TAG, "all task is finished, remove the listener.")
        }
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        return try {
            super.onTransact(code, data, reply, flags)
        } catch (e: RuntimeException) {
            MaintainDataReporter.getInstance().reportAidlException(FastAppManager.getInstance().application, e)
            // Rethrowing keeps the binder's normal failure handling in place after the report.
            throw e
        }
    }

    override fun onTransferPreviewInfo(queryInfo: QueryInfo) {
        StringBuilder().append("onTransferPreviewInfo: get previewInfo").append(queryInfo)
        transferCallback?.onQueryInfo(queryInfo)
    }

    companion object {
        const val TAG = "TransferDataListenerImpl"
    }
}
