/*
 * Preloads rpk packages in the background and records them in the preload database. preloadRpkList
 * drops packages that are already being preloaded or that already have a resource directory. It
 * asks RpkUpdateTask for update info on the rest, stores each result in pendingUpdates and hands
 * it to verifyPreloadedRpk. That method starts a download when the preload directory or database
 * row is missing or the manifest version differs, and otherwise refreshes the row's create time.
 * Each download registers a DistributeClient listener that writes a PreloadEntity once a
 * successful task finishes, while preloadingPackages and pendingUpdates are concurrent collections
 * shared by callers and listener callbacks.
 */
package com.huawei.fastapp

import android.content.Context
import androidx.annotation.WorkerThread
import com.huawei.fastapp.app.storage.database.BaseRoomDatabase
import com.huawei.fastapp.distribute.DistributeClient
import com.huawei.fastapp.distribute.bean.QueryInfo
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.QAEnvironment
import com.huawei.quickapp.framework.utils.QAFileUtils
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong

/**
 * This class is responsible for preloading rpk packages.
 */
class RpkPreloader {

    // record all preloading packages. if the package is preloading. skip it
    var preloadingPackages = CopyOnWriteArraySet<String>()

    /**
     * One process-wide instance, created lazily under a lock on first access; the class
     * constructor is still public.
     */
    companion object {
        @JvmStatic
        val instance: RpkPreloader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RpkPreloader()
        }

