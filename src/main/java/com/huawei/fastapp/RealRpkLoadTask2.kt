/*
 * Finishes an RPK load at the end of an interceptor chain. When the request is not cancelled and
 * carries both rpkInfo and rpkPackage, intercept stores install and history data and notifies the
 * listener in prepareLoad. It then feeds usage data to fusion search, updates use-service records
 * and removes preload data for the package. Unless running as the APK loader, it queues finishLoad
 * on the looper executor, which reports a relaunch link and triggers a use-record refresh 30
 * seconds later.
 */
package com.huawei.fastapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.huawei.fastapp.app.ag.bean.UseServiceInfo
import com.huawei.fastapp.app.databasemanager.FastAppDBManager
import com.huawei.fastapp.app.storage.database.BaseRoomDatabase
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.hmf.services.internal.ApplicationContext
import com.huawei.quickapp.framework.QAEnvironment

/**
 * 实现RPK加载任务。
 */
class RealRpkLoadTask2 : Interceptor2 {
    /**
     * 拦截器。
     *
     * @param chain 拦截器链。
     */
    override fun intercept(chain: Interceptor2.Chain) {
        FastLogUtils.iF("RealRpkLoadTask", "load task finish interceptor start.")
        val request = chain.request()
        // A cancelled request stops here, before any storage, reporting or deletion.
        if (request.cancelled) {
            FastLogUtils.iF("RealRpkLoadTask", "Task is terminate, do not load.")
            return
        }
        val loaderInfo = request.rpkInfo
        val task = request.rpkPackage
        // rpkPackage serves as the RpkLoadListener; without it or rpkInfo nothing is stored, reported
        // or deleted.
        if (loaderInfo != null && task != null) {
            // prepareLoad may return early without notifying the listener, but the reporting,
            // use-service and deletion steps below still run.
            prepareLoad(request, loaderInfo, task)
            reportUsage(request.context, loaderInfo.packageName)
            recordUseService(request, loaderInfo)
            deleteRpkFiles(loaderInfo.packageName)
            val finishTask = Runnable { finishLoad(loaderInfo) }
            // When the APK loader flag is set, the relaunch link is not reported and no delayed
            // refresh is scheduled.
            if (!QAEnvironment.isApkLoader()) {
                ExecutorHolder.looperExecutor().execute(finishTask)
            }
        } else {
            FastLogUtils.iF("RealRpkLoadTask", "loaderInfo or callback is null, do not load.")
        }
    }

    /**
     * 指定延迟后执行后续函数，30s。
     */
    private fun loopWithDelay() {
        // Uses the main looper for the delay so this thread is not held.
        val handler = Handler(Looper.getMainLooper())
        // The refresh fires 30 000 ms after the load finishes and runs back on the executor.
        handler.postDelayed({ ExecutorHolder.looperExecutor().execute { triggerRefresh() } }, 30 * 1000L)
    }

    /**
     * 加载完毕。
     *
     * @param loaderInfo 加载完毕信息。
     */
    private fun finishLoad(loaderInfo: LoaderInfo) {
        // Runs before the delayed refresh is scheduled.
        saveRecord(loaderInfo)
        loopWithDelay()
    }

    /**
     * 删除包下的rpk文件。
     *
     * @param pkgName 包名。
     */
    private fun deleteRpkFiles(pkgName: String?) {
        // A null or empty package name skips both the database and the directory deletion.
        if (pkgName.isNullOrEmpty()) {
            return
        }
        val preloadDao = BaseRoomDatabase.getDatabase(AppContext.getInstance().application).getPreloadDao()
        preloadDao?.deleteByPackageName(pkgName)
        // 删除Preload目录下的文件
        val preloadDir = FastappDirUtils.getPreloadDir(AppContext.getInstance().application, pkgName, false)
        if (preloadDir.exists()) {
            UnzipUtils.deleteRecursively(preloadDir)
        }
    }

    private fun notifyInstalled(context: Context?, packageName: String?) {
        val adapterManager = AppContext.getInstance().getConfig().getAppLifecycle()
        adapterManager?.openFastApp(context, packageName)
        adapterManager?.clearCache(context)
    }

    /**
     * 升级处理。
     *
     * @param loaderInfo 加载完毕的应用信息。
     * @param request 加载请求。
     */
    private fun finishCallback(loaderInfo: LoaderInfo, request: LoadRequest) {
        val appId = loaderInfo.appId
        // An empty appId leaves the reporter's appId unchanged, and the listener still receives
        // onFinish.
        if (!TextUtils.isEmpty(appId)) {
            StringBuilder().append("loader appId ").append(appId)
            AppOperationReporter.getInstance().setAppId(appId)
        }
        val task = request.rpkPackage
        task?.onFinish()
    }

    /**
     * 保存安装记录。
     *
     * @param info 下载缓存信息。
     */
    private fun saveRecord(info: LoaderInfo) {
        val builder = RelaunchUrlHelper.buildRelaunchUrl(info)
        AppOperationReporter.getInstance()
                .reportRelaunchLink(ApplicationContext.getContext(), info.appId, info.packageName, builder.toString())
    }

