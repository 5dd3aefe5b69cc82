/*
 * Runs an Android bound service that takes rpk download requests from other processes over AIDL,
 * turns them into query and download tasks on TaskDispatcher2, and passes results on through
 * DistributeDataCache. startDownload checks a request under lock. handleDownloadRequest then picks
 * one of three routes: a direct full download in apk-loader mode, the foreground flow (cached
 * query, data already in the request, or a QueryTask), or the background query flow. Query results
 * return through downloadCallback.onTaskSuccess to handleResponse, which keeps the local version,
 * reports failure, or dispatches full-package or subpackage tasks. Foreground task groups in
 * requestTasks block repeated requests until onTaskFinished clears them, while client registration
 * and death handling run on the "Distribute-Service" handler thread.
 */
package com.huawei.fastapp.distribute.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.huawei.fastapp.AppContext
import com.huawei.fastapp.AppInfo5
import com.huawei.fastapp.BaseTask
import com.huawei.fastapp.ConfigConstants
import com.huawei.fastapp.DistributeHost
import com.huawei.fastapp.DistributeProfileRecord
import com.huawei.fastapp.DownloadCallback2
import com.huawei.fastapp.IDistributeService
import com.huawei.fastapp.IntentUtils
import com.huawei.fastapp.LauncherConstants
import com.huawei.fastapp.LoadSubPackageBinder
import com.huawei.fastapp.MaintainDataReporter
import com.huawei.fastapp.PackageBackupManager
import com.huawei.fastapp.ProcessPreloader
import com.huawei.fastapp.ProcessUtils
import com.huawei.fastapp.QueryTask
import com.huawei.fastapp.RealDownloadTask
import com.huawei.fastapp.RemoteUpdateService
import com.huawei.fastapp.RpkUtils
import com.huawei.fastapp.RpkType
import com.huawei.fastapp.ShareInfoBean
import com.huawei.fastapp.SubpackageDbManager
import com.huawei.fastapp.SubpackageManager
import com.huawei.fastapp.TaskDispatcher2
import com.huawei.fastapp.TaskResult
import com.huawei.fastapp.app.storage.database.BaseRoomDatabase
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.distribute.bean.SubpackageInfo
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.QAEnvironment
import java.io.PrintWriter
import java.io.StringWriter
import java.util.LinkedList
import java.util.Locale

class DistributeService : Service(), DistributeHost {
    /**
     * Registered client processes. Entries are added in registerClient and removed in
     * onClientExit, and both are reached only through runOnDistributeThread, so the list changes
     * on the handler thread.
     */
    private var clients: MutableList<ClientConnection> = ArrayList<ClientConnection>()
    /**
     * Task groups keyed by requestId. As long as a key is present, startDownload rejects another
     * foreground request with the same id.
     */
    private val requestTasks: HashMap<String, TaskGroup> = HashMap<String, TaskGroup>()
    /**
     * Zero-length array used only as the monitor that guards requestTasks.
     */
    private val lock = ByteArray(0)
    /**
     * Shared TaskResult handed to every task. chooseLocalVersion, reportFailure and
     * checkLocalVersion also call it directly to publish results without running a task.
     */
    private val downloadCallback = object : TaskResult {
        // handleResponse runs before the preview result is cached, so any follow-up download tasks
        // are dispatched first. requestId is non-null here because startDownload fills it from
        // packageName.
        override fun onTaskSuccess(context: Context, request: RpkDownloadRequest, responseBean: ShareInfoBean?) {
            DistributeProfileRecord.instance.onQueryEnd(request.packageName)
            handleResponse(request, responseBean)
            DistributeDataCache.instance.savePreviewResult(request.requestId!!, responseBean)
        }

        // A null result is dropped. Any other result is stored in DistributeDataCache under
        // requestId.
        override fun onInstallResult(requestId: String, data: RpkShareData?) {
            data ?: return
            DistributeDataCache.instance.saveInstallResult(requestId, data)
        }

        // With allFinish the whole group goes. Otherwise only this task is removed, and the group
        // is dropped once hasActiveTasks is false, meaning it is empty or older than 60 s.
        override fun onTaskFinished(task: BaseTask, requestId: String?, allFinish: Boolean) {
            FastLogUtils.iF("DistributeService", "task $task finished, requestId:$requestId")
            synchronized(lock) {
                if (allFinish) {
                    this@DistributeService.requestTasks.remove(requestId)
                } else if (this@DistributeService.requestTasks.containsKey(requestId)) {
                    val taskGroup = this@DistributeService.requestTasks[requestId]!!
                    taskGroup.removeTask(task)
                    if (!taskGroup.hasActiveTasks()) {
                        this@DistributeService.requestTasks.remove(requestId)
                    }
                }
            }
        }
    }
    /**
     * The handler thread is started while the service is constructed and stopped in onDestroy.
     * Runnables are queued with post; any other message reaches onMessage.
     */
    private val handler: Handler = run {
        val thread = HandlerThread("Distribute-Service")
        thread.start()
        Handler(thread.looper, this::onMessage)
    }
    /**
     * Handed out by getServiceBinder for binder code 2.
     */
    private var processor: RemoteUpdateService? = LoadSubPackageBinder()

