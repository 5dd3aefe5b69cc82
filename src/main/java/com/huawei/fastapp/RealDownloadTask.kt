/*
 * Runs one rpk download as a task. run builds a RequestChain from the download request, or from
 * the subpackage when one is given, and passes it through four interceptors in order. It then
 * turns the resulting DownloadResponse into an RpkShareData and reports it through the task
 * result. requestChain is set only by buildProcessingChain, and both run and onError close its
 * profile record before reporting. After a finished, retryable download, handleForceUpdate either
 * clears outdated subpackages and the backup or rolls the package back; foreground requests also
 * tell the result that the task finished.
 */
package com.huawei.fastapp

import android.content.Context
import android.text.TextUtils
import com.huawei.fastapp.distribute.bean.RemoteDistributeProfile
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.distribute.bean.SubpackageInfo
import com.huawei.fastapp.distribute.tasks.processor.RequestChain
import com.huawei.fastapp.distribute.tasks.processor.RequestInterceptor
import com.huawei.fastapp.utils.FastLogUtils

/**
 * A non-null subpackageInfo turns this into a subpackage download; installFlag supplies the
 * finished and success flags that run copies into the report.
 */
internal class RealDownloadTask(
    context: Context, taskResult: TaskResult, metadata: RpkDownloadRequest,
    subpackageInfo: SubpackageInfo?, installFlag: AppInfo5? = null
) : BaseTask(context, taskResult) {
    /**
     * context
     */
    var taskContext: Context

    /**
     * 下载请求
     */
    private val downloadRequest: RpkDownloadRequest

    /**
     * 子包信息
     */
    var subpackageInfo: SubpackageInfo?

    /**
     * 标志位
     */
    var installFlag: AppInfo5? = null

    /**
     * 下载请求链
     */
    var requestChain: RequestChain? = null

    /**
     * 根据下载请求和子包信息构建请求链
     */
    private fun createRequestChain(
        context: Context,
        rpkDownloadRequest: RpkDownloadRequest,
        subpackageInfo: SubpackageInfo?,
        installFlag: AppInfo5?
    ): RequestChain {
        // The chain starts with needUpdate false and a fresh profile, whose query window is copied
        // from the request.
        val requestChain = RequestChain(context).apply {
            setRequestId(rpkDownloadRequest.requestId)
            setSubpackageName(subpackageInfo?.name)
            setNeedUpdate(false)
            setFlag(installFlag)
            setCheck(rpkDownloadRequest.isCheck)
            setBackground(rpkDownloadRequest.isBackground)
            setPackageNeedUpdate(rpkDownloadRequest.isUpdate)
            setCertificate(rpkDownloadRequest.certificate)
            setPackageName(rpkDownloadRequest.packageName)
            setCallerProcess(rpkDownloadRequest.callerProcess)
            setProfile(RemoteDistributeProfile(0L))
            // getProfile() is non-null here because setProfile was called on the line before.
            getProfile()!!.queryStart = rpkDownloadRequest.startTime
            getProfile()!!.queryEnd = rpkDownloadRequest.endTime

            // A start time of 0 is replaced by the current clock when the remote task start is
            // recorded; any other value is used as given.
            if (rpkDownloadRequest.startTime == 0L) {
                DistributeProfileRecord.instance.onRemoteTaskStart(this,
                    System.currentTimeMillis()
                )
            } else {
                DistributeProfileRecord.instance.onRemoteTaskStart(this,
                    rpkDownloadRequest.startTime
                )
            }

            // URL, hash and size come from the subpackage when one is given, otherwise from the
            // request, so a subpackage task fetches only that part.
            if (subpackageInfo != null) {
                setUrl(subpackageInfo.url)
                setHash(subpackageInfo.hash)
                setBlockSize(subpackageInfo.size)
            } else {
                setUrl(rpkDownloadRequest.url)
                setHash(rpkDownloadRequest.hash)
                setBlockSize(rpkDownloadRequest.size)
            }
        }
        return requestChain
    }

    /**
     * Assigns requestChain before anything else, and proceed returns the final DownloadResponse
     * directly to run.
     */
    private fun buildProcessingChain(): DownloadResponse {
        requestChain = createRequestChain(taskContext, downloadRequest, subpackageInfo, installFlag)
        //加载下载任务到链条
        val mutableList = mutableListOf<Interceptor3>()
        // Interceptors run in list order from index 0, so request handling precedes install,
        // download checks and the fetch itself.
        mutableList.add(RequestInterceptor())
        mutableList.add(InstallInterceptor())
        mutableList.add(DownloadInterceptor())
        mutableList.add(DownloadInterceptor2())

        // Index 0 starts at the first interceptor, and the same requestChain serves as both the
        // chain's state and the request being proceeded.
        val interceptorChain = ChainInterceptorChain(mutableList, 0, requestChain!!)
        //执行请求流程
        return interceptorChain.proceed(requestChain!!)
    }

    /**
     * A failure is reported with code 2 for this package and subpackage, the profile record is
     * closed, and foreground requests are finished as unsuccessful.
     */
    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        FastLogUtils.eF(TAG, "on download task exception: ${throwable.message}")
        val downloadResponse = buildShareData(2)
        DistributeProfileRecord.instance.onRemoteTaskEnd(requestChain!!)
        result.onInstallResult(downloadRequest.requestId!!, downloadResponse)
        if (downloadRequest.isForeground()) {
            result.onTaskFinished(this, downloadRequest.requestId, false)
        }
    }

    /**
     * Only package name, subpackage name and code are filled; every other field keeps its
     * RpkShareData default.
     */
    private fun buildShareData(errCode: Int): RpkShareData {
        return RpkShareData(downloadRequest.packageName, subpackageInfo?.name,
            code = errCode)
    }

    override fun run() {
        FastLogUtils.iF(TAG, "open&load download start")
        val response = buildProcessingChain()
        FastLogUtils.iF(
            TAG,
            "Receive download result:${downloadRequest.packageName} code:${response.resultCode}"
        )
        // The request's package name wins; the response's name is used only when the request has
        // none.
        val packageName = downloadRequest.packageName ?: response.packageName
        val downloadResponse = RpkShareData(
            packageName, subpackageInfo?.name,
            code = response.resultCode, certificate = response.certificate,
            signature = response.signature, certificateTTL = response.certificateTTL,
            isUpdate = downloadRequest.isUpdate,
            isPreload = downloadRequest.isBackground, size = response.fileSize,
            rpkType = if (subpackageInfo?.name != null) RpkType.RPK_NEW_SUB else RpkType.RPK_NORMAL,
            rpkPath = response.file?.path
        )
        // Any nonzero code takes the failure-finished flag. Only code 0 sets isAllSuccess and the
        // certificate flag (1 if the response updated the certificate, else 0).
        if (response.resultCode != 0) {
            downloadResponse.isTaskFinished = installFlag!!.isFailureFinished
        } else {
            downloadResponse.isTaskFinished = installFlag!!.isSuccessFinished
            downloadResponse.isAllSuccess = installFlag!!.isAllSuccess
            downloadResponse.needUpdateCertificate = if (response.isCertificateUpdated) 1 else 0
        }

        // Game requests fetch only the base package, so the task always counts as finished, and
        // all-success just mirrors whether the code was 0.
        if (downloadRequest.isGame) {
            FastLogUtils.iF(TAG, "game only download base package, so task finished")
            downloadResponse.isTaskFinished = true
            downloadResponse.isAllSuccess = response.resultCode == 0
        }

        downloadResponse.privacyUrl = downloadRequest.privacyUrl

        // Force-update handling runs before the report is sent, because a rollback rewrites code,
        // status, success and subpackage name.
        handleForceUpdate(downloadRequest, downloadResponse)
        DistributeProfileRecord.instance.onRemoteTaskEnd(requestChain!!)
        downloadResponse.profile = requestChain!!.getProfile()

        FastLogUtils.iF(TAG, "open&load download end")

        // For the base package only (subpackage name null or "base"), with non-empty name and
        // version, this stores the current time. For example, versionCode "12" is stored under key
        // "lastUpdateTime_12".
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downloadRequest.versionCode)
            && (downloadResponse.subPackageName == null || "base" == downloadResponse.subPackageName)
        ) {
            KeyValueStore.getStore(packageName).putLong(
                "lastUpdateTime_" + downloadRequest.versionCode,
                System.currentTimeMillis()
            )
        }

        // The report goes out before the subpackage is marked ready and before the task is
        // finished.
        result.onInstallResult(downloadRequest.requestId!!, downloadResponse)
        // Only a successful subpackage download is marked ready with SubpackageManager for the
        // request's version.
        if (!downloadResponse.subPackageName.isNullOrEmpty() && response.resultCode == 0) {
            notifyForceUpdate(downloadResponse)
        }

        if (downloadRequest.isForeground()) {
            result.onTaskFinished(this, downloadRequest.requestId, downloadResponse.isTaskFinished)
        }
    }

    private fun notifyForceUpdate(rpkShareData: RpkShareData) {
        SubpackageManager.instance.markReady(
            taskContext,
            rpkShareData,
            downloadRequest.versionCode
        )
    }

    /**
     * 处理强制更新场景
     */
    private fun handleForceUpdate(
        request: RpkDownloadRequest,
        rpkShareData: RpkShareData
    ) {
        // Nothing happens until the task is finished, the request is retryable and a package name
        // is known.
        if (!rpkShareData.isTaskFinished) {
            return
        }

        if (!request.isRetryable()) {
            return
        }

        if (rpkShareData.packageName.isNullOrEmpty()) {
            FastLogUtils.iF(
                TAG,
                "force update failed for package name is null"
            )
            return
        }

        FastLogUtils.iF(
            TAG,
            "starts processing force update scenarios of package:${rpkShareData.packageName}"
        )

        // Code 0 sets update status 2; other codes leave the status as it is unless the rollback
        // below sets it.
        when (rpkShareData.code) {
            0 -> {
                rpkShareData.updateStatusCode = 2
            }
        }
        // 任务完成后做备份处理的操作
        if (rpkShareData.isTaskFinished) {
            // When every part succeeded, subpackages outdated for this version are cleared and the
            // backup is dropped; otherwise the backup is restored.
            if (rpkShareData.isAllSuccess) {
                FastLogUtils.iF(TAG, "force update all task finished.")
                SubpackageManager.instance
                    .clearOutdatedSubpackages(
                        taskContext,
                        rpkShareData.packageName,
                        request.versionCode
                    )
                PackageBackupManager.removeBackup(
                    taskContext,
                    rpkShareData.packageName!!
                )
            } else {
                rollbackDownload(rpkShareData, request)
            }
        }

    }

    /**
     * 下载失败时回滚
     */
    private fun rollbackDownload(
        rpkShareData: RpkShareData,
        request: RpkDownloadRequest,
    ) {
        // Restores the backed-up package and clears subpackages for this version. It then rewrites
        // the report as a successful base-package result with update status 1, so the caller sees
        // the rolled-back state instead of the failure code.
        FastLogUtils.iF(
            TAG,
            "rpk download failed for reason:${rpkShareData.code} roll back it now."
        )
        PackageBackupManager.rollbackPackage(
            taskContext,
            rpkShareData.packageName!!
        )
        SubpackageManager.instance
            .clearRollbackSubpackages(
                taskContext,
                rpkShareData.packageName,
                request.versionCode
            )
        rpkShareData.subPackageName = null
        rpkShareData.updateStatusCode = 1
        rpkShareData.isAllSuccess = true
        rpkShareData.code = 0
    }

    /**
     * 初始化Task
     */
    init {
        this.taskContext = context
        this.downloadRequest = metadata
        this.subpackageInfo = subpackageInfo
        this.installFlag = installFlag
    }

    companion object {
        private const val TAG = "RealDownloadTask"
    }
}