    /**
     * 准备加载。
     *
     * @param loaderInfo 加载请求。
     * @param info 加载信息。
     * @param callback 加载回调。
     */
    private fun prepareLoad(loaderInfo: LoadRequest, info: LoaderInfo, callback: RpkLoadListener) {
        // Without appInfo nothing is stored, and the listener receives neither onAppInfoLoaded nor
        // onFinish.
        val appInfo = info.appInfo ?: return
        val shareData = loaderInfo.shareData

        // 如果是分享，则刷新分享安装信息。
        if (shareData != null) {
            // A share with no certificate aborts before anything is stored; otherwise the share's
            // certificate and signature replace those on appInfo and are passed to the listener.
            if (shareData.certificate == null) {
                return
            }
            appInfo.certificate = shareData.certificate
            appInfo.signature = shareData.signature
            callback.onCertificateInfo(shareData.certificate, shareData.signature)
            setShareLoadType(info, shareData)
        }
        // Install, process and history info are stored even when the context turns out to be null
        // below; only the notification and callback steps depend on it.
        RpkInstallStore.storeInstallAppInfo(loaderInfo, info, appInfo)
        val pkgName = PackageNameUtil.getCurrentProcessName(loaderInfo.context)

        RpkInstallStore.saveRpkProcessInfo(loaderInfo.context, pkgName, info.uri, appInfo)
        RpkInstallStore.storeRpkHistory(loaderInfo.context, appInfo)
        if (loaderInfo.context == null) {
            FastLogUtils.eF("RealRpkLoadTask", "context is null, do not save db.")
            return
        }
        // Prefers the package name from the loader info and falls back to the one on appInfo.
        notifyInstalled(loaderInfo.context!!, info.packageName ?: appInfo.packageName)

        // intercept only reaches here after reading a non-null rpkInfo from this same request.
        finishCallback(loaderInfo.rpkInfo!!, loaderInfo)

        // Clearing shareData makes a later pass over the same request skip the share branch.
        loaderInfo.shareData = null
        appInfo.openCacheStatus = info.rpkStatus.toString()
        callback.onAppInfoLoaded(appInfo)
    }

    /**
     * 设置分享加载类型。
     *
     * @param loaderInfo 本地保存的信息。
     * @param shareData 分享数据。
     */
    private fun setShareLoadType(loaderInfo: LoaderInfo, shareData: RpkShareData) {
        // RPK_NEW_SUB maps to 2; every other value maps to 0.
        loaderInfo.rpkType = when (shareData.rpkType) {
            RpkType.RPK_NEW_SUB -> {
                2
            }
            else -> {
                0
            }
        }
    }

    /**
     * 上报应用使用记录。
     *
     * @param context Context。
     * @param packageName 包名。
     */
    private fun reportUsage(context: Context?, packageName: String?) {
        if (context == null) {
            return
        }
        val dataManager = FastAppDBManager.getInstance(context)
        // No installed record for the package ends the report; a single record is wrapped in a
        // list so the uninstallable filter can be applied to it.
        val usageRecord = dataManager.getInstalledAppByPkg(packageName) ?: run {
            FastLogUtils.iF("FusionSearchDataManager", "usage record is null")
            return
        }
        val listUsageRecord: MutableList<InstalledAppItem> = ArrayList()
        listUsageRecord.add(usageRecord)
        val filterList = AppHistoryManager.getInstance().getUninstallableApps(context, listUsageRecord)
        // An empty filtered list means the app was filtered out, and nothing is inserted.
        if (filterList.isEmpty()) {
            FastLogUtils.iF("FusionSearchDataManager", "usage record is filter")
            return
        }
        val filter: MutableList<QuickAppUsageData> = ArrayList()
        for (record in filterList) {
            val item = QuickAppUsageData()
            item.identifier = record.packageName
            // Example: serviceType 1 gives the category game and any other value gives
            // application; the deep link is the package name placed after the hwfastapp scheme.
            item.category = if (record.serviceType == 1) "game" else "application"
            item.versionCode = record.versionCode
            item.name = record.name
            item.iconUrl = record.iconUrl
            item.deepLink = "hwfastapp://" + record.packageName
            item.lastUsedTime = record.lastUseTime.toLong()
            filter.add(item)
        }
        FusionSearchDataManager.insertData(context, filter)
    }

    /**
     * 触发应用状态刷新。
     */
    private fun triggerRefresh() {
        // Passes true with an empty package name, unlike recordUseService, which passes false with
        // a specific package.
        BackgroundTaskScheduler.updateUseRecord(ApplicationContext.getContext(), true, "")
    }

    /**
     * 记录某些时机触发的应用使用记录。
     *
     * @param request 加载请求。
     * @param loaderInfo 本地加载缓存信息。
     */
    private fun recordUseService(request: LoadRequest, loaderInfo: LoaderInfo) {
        // Only the two render stages named here record a use; any other rpkName leaves the records
        // untouched.
        if (request.rpkName == "startRender" || request.rpkName == "renderSuccess") {
            // With the flag set, a one-item list stamped with the current time is sent with status
            // 2; otherwise the package's use record is updated directly.
            if (loaderInfo.isHasMtfFlag) {
                val listUseService: MutableList<UseServiceInfo> = ArrayList()
                val useServiceInfo = UseServiceInfo()
                useServiceInfo.pkg = loaderInfo.packageName
                useServiceInfo.useTs = System.currentTimeMillis()
                listUseService.add(useServiceInfo)
                BackgroundTaskScheduler.updateReportStatus(ApplicationContext.getContext(), listUseService, 2)
            } else {
                BackgroundTaskScheduler.updateUseRecord(ApplicationContext.getContext(), false, loaderInfo.packageName)
            }
        }
    }
}