    /**
     * Tasks belonging to one requestId, with a creation time taken from elapsedRealtime so that
     * changes to the wall clock do not shift it.
     */
    class TaskGroup {
        internal var createTime = SystemClock.elapsedRealtime()
        internal var tasks: MutableList<BaseTask> = ArrayList<BaseTask>()
        fun addTasks(tasks: List<BaseTask>): Boolean {
            return this.tasks.addAll(tasks)
        }

        fun hasActiveTasks(): Boolean {
            // Example: a group created at 10 000 ms and checked at 75 000 ms is 65 000 ms old, so
            // it is inactive even with tasks left. addTasks never resets createTime, so tasks
            // added later keep the original deadline.
            return SystemClock.elapsedRealtime() - createTime <= 60000L && tasks.isNotEmpty()
        }

        fun removeTask(task: BaseTask): Boolean {
            return tasks.remove(task)
        }
    }

    /**
     * Background requests are never tracked, so they never block a later request. An existing
     * group is reused, so repeated calls for one request add their tasks to the same group.
     */
    private fun registerTasks(request: RpkDownloadRequest, task: List<BaseTask>) {
        if (!request.isForeground()) {
            return
        }
        synchronized(lock) {
            val group = requestTasks[request.requestId] ?: TaskGroup()
            group.addTasks(task)
            requestTasks.put(request.requestId!!, group)
        }
    }

    /**
     * Publishes a finished, all-successful result with update status 1 and code 0 instead of
     * downloading. handleResponse uses it when a query fails but the request is retryable.
     */
    private fun chooseLocalVersion(request: RpkDownloadRequest) {
        FastLogUtils.iF("DistributeService", "choose local version of package:" + request.packageName)
        val result = RpkShareData()
        result.packageName = request.packageName
        result.updateStatusCode = 1
        result.code = 0
        result.isAllSuccess = true
        result.isTaskFinished = true
        downloadCallback.onInstallResult(request.requestId!!, result)
    }

    /**
     * Registering before submitting lets onTaskFinished find the group even if the task finishes
     * immediately; the other order could leave a stale group that blocks repeats.
     */
    private fun dispatchFullPackageTask(request: RpkDownloadRequest) {
        FastLogUtils.iF("DistributeService", "open&load start dispatch full package task:" + request.packageName)
        val progress = AppInfo5(0, 1)
        val task = RealDownloadTask(applicationContext, downloadCallback, request, null, progress)
        registerTasks(request, mutableListOf<BaseTask>(task))
        TaskDispatcher2.instance.submitTask(task)
    }

