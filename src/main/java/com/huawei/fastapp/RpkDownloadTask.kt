/*
 * Runs one package download. It stamps start and end times on the request, downloads through
 * RpkManager, stores the download info and passes the result to TaskResult. If the request then
 * reports that it needs a retry, it hands this task back to TaskResult with the request's retry
 * count.
 */
package com.huawei.fastapp

import android.content.Context

import com.huawei.fastapp.distribute.bean.RpkDownloadRequest

/**
 * 单个下载任务
 */
class RpkDownloadTask (context: Context, result: TaskResult, @JvmField val  mRequest: RpkDownloadRequest) : BaseTask(context, result) {

    override fun run() {
        mRequest.setStartTime(System.currentTimeMillis())
        TaskMonitor.getInstance().onTaskStart(mRequest.getPackageName())
        ErrorReporter.report(707)
        val downloadBean =
            RpkManager.getInstance().download(mRequest.getPackageName(), mRequest.getVersionCode(), context, true)
        ErrorReporter.report(70700)
        mRequest.setEndTime(System.currentTimeMillis())
        // A null downloadBean stores null download info, and onResult still receives the null
        // bean.
        mRequest.setDownloadInfo(downloadBean?.getDownloadInfo())
        taskResult.onResult(context, mRequest, downloadBean)
        if (mRequest.isNeedRetry()) {
            taskResult.retry(this, mRequest.getRetryCount())
        }
    }
}