        private const val TAG = "RpkPreload"
    }

    /**
     * Supplies the request ids "preload0", "preload1" and so on that key each download's listener
     * in DistributeClient.
     */
    private val requestIdCounter = AtomicLong(0L)

    // update info of the packages being preloaded, keyed by package name
    private val pendingUpdates = ConcurrentHashMap<String, AppPackageInfo>()

    /**
     * check whether rpk preload is enabled. it is disabled in the quickapp apkloader.
     * @return false in the apkloader, true otherwise.
     */
    private fun shouldPreload(): Boolean {
        if (QAEnvironment.isApkLoader()) {
            return false
        }

        return true
    }

    /**
     * query the preload rpk info list.
     */
    fun getAllRpkInfos(): List<PreloadEntity> {
        // A missing DAO, a null result or an empty result all give an empty list; a non-empty
        // result is copied with toList.
        var preloadEntities =
            BaseRoomDatabase.getDatabase(AppContext.getInstance().application).getPreloadDao()?.queryAll()
        return if (preloadEntities != null && preloadEntities.isNotEmpty()) {
            preloadEntities.toList()
        } else {
            Collections.emptyList()
        }
    }

    /**
     * query preload rpk package info.
     * @param packageName rpk package name
     * @return PreloadEntity of the package if exist, null otherwise
     */
    fun getRpkInfo(packageName: String?): PreloadEntity? {
        if (packageName.isNullOrEmpty()) {
            return null
        }

        // A null or empty name or a missing DAO returns null without a query.
        val preloadDao = BaseRoomDatabase.getDatabase(AppContext.getInstance().application).getPreloadDao()
            ?: return null
        return preloadDao.queryByPackageName(packageName)
    }

    /**
     * Checks only the resource directory, not the preload directory or the database;
     * preloadRpkList uses it to skip such packages entirely.
     */
    fun isRpkDownloaded(context: Context, pkgName: String): Boolean {
        val preloadDir = FastappDirUtils.getResourceDir(context, pkgName, false)
        return preloadDir.exists()
    }

    /**
     * check the rpk exist or not
     * @param context
     * @param pkgName app package name
     * @return true if the app exist, false otherwise.
     */
    fun isRpkPreloaded(context: Context, pkgName: String): Boolean {
        // Needs both the preload directory and a database row; a directory without a row, or a
        // missing DAO, counts as not preloaded, so verifyPreloadedRpk downloads again.
        val preloadDir = FastappDirUtils.getPreloadDir(context, pkgName, false)
        if (preloadDir.exists()) {
            val preloadDao = BaseRoomDatabase.getDatabase(AppContext.getInstance().application).getPreloadDao()
                ?: return false
            return preloadDao.queryByPackageName(pkgName) != null
        }

        return false
    }

    @WorkerThread
    fun preloadRpk(context: Context, packageName: String?) {
        if (packageName.isNullOrEmpty()) {
            return
        }

        // Wraps the single name so it goes through the same filtering as a list.
        preloadRpkList(context, mutableListOf(packageName))
    }

    /**
     * start preload rpk task
     */
    @WorkerThread
    fun preloadRpkList(context: Context, packageList: List<String>) {
        if (!shouldPreload()) {
            return
        }

        if (packageList.isEmpty()) {
            return
        }

        // Only names that are neither in preloadingPackages nor have a resource directory are
        // queried for update info.
        val executePreloadTask = arrayListOf<String>()
        packageList.forEach { packageName ->
            // the package already in preloading, skip it
            if (preloadingPackages.contains(packageName)) {
                return@forEach
            }

            // the package has already downloaded, skip it.
            if (isRpkDownloaded(context, packageName)) {
                return@forEach
            }

            // start preload quickapp task.
            executePreloadTask.add(packageName)
        }

        FastLogUtils.iF(TAG, "preload rpk lists, origin size:${packageList.size} executeTaskSize:${executePreloadTask.size}")

        // When every name was filtered out or the query returns nothing, no download starts.
        val preloadInfos = RpkUpdateTask.queryRpkUpdateList(context, executePreloadTask)
        if (preloadInfos.isEmpty()) {
            return
        }

        preloadInfos.forEach {
            // Stored before verification so the download listener's onPreloadSuccess can look the
            // update info up by package name.
            pendingUpdates[it.packageName] = it
            verifyPreloadedRpk(context, it.packageName, it)
        }
    }

    /**
     * records the downloaded rpk in the preload database.
     */
    private fun onPreloadSuccess(result: RpkShareData) {
        // Returns without writing when no update info is pending for this package or the DAO is
        // missing.
        val rpkUpdateInfo = pendingUpdates[result.packageName] ?: return
        val preloadDao = BaseRoomDatabase.getDatabase(AppContext.getInstance().application).getPreloadDao()
            ?: return
        // The package name is asserted non-null, so a null name throws here; the row mixes
        // download results (certificate, signature, TTL, size) with the queried update info.
        preloadDao.insert(PreloadEntity(result.packageName!!).apply {
            certificate = result.certificate
            signature = result.signature
            certificateTTL = result.certificateTTL
            size = result.size
            iconUrl = rpkUpdateInfo.icon
            // The update info holds versionCode as a string; toInt throws NumberFormatException
            // for a non-numeric value such as "1.0".
            versionCode = rpkUpdateInfo.versionCode.toInt()
            versionName = rpkUpdateInfo.versionName
            hash = rpkUpdateInfo.sha
            game = rpkUpdateInfo.isGame
            tagIdL2 = rpkUpdateInfo.tagIdL2
            tagIdL3 = rpkUpdateInfo.tagIdL3
            leagueAppId = ""
            appId = rpkUpdateInfo.appId
            createTime = System.currentTimeMillis()
        })
    }

    fun deleteRpk(packageName: String?) {
        if (packageName.isNullOrEmpty()) {
            return
        }

        val preloadDao = BaseRoomDatabase.getDatabase(AppContext.getInstance().application).getPreloadDao()
        // The database row is removed first, then the preload directory; the resource directory
        // that isRpkDownloaded checks is left in place.
        preloadDao?.deleteByPackageName(packageName)

        val preloadDir = FastappDirUtils.getPreloadDir(AppContext.getInstance().application, packageName, false)
        if (preloadDir.exists()) {
            UnzipUtils.deleteRecursively(preloadDir)
        }
    }

    private fun startDownload(rpkUpdateInfo: AppPackageInfo) {
        // add to preloading packages
        preloadingPackages.add(rpkUpdateInfo.packageName)

        // The counter starts at 0, so the first download uses "preload0" and the second
        // "preload1".
        val requestId = "preload${requestIdCounter.getAndIncrement()}"
        val downloadRequest = RpkDownloadRequest.Builder()
            .withRequestId(requestId)
            .withPackageName(rpkUpdateInfo.packageName)
            .withBackground(true)
            .withCheck(true)
            .withCallerProcess(AppContext.getPackageName())
            .withHash(rpkUpdateInfo.sha)
            .withUrl(rpkUpdateInfo.url)
            .withSize(rpkUpdateInfo.size)
            .withRpkStatus(1)
            .build()

        // Declared before construction so the callback can pass this same listener to
        // postUnregisterListener.
        var listener: TransferDataListenerImpl? = null
        listener = TransferDataListenerImpl(object : RpkDistributeListener {
            override fun onShareDataUpdate(result: RpkShareData) {
                // On failure the package leaves both collections, so a later preloadRpkList call
                // can try it again.
                if (!result.isAllSuccess) {
                    pendingUpdates.remove(result.packageName)
                    preloadingPackages.remove(result.packageName)
                    DistributeClient.instance.postUnregisterListener(listener!!)
                    return
                }

                // Successful updates that are not yet finished are ignored; only the finished one
                // records the entity and unregisters.
                if (result.isTaskFinished) {
                    // notify the preload result
                    onPreloadSuccess(result)
                    // stop tracking the package and unregister the listener
                    preloadingPackages.remove(result.packageName)

                    val distributeClient = DistributeClient.instance
                    distributeClient.postUnregisterListener(listener!!)
                }
            }

            override fun onQueryInfo(queryInfo: QueryInfo) {
                // no-op.
            }
        })
        val distributeClient = DistributeClient.instance
        // Registration comes before startRemoteDownload so the listener is in place when updates
        // for this request id arrive.
        distributeClient.registerListener(requestId, listener)
        distributeClient.startRemoteDownload(downloadRequest)
    }

    fun verifyPreloadedRpk(context: Context, packageName: String, rpkUpdateInfo: AppPackageInfo) {
        // A missing directory or a missing row leads straight to a fresh download, with no version
        // check.
        if (!isRpkPreloaded(context, packageName)) {
            FastLogUtils.iF(TAG, "rpk not exist in preload. start download. package:${packageName}")
            startDownload(rpkUpdateInfo)
            return
        }

        // check preloaded rpk whether update or not.
        val preloadDir = FastappDirUtils.getPreloadDir(context, packageName, false)
        // parse json file from the fast app package file
        var manifestJson = QAFileUtils.loadFileOrAsset(
            preloadDir.canonicalPath + File.separator + "manifest.json",
            context
        )

        // If the manifest cannot be parsed, verification stops without downloading or touching the
        // row.
        val appInfo = AppConfigParser.parseAppInfo(context, manifestJson) ?: return
        val preloadDao = BaseRoomDatabase.getDatabase(AppContext.getInstance().application).getPreloadDao()

        // Version codes are compared as strings: a manifest code of 105 matches "105" but not
        // "0105". A mismatch in either code or name deletes the directory and row, then downloads
        // again.
        if (appInfo.versionCode.toString() != rpkUpdateInfo.versionCode || appInfo.versionName != rpkUpdateInfo.versionName) {
            FastLogUtils.iF(TAG, "rpk preload version not match. start download. package:${packageName}")
            UnzipUtils.deleteRecursively(preloadDir)
            // Deletion uses a new entity that carries only the package name.
            preloadDao?.delete(PreloadEntity(packageName))
            startDownload(rpkUpdateInfo)
            return
        }

        // Matching versions only refresh createTime, keyed by the manifest's package name rather
        // than the packageName argument.
        preloadDao?.updateCreateTime(appInfo.packageName, System.currentTimeMillis())
    }

}
