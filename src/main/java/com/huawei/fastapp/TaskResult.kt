package com.huawei.fastapp

import android.content.Context
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest
import com.huawei.fastapp.distribute.bean.RpkShareData

/**
 * What the distribute service hears from its tasks (BaseTask.result): the query's answer for a request, the
 * install result of one package, and the end of a task (isAllTaskFinish: the request's last task has ended).
 */
interface TaskResult {
    fun onTaskSuccess(context: Context, request: RpkDownloadRequest, response: ShareInfoBean?)

    fun onInstallResult(requestId: String, data: RpkShareData?)

    fun onTaskFinished(task: BaseTask, requestId: String?, isAllTaskFinish: Boolean)
}