    /**
     * Only the foreground branch persists the subpackage list, skips subpackages that are already
     * present, and tracks its tasks in requestTasks.
     */
    private fun dispatchSubpackageTasks(request: RpkDownloadRequest, isGame: Boolean = false) {
        FastLogUtils.iF("DistributeService", "open&load start dispatch subpackage package task:" + request.packageName + " with subpackage size:" + request.subpackages?.size)
        // Nothing is dispatched without a subpackage list or a package name;
        // preProcessSubpackageDb relies on both being non-null.
        val subpackages = request.subpackages ?: return
        request.packageName ?: return

        if (request.isForeground()) {
            preProcessSubpackageDb(request)
            val downSubs = querySubpackages(request)
            // A null or empty result means every subpackage is already present.
            if (downSubs.isNullOrEmpty()) {
                FastLogUtils.iF("DistributeService", "get download size is empty, all package done.")
                return
            }
            // Progress starts at the number already present. Example: 5 subpackages with 2 still
            // to download gives AppInfo5(3, 5).
            val p = AppInfo5(subpackages.size - downSubs.size, subpackages.size)
            val task = LinkedList<BaseTask>()
            val route = request.pageUri
            // When no page route is given, the page search is switched off from the start.
            // Otherwise only the first subpackage that contains the page is raised to urgent.
            var hasPage = route.isNullOrEmpty()
            for (item in downSubs) {
                if (shouldSkipSubpackage(request, item.name, isGame)) {
                    "sp game package:${item.name}"
                    continue
                }
                val t = RealDownloadTask(applicationContext, downloadCallback, request, item, p)
                t.setPriority(BaseTask.PRIORITY_LOW)

                if (request.isForeground()) {
                    // "base" is always urgent in the foreground; the others are normal unless they
                    // hold the requested page.
                    if ("base" == item.name) {
                        t.setPriority(BaseTask.PRIORITY_URGENT)
                    } else {
                        t.setPriority(BaseTask.PRIORITY_NORMAL)
                    }
                }

                if (!hasPage) {
                    hasPage = containsPage(request.pageUri, item)
                    if (hasPage) {
                        t.setPriority(BaseTask.PRIORITY_URGENT)
                    }
                }
                task.add(t)
            }
            registerTasks(request, task)
            TaskDispatcher2.instance.postTasks(task)
            return
        }

        // Background route: every subpackage gets low priority and its own AppInfo5(0, size). No
        // database work is done and the tasks are not registered.
        val task = LinkedList<BaseTask>()
        for (item in subpackages) {
            val p = AppInfo5(0, subpackages.size)
            val t = RealDownloadTask(applicationContext, downloadCallback, request, item, p)
            t.setPriority(BaseTask.PRIORITY_LOW)
            task.add(t)
        }
        TaskDispatcher2.instance.postTasks(task)
    }

    /**
     * Does nothing unless needsDownload. Steps run in order: a cached query result skips the
     * network query, a request that already carries a hash is dispatched directly, and otherwise a
     * tracked QueryTask is submitted.
     */
    private fun executeNormalTask(request: RpkDownloadRequest) {
        FastLogUtils.iF("DistributeService", "open&load execute normal task with rpk status:" + request.rpkStatus)
        if (request.needsDownload()) {
            val queryLocalResult = DistributeDataCache.instance.getQueryInfo(request.requestId!!)
            if (queryLocalResult != null) {
                FastLogUtils.iF("DistributeService", "open&load start execute task with local query task.")
                handleResponse(request, queryLocalResult)
                return
            }
            if (tryOriginRequest(request)) {
                FastLogUtils.iF("DistributeService", "open&load start execute task with origin request")
                return
            }
            val task = QueryTask(applicationContext, downloadCallback, request)
            registerTasks(request, mutableListOf<BaseTask>(task))
            TaskDispatcher2.instance.submitTask(task)
            FastLogUtils.iF("DistributeService", "open&load start execute task with query task request")
        }
    }

    /**
     * Background counterpart: no cached-result lookup, and the QueryTask is not registered, so it
     * never blocks repeated requests.
     */
    private fun executeQueryTask(request: RpkDownloadRequest) {
        if (tryOriginRequest(request)) {
            return
        }
        val queryTask = QueryTask(applicationContext, downloadCallback, request)
        TaskDispatcher2.instance.submitTask(queryTask)
    }

    /**
     * Matches the process name against LAUNCHER_PACKAGE + i for i from 0 to the configured maximum
     * minus one. Example: with a maximum of 3, LAUNCHER_PACKAGE + "2" gives 2, and a name that
     * does not match gives -1.
     */
    private fun getAppIndex(processName: String): Int {
        val maxAppNum = AppContext.getInstance().getConfig().getMaxProcessNum()
        "getAppIndex maxAppNum:  $maxAppNum"
        val appArray = arrayOfNulls<String>(maxAppNum)
        for (i in 0 until maxAppNum) {
            appArray[i] = LauncherConstants.LAUNCHER_PACKAGE + i
        }
        var appIndex = -1
        for (i in 0 until maxAppNum) {
            if (appArray[i] == processName) {
                appIndex = i
                break
            }
        }
        "appIndex is $appIndex"
        return appIndex
    }

