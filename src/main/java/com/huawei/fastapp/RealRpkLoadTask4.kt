/*
 * Drives opening of an rpk package for a loader screen, with one LoadRequest shared by every step.
 * loadRpk fills that request and wraps the listener. When the status bits are still zero, it first
 * reads install flags from the local database on a background executor. If the status then shows
 * bits 1, 8 or 0x10, it registers a distribute listener and waits for share-data informs.
 * Otherwise it runs RpkLoadTask at once. Informs flow through handleRpkInform into the install or
 * update handlers, which either report failure or rewrite the status and call executeLoad again.
 * That queues another RpkLoadTask on a single-thread executor.
 */
package com.huawei.fastapp

import android.content.Context
import android.text.TextUtils
import com.huawei.fastapp.app.BaseLoaderActivity
import com.huawei.fastapp.app.databasemanager.FastAppDBManager
import com.huawei.fastapp.app.utils.WhitelistUtils
import com.huawei.fastapp.distribute.DistributeClient
import com.huawei.fastapp.distribute.bean.QueryInfo
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.distribute.service.BackDistributeDataCache
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.QAEnvironment
import com.huawei.quickapp.framework.creator.NamedThreadFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class RealRpkLoadTask4 {
    /**
     * Built with this instance, so listeners registered later can route informs back through
     * request.loaderTask.
     */
    val taskContext = LoadRequest(this)
    var appInfo: AppInfo2? = null

    /** The install state the loader activity keeps on this helper (it hands the value back unchanged). */
    var state: Int = 0

    /**
     * One worker and an unbounded queue, so RpkLoadTasks run one at a time in submission order.
     */
    val executor: ExecutorService =
        ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue(), NamedThreadFactory("RpkLoader", "Loader"), ThreadPoolExecutor.CallerRunsPolicy())

    fun reopenRequest(reopen: Boolean) {
        taskContext.setResetRequest(reopen)
    }

    /**
     * The splash ad starts only for a request that is not preloaded and has a non-empty slot id,
     * and not when nonAdapter is 3. The query's icon, name, slot and version are copied onto
     * rpkInfo first, so the splash loader sees the remote values.
     */
    fun showSplashAd(request: LoadRequest, queryInfo: QueryInfo) {
        val rpkInfo = request.rpkInfo
        if (rpkInfo == null) {
            return
        }
        val adSlotId = queryInfo.splashAdSlotId
        if (!request.preloaded && !TextUtils.isEmpty(adSlotId)) {
            if (queryInfo.nonAdapter == 3) {
                return
            }
            FastLogUtils.iF(TAG, "show splashAd after remote request")
            rpkInfo.iconUrl = queryInfo.icon
            rpkInfo.rpkName = queryInfo.appName
            rpkInfo.splashAdSlotId = adSlotId
            rpkInfo.versionName = queryInfo.versionName
            SplashAdLoader().startLoadSplashAd(request.context, rpkInfo, false)
        }
    }

    /**
     * The same id is sent as both request id and package name, as a foreground, non-update
     * download that carries the current status bits and the caller's process name.
     */
    private fun downloadRpk(context: Context, rpkInfo: LoaderInfo, requestId: String?) {
        val requestBuilder = RpkDownloadRequest.Builder()
            .withRequestId(requestId)
            .withPackageName(requestId)
            .withPageUri(rpkInfo.pageUri)
            .withUpdate(false)
            .withBackground(false)
            .withRpkStatus(rpkInfo.rpkStatus)
            .withCallerProcess(PackageNameUtil.getCurrentProcessName(context))
        DistributeClient.instance.startRemoteDownload(requestBuilder.build())
    }

    fun openAppInfo(context: Context?, appInfo: AppInfo2?) {
        if (appInfo == null) {
            return
        }
        RpkInstallStore.updateTemplateRpkNames(context, appInfo)
    }

    /**
     * Returns true on full success, on updateStatusCode 1, when rpkInfo is null, or when the task
     * has finished and bit 8 is clear. For example, a finished task with status 9 returns false,
     * so the listener stays registered.
     */
    private fun canRemoveListener(rpkInfo: LoaderInfo?, rpkShareData: RpkShareData): Boolean {
        if (rpkShareData.isAllSuccess) {
            return true
        }
        if (rpkShareData.updateStatusCode == 1) {
            return true
        }
        if (rpkInfo == null) {
            return true
        }
        val bool = rpkShareData.isTaskFinished && (rpkInfo.rpkStatus and 8) == 0
        return bool
    }

    private fun prepareRpkUpdate(rpkShareData: RpkShareData) {
        if (!rpkShareData.hasSubPackageName()) {
            return
        }
        if (rpkShareData.code != 0) {
            return
        }
        taskContext.notifySubpackageReady(rpkShareData.subPackageName)
    }

    /**
     * A null or empty id returns 0 without a database lookup. Otherwise the installed record is
     * read and passed to getInstallFlags. When bit 2 is set in the result, that record's
     * certificate, signature, cache path and display fields are copied into rpkInfo.
     */
    private fun getRpkStatus(context: Context, requestId: String?, rpkInfo: LoaderInfo): Int {
        if (requestId == null || requestId.isEmpty()) {
            return 0
        }
        val lrd = FastAppDBManager.getInstance(context).getInstalledAppByPkg(requestId)
        val rpkStatus =
            PackageUpdateChecker.getInstallFlags(
                context, requestId, rpkInfo.isReopen, false,
                lrd
            )
        FastLogUtils.iF(TAG, "get rpk status:$rpkStatus")
        if ((rpkStatus and 2) != 0) {
            rpkInfo.localRpkInfo = LoaderInfo.LoaderInfoLocal()
            rpkInfo.localRpkInfo.cachePath = lrd.loadCachePath
            rpkInfo.localRpkInfo.certificate = lrd.certificateHash
            rpkInfo.localRpkInfo.certificateValidityTime = lrd.certificateValidityTime
            rpkInfo.localRpkInfo.firstType = lrd.certificateValidityIsFirst
            rpkInfo.localRpkInfo.signature = lrd.signatureHash
            val isGame = lrd.serviceType
            rpkInfo.isGame = isGame
            rpkInfo.tagIdL2 = lrd.tagIdL2
            rpkInfo.tagIdL3 = lrd.tagIdL3
            rpkInfo.splashAdSlotId = lrd.splashAdSlotId
            rpkInfo.versionName = lrd.versionName
            rpkInfo.rpkName = lrd.name
            rpkInfo.iconUrl = lrd.iconUrl
        }
        return rpkStatus
    }

    /**
     * Update informs are ignored. Code 0 marks the subpackage downloaded, notifies readiness and
     * runs install handling; any other code goes to update handling. A finished task marks the
     * request ready whatever the code.
     */
    fun handleRpkInform(rpkShareData: RpkShareData) {
        FastLogUtils.iF(TAG, "open&load Receive rpk inform data:" + rpkShareData)
        if (rpkShareData.isUpdate) return
        val code = rpkShareData.code
        if (code == 0) {
            SubpackageManager2.instance.onSubpackageDownloaded(rpkShareData.subPackageName)
            prepareRpkUpdate(rpkShareData)
            handleInstallInform(rpkShareData)
        } else {
            handleUpdateInform(rpkShareData)
        }
        if (rpkShareData.isTaskFinished) {
            taskContext.markReady()
        }
    }

    /**
     * True when any of bits 1, 8 or 0x10 is set. For example, 0x11 gives true, while 2 or 0 gives
     * false.
     */
    private fun isLoadingStatus(rpkStatus: Int): Boolean {
        if ((rpkStatus and 1) != 0) {
            return true
        }
        if ((rpkStatus and 8) != 0) {
            return true
        }
        return (rpkStatus and 0x10) != 0
    }

    /**
     * XOR flips only bit 8, so status 9 becomes 1 and 1 becomes 9, before another load is queued.
     * Nothing happens when the request has no rpkInfo.
     */
    private fun toggleLoadFlag() {
        val rpkInfo = taskContext.rpkInfo?:return
        rpkInfo.rpkStatus = rpkInfo.rpkStatus xor 8
        executeLoad()
    }

    /**
     * Sets the status to exactly 1, clearing every other bit, then queues a load.
     */
    private fun retryLoad() {
        val rpkInfo = taskContext.rpkInfo?:return
        rpkInfo.rpkStatus = 1
        executeLoad()
    }

    /**
     * Passes the remote icon and name to the listener, keeps the query on the request, and
     * refreshes the game flag and the process-wide tag ids.
     */
    fun onQueryInfoReceived(queryInfo: QueryInfo) {
        FastLogUtils.iF(TAG, "get query info from remote.")
        val listener = taskContext.rpkPackage
        if (null != listener) {
            listener.onAppBasicInfo(queryInfo.icon, queryInfo.appName)
        }
        taskContext.queryInfo = queryInfo
        FastLogUtils.iF(TAG, "refresh isGame: " + queryInfo.isGame)
        val rpkInfo = taskContext.rpkInfo
        if (rpkInfo != null) {
            rpkInfo.isGame = queryInfo.isGame
        }
        QuickAppInfo2.getInstance().tagIdL2 = queryInfo.tagIdL2
        QuickAppInfo2.getInstance().tagIdL3 = queryInfo.tagIdL3
    }

    /**
     * Acts only on informs for the base subpackage or with no subpackage name. It converts the
     * code with toOuterCode for onLoadFailed, then ends the RpkDownload timer that startLoad
     * begins.
     */
    private fun handleUpdateInform(rpkShareData: RpkShareData) {
        val isFalcon = rpkShareData.isBaseSubPackage() || rpkShareData.isSubPackageNameEmpty()
        if (isFalcon) {
            val code = RpkLoadTask.toOuterCode(rpkShareData.code)
            val listener = taskContext.rpkPackage
            if (listener != null) {
                listener.onLoadFailed(rpkShareData.packageName, code)
            }
            StartupTimer.getTimer("RpkDownload").end()
            StartupTimer.reportRemoteCost(rpkShareData)
            StartupTimer.recordLocalProfile(rpkShareData)
        }
    }

    /**
     * Acts under the same guard as handleUpdateInform. When updateStatusCode is not 1, it keeps
     * the share data and retries with status 1; when it is 1, it flips bit 8 instead.
     */
    private fun handleInstallInform(rpkShareData: RpkShareData) {
        val isFalcon = rpkShareData.isSubPackageNameEmpty() || rpkShareData.isBaseSubPackage()
        if (!isFalcon) {
            return
        }
        rpkShareData.updateProfile()
        val timer = StartupTimer.getTimer("RpkDownload")
        timer.end()
        StartupTimer.reportRemoteCost(rpkShareData)
        StartupTimer.recordLocalProfile(rpkShareData)
        AppOperationReporter.instance.launchType = "0"
        if (rpkShareData.updateStatusCode != 1) {
            taskContext.shareData = rpkShareData
            retryLoad()
        } else {
            toggleLoadFlag()
        }
    }

    /**
     * Any nonzero status needs a load now. A zero status does only in the apk loader when there is
     * a uri but no package name; in every other case loadRpk first refreshes the status in the
     * background.
     */
    private fun isLoadRequired(rpkInfo: LoaderInfo): Boolean {
        FastLogUtils.iF(TAG, "current rpk status:" + rpkInfo.rpkStatus)
        if (rpkInfo.rpkStatus != 0) {
            return true
        }
        return QAEnvironment.isApkLoader() && rpkInfo.packageName == null && rpkInfo.getUri() != null
    }

    /** The loader activity's form: its LoadCallback hears the load's steps through PageLifecycleRpkListener. */
    fun loadRpk(context: Context, rpkInfo: LoaderInfo, callback: PageLifecycleCallback) {
        // Wraps the page callback so the listener-based form below does the work.
        loadRpk(context, rpkInfo, PageLifecycleRpkListener(callback))
    }

    /**
     * Clears the shared request before filling it, so state from an earlier load does not leak
     * into this one.
     */
    fun loadRpk(context: Context, rpkInfo: LoaderInfo, rpkPackage: RpkLoadListener) {
        taskContext.reset()
        taskContext.context = context
        taskContext.rpkInfo = rpkInfo
        taskContext.rpkPackage = rpkPackage
        // This replaces the raw listener, so task callbacks go through the wrapper. startLoad
        // still calls onStart on the raw listener.
        taskContext.rpkPackage = ForwardingLoaderListener(rpkPackage)
        // In the apk loader, modes 1, 2 and 4 force status 1. isLoadRequired then returns true,
        // and startLoad runs on the calling thread.
        if (QAEnvironment.isApkLoader()) {
            if (rpkInfo.getMode() == 2 || rpkInfo.getMode() == 1 || rpkInfo.getMode() == 4) {
                rpkInfo.rpkStatus = 1
            }
        }
        // registerShareListener is called first, but it registers only while the status shows
        // loading. A loading status just starts the RpkDownload timer and waits for informs; any
        // other status queues the load directly.
        val startLoad = Runnable {
            registerShareListener(taskContext)
            rpkInfo.appendOpenStatus(5)
            FastLogUtils.iF(TAG, "show loading...")
            rpkPackage.onStart()
            if (!isLoadingStatus(rpkInfo.rpkStatus)) {
                rpkInfo.appendOpenStatus(6)
                executeLoad()
            } else {
                rpkInfo.appendOpenStatus(7)
                StartupTimer.getTimer("RpkDownload").begin()
                AppOperationReporter.instance.launchType = "0"
            }
        }
        // Reads the status from the database before startLoad, so the loading check sees the
        // installed state and not the initial zero.
        val beforeLoad = Runnable {
            refreshLoadStatus(taskContext, rpkInfo)
            startLoad.run()
        }
        if (!isLoadRequired(rpkInfo)) {
            ExecutorHolder.getExecutor().execute(beforeLoad)
        } else {
            startLoad.run()
        }
    }

    /**
     * The context must already be set, because the !! throws otherwise. A status of exactly 1
     * after the refresh starts a remote download keyed by the package name.
     */
    private fun refreshLoadStatus(request: LoadRequest, rpkInfo: LoaderInfo) {
        val context = request.context!!
        rpkInfo.rpkStatus = getRpkStatus(context, rpkInfo.packageName, rpkInfo)
        request.updateReadyFromStatus(rpkInfo.rpkStatus)
        FastLogUtils.iF(TAG, "re get rpk status:" + rpkInfo.rpkStatus)
        if (rpkInfo.rpkStatus == 1) {
           downloadRpk(context, rpkInfo, rpkInfo.packageName)
        }
    }

    fun registerShareListener(request: LoadRequest) {
        val rpkInfo = request.rpkInfo
        // Registration needs a non-empty reserved id and a loading status; otherwise it returns
        // without a listener.
        if (rpkInfo == null || TextUtils.isEmpty(rpkInfo.reserved)) {
            FastLogUtils.iF(TAG, "cannot start register for request id is empty.")
            return
        }
        if (!isLoadingStatus(rpkInfo.rpkStatus)) {
            FastLogUtils.iF(TAG, "rpk:" + rpkInfo.reserved + " is exists, not need to register listener.")
            return
        }
        FastLogUtils.iF(TAG, "add rpk share data listener now, request:" + rpkInfo.reserved)
        val activity = request.context as? BaseLoaderActivity
        // Declared before assignment so the anonymous callback can pass its own listener to
        // postUnregisterListener.
        var listener: TransferDataListenerImpl? = null
        listener =
            TransferDataListenerImpl(object : RpkDistributeListener {
                override fun onQueryInfo(queryInfo: QueryInfo) {
                    // When the context is not a BaseLoaderActivity, activity is null and query
                    // info is always processed.
                    if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                        FastLogUtils.iF(TAG, "do not process query info for activity is destroyed.")
                        return
                    }
                    this@RealRpkLoadTask4.onQueryInfoReceived(queryInfo)
                    showSplashAd(request, queryInfo)
                }

                override fun onShareDataUpdate(result: RpkShareData) {
                    FastLogUtils.iF(TAG, "open&load inform")
                    if (result.isUpdate) {
                        FastLogUtils.iF(TAG, "do not deal with the update action when loading.")
                        return
                    }
                    val rpkSwitch = WhitelistUtils.isFeatureSwitchOn()
                    FastLogUtils.iF(TAG, "get feature_switch status: $rpkSwitch")
                    // Only when the feature switch is off, and only for base or unnamed informs,
                    // does a finishing or destroyed activity unregister the listener and reset the
                    // request, dropping this inform.
                    if (!rpkSwitch && (result.isSubPackageNameEmpty() || result.isBaseSubPackage())) {
                        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                            FastLogUtils.iF(TAG, "do not process inform message for activity is destroyed.")
                            DistributeClient.instance.postUnregisterListener(listener!!)
                            request.reset()
                            return
                        }
                    }
                    // Unregistering here still lets this result be handled below.
                    if (canRemoveListener(rpkInfo, result)) {
                        FastLogUtils.iF(TAG, "can remove listener return true.")
                        DistributeClient.instance.postUnregisterListener(listener!!)
                    }
                    QuickAppInfo2.getInstance().openType = "remote"
                    request.loaderTask.handleRpkInform(result)
                }
            })
        FastLogUtils.iF(TAG, "open&load loaderInfo.isBindFail: " + rpkInfo.isBindFail)
        // After a bind failure, the listener is registered with BackDistributeDataCache too, under
        // the same id; it is always registered with DistributeClient.
        if (rpkInfo.isBindFail) {
            BackDistributeDataCache.getInstance().registerListener(rpkInfo.reserved, listener)
        }
        DistributeClient.instance.registerListener(rpkInfo.reserved, listener)
    }

    /**
     * Null arguments are ignored. Status 1 and isLoadCache false are set before the context check,
     * so a failed reload with code 20 still leaves them changed.
     */
    fun reloadRpk(rpkInfo: LoaderInfo?, loaderEventListener: RpkLoadListener?) {
        if (rpkInfo == null || loaderEventListener == null) {
            return
        }
        rpkInfo.isLoadCache = false
        rpkInfo.rpkStatus = 1
        // The context is read before reset and put back afterwards, with the new rpkInfo and
        // listener. This listener is stored without ForwardingLoaderListener.
        val context = taskContext.context
        if (context == null) {
            FastLogUtils.iF(TAG, "request.context is empty, cannot start reload.")
            loaderEventListener.onLoadFailed(rpkInfo.packageName, 20)
            return
        }
        taskContext.reset()
        loaderEventListener.onStart()
        val requestBuilder =
            RpkDownloadRequest.Builder()
                .withRequestId(rpkInfo.packageName)
                .withPackageName(rpkInfo.packageName)
                .withRpkStatus(rpkInfo.rpkStatus)
        DistributeClient.instance.startRemoteDownload(requestBuilder.build())
        taskContext.context = context
        taskContext.rpkInfo = rpkInfo
        taskContext.rpkPackage = loaderEventListener
        executeLoad()
    }

    /**
     * Only this method is synchronized on the instance; the other paths that reset the request are
     * not.
     */
    @Synchronized
    fun resetLoadTasks() {
        FastLogUtils.iF(TAG, "reset loading tasks.")
        taskContext.reset()
    }

    /**
     * With subReady set, the name is cleared and the task queued without a new latch or timer.
     * Otherwise readiness comes from the status bits, a fresh one-count latch is made, cancelled
     * is cleared, and the RpkLoad timer starts after submission.
     */
    private fun executeLoad() {
        FastLogUtils.iF(TAG, "open&load Receive on rpk load event")
        if (taskContext.subReady) {
            taskContext.rpkName = ""
            val rpkLoadTask = RpkLoadTask(taskContext)
            executor.execute(rpkLoadTask)
            return
        }
        // The request must hold rpkInfo on this path.
        val rpkStatus = taskContext.rpkInfo!!.rpkStatus
        taskContext.updateReadyFromStatus(rpkStatus)
        taskContext.readyLatch = CountDownLatch(1)
        taskContext.cancelled = false
        val rpkLoadTask = RpkLoadTask(taskContext)
        executor.execute(rpkLoadTask)
        StartupTimer.getTimer("RpkLoad").begin()
    }

    /**
     * appInfo is stored on the current rpkInfo when there is one, and the callback on the request,
     * before template names are updated.
     */
    fun bindAppInfo(
        context: Context?,
        appInfo: AppInfo2,
        callback: RpkLoadTask.AppInfoCallback?
    ) {
        val rpkInfo = taskContext.rpkInfo
        if (rpkInfo != null) {
            rpkInfo.appInfo = appInfo
        }
        taskContext.callback = callback
        openAppInfo(context, appInfo)
    }

    /**
     * Forwards every callback. onPageInfoLoaded and onLoadFailed also end the RpkLoad timer, and a load
     * failure is turned into onError with a described reason.
     */
    inner class ForwardingLoaderListener(val delegate: RpkLoadListener) :
        RpkLoadListener {
        override fun onAppInfoLoaded(appInfo: AppInfo2?) {
            delegate.onAppInfoLoaded(appInfo)
        }

        /**
         * The timer ends before the delegate runs, so the time the delegate spends is not counted.
         */
        override fun onPageInfoLoaded(pageInfo: PageInfo?, appInfo: AppInfo2?) {
            StartupTimer.getTimer("RpkLoad").end()
            delegate.onPageInfoLoaded(pageInfo, appInfo)
        }

        override fun onFinish() {
            delegate.onFinish()
        }

        override fun onCertificateInfo(certificate: String?, signature: String?) {
            delegate.onCertificateInfo(certificate, signature)
        }

        override fun onAppBasicInfo(iconUrl: String?, rpkName: String?) {
            delegate.onAppBasicInfo(iconUrl, rpkName)
        }

        override fun onStart() {
            delegate.onStart()
        }

        /**
         * The delegate's onLoadFailed is never called from here; it receives onError with the code
         * and its message.
         */
        override fun onLoadFailed(packageName: String?, errorCode: Int) {
            StartupTimer.getTimer("RpkLoad").end()
            val reason = RpkLoadTask.getMessage(errorCode)
            FastLogUtils.eF(TAG, "Receive loadFailure event code:$errorCode reason:$reason")
            delegate.onError(errorCode, packageName, reason)
        }

        override fun onDisplayInfo(display: PageConfig3?, appType: String?) {
            delegate.onDisplayInfo(display, appType)
        }

        override fun onError(errorCode: Int, params: Any?, errorMsg: String?) {
            delegate.onError(errorCode, params, errorMsg)
        }
    }

    companion object {
        const val TAG: String = "RealRpkLoadTask"
        @JvmField
        val LOAD_CODE: Int = 1060
    }
}
