package com.huawei.fastapp

import android.content.Context
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest

/**
 * Asks the server for a request's rpk info (url, hash, version, subpackages) and hands the answer, null on failure,
 * to the distribute service, which then dispatches the download tasks. A foreground query then leaves its task
 * group like any finished task.
 */
class QueryTask(context: Context, result: TaskResult, private val request: RpkDownloadRequest) :
    BaseTask(context, result) {

    override fun run() {
        DistributeProfileRecord.instance.onQueryStart(request.packageName)
        val response = RpkInfoManager.getInstance()
            .loadRpkInfo(request.packageName, request.authorization, getContext(), true)
        result.onTaskSuccess(getContext(), request, response)
        if (request.isForeground()) {
            result.onTaskFinished(this, request.requestId, false)
        }
    }
}