    private fun querySubpackages(request: RpkDownloadRequest): List<SubpackageInfo>? {
        val subpackageManager = SubpackageManager.instance
        return subpackageManager.getDownloadSubpackages(applicationContext, request)
    }

    /**
     * Exact match only, whereas launcher processes are matched by prefix.
     */
    private fun isH5Process(processName: String): Boolean {
        return ConfigConstants.EngineKeys.H5_PATH == processName
    }

    private fun isLauncherProcess(processName: String): Boolean {
        // The H5 path is excluded first, so an H5 name that also starts with the launcher prefix
        // is still not treated as a launcher.
        return ConfigConstants.EngineKeys.H5_PATH != processName
                && processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)
    }

    /**
     * Each bind returns a new stub, and all stubs share this service's state.
     */
    override fun onBind(intent: Intent): IBinder? {
        return (object : IDistributeService.Stub() {
            // A request needs either requestId or packageName; packageName serves as the id when
            // requestId is missing.
            override fun startDownload(request: RpkDownloadRequest) {
                FastLogUtils.iF("DistributeService", "open&load service receive")
                try {
                    if (request.requestId == null && request.packageName == null) {
                        return
                    }
                    if (request.requestId == null) {
                        request.requestId = request.packageName
                    }
                    // The duplicate check and the dispatch run in one synchronized block, so two
                    // concurrent foreground requests with the same id cannot both pass.
                    // registerTasks re-enters the same monitor on this thread, which JVM monitors
                    // allow.
                    synchronized(lock) {
                        if (request.isForeground() && requestTasks.containsKey(request.requestId)) {
                            FastLogUtils.iF("DistributeService", "current front task is running. discard the current download request of " + request.requestId + ".")
                            MaintainDataReporter.getInstance().reportCustomEvent(applicationContext, "repeated download", request.requestId)
                            return
                        }
                        // Cached data for this id is cleared before the new request is handled.
                        DistributeDataCache.instance.removeData(request.requestId)
                        handleDownloadRequest(request)
                    }
                } catch (e: Exception) {
                    val sw = StringWriter()
                    e.printStackTrace(PrintWriter(sw))
                    FastLogUtils.eF("DistributeService", "startRemoteDownload throw exception: " + e.message)
                    MaintainDataReporter.getInstance().reportCustomEvent(applicationContext, "DistributeServiceException", sw.toString())
                }
            }

            // Only unregisters the listener for id; requestTasks and submitted tasks are left as
            // they are.
            override fun cancelDownload(id: String) {
                DistributeDataCache.instance.unregisterListener(id)
            }

            override fun registerCallback(id: String, requestId: String, cb: DownloadCallback2) {
                DistributeDataCache.instance.registerListener(id, requestId, cb)
            }

            // Registration is handed to the distribute thread, where clients is changed.
            override fun registerBinder(pid: Int, binder: IBinder) {
                postRegisterClient(pid, binder)
            }

            override fun getServiceBinder(binderCode: Int): IBinder? {
                return when (binderCode) {
                    2 -> processor as LoadSubPackageBinder
                    else -> return null
                }
            }

            // RuntimeExceptions are reported and then rethrown, so Binder still handles them as
            // usual.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                try {
                    return super.onTransact(code, data, reply, flags)
                } catch (exception: RuntimeException) {
                    MaintainDataReporter.getInstance().reportAidlException(AppContext.getInstance().getApplication(), exception)
                    throw exception
                }
            }
        }).asBinder()
    }

    /**
     * Example: a game that is neither an update nor a background request downloads only "base" at
     * first; updates and background requests get every subpackage.
     */
    private fun shouldSkipSubpackage(request: RpkDownloadRequest, subPackageName: String?, isGame: Boolean): Boolean {
        if (!request.isUpdate && !request.isBackground && isGame && subPackageName != "base") {
            return true
        }
        return false
    }

    /**
     * pid 0 is never registered but still reaches the preload check. Duplicate pids are not added
     * again. linkToDeath runs before the add, so a failed link leaves the client unregistered.
     */
    private fun registerClient(pid: Int, binder: IBinder) {
        var processName = ProcessUtils.getProcessNameByPid(applicationContext, pid)
        if (pid != 0) {
            var exist = false
            for (i in 0 until clients.size) {
                if (clients.get(i).pid == pid) {
                    exist = true
                }
            }
            if (!exist) {
                processName = ProcessUtils.getProcessNameByPid(applicationContext, pid)
                val clientConnection = ClientConnection(pid, binder, processName)
                try {
                    binder.linkToDeath(clientConnection, 0)
                    clients.add(clientConnection)
                } catch (dre: RemoteException) {
                    Log.e("DistributeService", "onActivityConnected linkToDeath error: " + dre.message)
                }
                "DistributeService:registerClient: processName:$processName | binder:$binder"
            }
        }
        // The current clients list is passed to the preloader when a launcher process connects.
        if (isLauncherProcess(processName)) {
            ProcessPreloader.instance.preloadDummyAppProcess(applicationContext, clients)
        }
    }

    private fun postRegisterClient(pid: Int, binder: IBinder) {
        runOnDistributeThread(Runnable { registerClient(pid, binder) })
    }

    /**
     * The package name format is checked only when the name is non-empty; a null or empty name
     * skips the check.
     */
    private fun handleDownloadRequest(request: RpkDownloadRequest) {
        FastLogUtils.iF("DistributeService", "Receive download request: request" + request)
        val pkgName = request.packageName
        if (pkgName != null && pkgName.isNotEmpty()) {
            if (!RpkUtils.isValidPackageName(request.packageName)) {
                FastLogUtils.eF("DistributeService", "cannot start download for package name format is not permit.")
                MaintainDataReporter.getInstance().reportCustomEvent(applicationContext, "packageNameEmpty", request.packageName)
                return
            }
        }
        // In apk-loader mode the query step is skipped and a single full download starts at once,
        // and it is tracked even for background requests.
        if (QAEnvironment.isApkLoader()) {
            val progress = AppInfo5(0, 1)
            val task = RealDownloadTask(applicationContext, downloadCallback, request, null, progress)
            TaskDispatcher2.instance.submitTask(task)
            synchronized(lock) {
                val group = requestTasks[request.requestId] ?: TaskGroup()
                group.addTasks(mutableListOf<BaseTask>(task))
                requestTasks[request.requestId!!] = group
            }
            return
        }
        if (request.isForeground()) {
            executeNormalTask(request)
        } else {
            executeQueryTask(request)
        }
    }

    /**
     * Uses the download data already in the request when it carries a hash: a subpackage list
     * leads to subpackage tasks (with the game rule off), and otherwise a url leads to a version
     * check and a full download. It returns false when no hash is present or neither is set, so
     * the caller falls back to a query.
     */
    private fun tryOriginRequest(request: RpkDownloadRequest): Boolean {
        if (request.hash != null) {
            if (request.subpackages != null) {
                dispatchSubpackageTasks(request)
                return true
            } else if (request.url != null) {
                if (!request.versionCode.isNullOrEmpty()) {
                    // A matching local version has already been published as ready, so no download
                    // is started.
                    if (checkLocalVersion(request.requestId!!, request.packageName!!, request.versionCode!!, request.isFlagged())) {
                        return true
                    }
                }
                dispatchFullPackageTask(request)
                return true
            }
        }
        return false
    }

    /**
     * Runs inline when already on the handler thread, which keeps order with queued work.
     * Otherwise the runnable is posted; after quitSafely, post returns false and the runnable is
     * dropped.
     */
    fun runOnDistributeThread(runnable: Runnable) {
        if (Looper.myLooper() == handler.looper) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    /**
     * Runs before querySubpackages. For rpkStatus 1 or 8 the package's storage hit records are
     * deleted first; the subpackage list and versionCode are then always saved to both stores.
     */
    private fun preProcessSubpackageDb(request: RpkDownloadRequest) {
        val hitDatabase = BaseRoomDatabase.getDatabase(applicationContext)
        val storageHitDao = hitDatabase.getStorageHitDao()
        FastLogUtils.iF("DistributeService", "preProcSubDBInfo rpkStatus: " + request.rpkStatus)
        if (request.rpkStatus == 1 || request.rpkStatus == 8) {
            if (storageHitDao != null) {
                storageHitDao.deleteByPackage(request.packageName!!)
            }
        }
        SubpackageDbManager.getInstance().updateSubpackages(request.packageName!!, request.subpackages!!)
        SubpackageManager.instance.saveSubpackages(applicationContext, request.packageName, request.versionCode, request.subpackages!!.toMutableList())
    }

    /**
     * Code 11 when there was no response and 10 when the response had a non-zero state; only the
     * no-response case marks the task finished.
     */
    private fun reportFailure(request: RpkDownloadRequest, responseBean: ShareInfoBean?) {
        FastLogUtils.iF("DistributeService", "return failure information of package:" + request.packageName)
        var code = 10
        if (responseBean == null) {
            code = 11
        }
        val result = RpkShareData()
        result.code = code
        result.packageName = request.packageName
        if (responseBean == null) {
            result.isTaskFinished = true
        }
        downloadCallback.onInstallResult(request.requestId!!, result)
    }

    /**
     * Flagged requests try the cached version first and fall back to the installed one; others use
     * the installed version. An empty local version means a download is needed.
     */
    private fun checkLocalVersion(requestId: String, packageName: String, versionCode: String, isRpkReady: Boolean): Boolean {
        val start = System.currentTimeMillis()
        var localVersion: String
        if (isRpkReady) {
            localVersion = PackageBackupManager.getCachedVersion(applicationContext, packageName)
            if (localVersion.isEmpty()) {
                FastLogUtils.eF("DistributeService", "get version from update file failed.")
                localVersion = PackageBackupManager.getInstalledVersion(applicationContext, packageName)
            }
        } else {
            localVersion = PackageBackupManager.getInstalledVersion(applicationContext, packageName)
        }
        if (localVersion.isEmpty()) {
            return false
        }
        FastLogUtils.iF("DistributeService", "isRpkReady = " + isRpkReady + ". localVersion=" + localVersion + " remoteVersion:" + versionCode)

        // Plain string equality: "12" matches "12", while "012" and "12" count as different and
        // lead to a download.
        if (versionCode == localVersion) {
            FastLogUtils.iF("DistributeService", "The local version is consistent with the remote version, inform load local version direct.")
            val shareData = RpkShareData(packageName, null, null, 0, null, null, 0L, false, false, 0L, true,
                    true, RpkType.RPK_NORMAL, null, 0, 1, null, null)
            downloadCallback.onInstallResult(requestId, shareData)
            FastLogUtils.iF("DistributeService", "check version cost:" + (System.currentTimeMillis() - start))
            return true
        }
        FastLogUtils.iF("DistributeService", "new version detected, start download from remote.")
        return false
    }

    /**
     * A missing response or a non-zero state ends here: retryable requests fall back to the local
     * version and others report failure.
     */
    private fun handleResponse(request: RpkDownloadRequest, responseBean: ShareInfoBean?) {
        if (responseBean == null || responseBean.state != 0) {
            if (request.isRetryable()) {
                chooseLocalVersion(request)
            } else {
                reportFailure(request, responseBean)
            }
            return
        }
        // A retryable request whose local version equals the response's versionCode is answered as
        // ready, and no download follows.
        if (request.isRetryable()) {
            if (!request.packageName.isNullOrEmpty()) {
                if (checkLocalVersion(request.requestId!!, request.packageName!!, responseBean.versionCode, request.isFlagged())) {
                    return
                }
            }
        }
        // The response fields are copied into the request, with a null ensize becoming 0. A
        // request that neither needs a download nor is an update dispatches nothing.
        if (request.needsDownload() || request.isUpdate) {
            request.size = responseBean.ensize?.toLong() ?: 0L
            request.url = responseBean.url
            request.hash = responseBean.sha256
            request.versionCode = responseBean.versionCode
            request.subpackages = responseBean.subpackages
            request.isGame = (responseBean.isGame == 1)
            // Subpackage tasks are used only for foreground requests with valid subpackages; every
            // other case downloads the full package.
            if (request.isForeground() && request.areSubpackagesValid()) {
                dispatchSubpackageTasks(request, responseBean.isGame == 1)
            } else {
                dispatchFullPackageTask(request)
            }
        }
    }

    /**
     * Returning true marks each message as handled.
     */
    private fun onMessage(message: Message): Boolean {
        return true
    }

    override fun onCreate() {
        FastLogUtils.iF("DistributeService", "service on create called:$this")
        super.onCreate()
    }

    override fun onDestroy() {
        FastLogUtils.iF("DistributeService", "service on destroy called:$this")
        // quitSafely lets messages already due finish and then ends the thread; posts made after
        // this are dropped.
        handler.looper.quitSafely()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        FastLogUtils.iF("DistributeService", "onStartCommand called, return not sticky policy.")
        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY tells the system not to recreate the service after it is killed unless
        // start intents are still pending.
        return Service.START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        val componentName = rootIntent.component
        if (rootIntent.component != null) {
            val c = componentName!!.className
            "HbsWebAppService:onTaskRemoved: $c"
        }
        // H5 processes are checked first and never receive the exit broadcast.
        val processName = IntentUtils.getStringExtra(rootIntent, "rpk_activity_process")
        if (isH5Process(processName)) {
            "HbsWebAppService:onTaskRemoved:$processName, not to sendBroadcast"
            return
        }
        // Only processes named with the BASE_KEY prefix get the exit broadcast.
        // Receivers must hold the exit permission.
        if (!TextUtils.isEmpty(processName) && processName.startsWith(ConfigConstants.EngineKeys.BASE_KEY)) {
            val intent = Intent("fast_app_exit_broadcast_action")
            intent.putExtra("process_name", processName)
            "sendExitBroadcast:$processName"
            sendBroadcast(intent, this.packageName + ".permissions.EXIT_PERMISSION")
        }
        super.onTaskRemoved(rootIntent)
    }

    /**
     * One death recipient per client. binderDied runs on a binder thread, unlinks itself, and
     * hands cleanup to the distribute thread so that clients only changes there.
     */
    inner class ClientConnection(val pid: Int, val binder: IBinder, val processName: String) : IBinder.DeathRecipient {
        override fun binderDied() {
            FastLogUtils.eF("DistributeService", "Receive binder dead event. pid:$pid processName:$processName")
            binder.unlinkToDeath(this, 0)
            runOnDistributeThread(Runnable { onClientExit(this@ClientConnection) })
        }
    }

    /**
     * Exact string match of the route against the subpackage's pages; a null or empty route or
     * page list gives false.
     */
    private fun containsPage(pageUri: String?, subpackageInfo: SubpackageInfo): Boolean {
        if (pageUri.isNullOrEmpty() || subpackageInfo.pages.isNullOrEmpty()) {
            return false
        }
        for (page in subpackageInfo.pages!!) {
            if (pageUri == page) {
                return true
            }
        }
        return false
    }

    /**
     * A connection that is no longer in clients is ignored, so a repeated death event does
     * nothing.
     */
    fun onClientExit(connection: ClientConnection) {
        if (!clients.contains(connection)) {
            return
        }
        clients.remove(connection)
        // An H5 client stops the H5 sandbox service and does not trigger preloading.
        if (isH5Process(connection.processName)) {
            val intent = Intent()
            intent.setClassName(packageName, "com.huawei.hbs.sandbox.HbsWebAppSandbox\$SandboxInstanceH5")
            stopService(intent)
            return
        }
        val appIndex = getAppIndex(connection.processName)
        String.format(Locale.ENGLISH, "onClient exit: processName:%s, dump index:%d, appIndex:%d",
                connection.processName, ProcessPreloader.instance.preloadIndex, appIndex)
        // Preloading is scheduled only while preloadIndex is -1. appIndex itself can also be -1
        // when the process name matches no launcher slot.
        if (ProcessPreloader.instance.preloadIndex == -1) {
            ProcessPreloader.instance.schedulePreload(applicationContext, appIndex)
        }
    }
}
