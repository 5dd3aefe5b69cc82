/*
 * Preloads a mini-program framework and applets from local zip archives into one store's storage,
 * and fetches gray-release version data from the server to refresh or download applets in batches.
 * A framework preload runs fetchFrameworkInfo, then FrameworkPreloadCallback, then checkUpdate,
 * then unpackStreamFramework or unpackFramework. An applet preload starts in downloadFramework and
 * passes through three unzip stages in sequence: AppletUnzipCallback, then AppletZipCallback, then
 * SubpackageUnzipCallback or AppletUnzipResultCallback. It ends in saveApplet and a preload
 * report. downloadApplets sends one signed request, plain or encrypted, and hands the response to
 * BatchDownloadLambda, which runs checkFinAppletForUpdate for each applet off the caller thread
 * and waits on a latch for all results. All flows share the lazily created managers and the applet
 * DAOs from restApi, and they derive every storage location from finStoreConfig.storeName.
 */
package com.syvonix.lib.applet.modules.store

import android.app.Application
import android.content.Context
import android.util.Log
import com.syvonix.lib.applet.api.check.ApiChecker
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.database.manager.DatabaseManager
import com.syvonix.lib.applet.db.entity.FinApplet
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.DeviceIdManager
import com.syvonix.lib.applet.modules.common.LicenseConfigManager
import com.syvonix.lib.applet.modules.common.NetworkUtil
import com.syvonix.lib.applet.modules.common.StoreState
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.doAsync
import com.syvonix.lib.applet.modules.ext.formatText
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.ext.isNotNullOrEmpty
import com.syvonix.lib.applet.modules.ext.orEmptyString
import com.syvonix.lib.applet.modules.framework.FrameworkManager
import com.syvonix.lib.applet.modules.framework.FrameworkUtil
import com.syvonix.lib.applet.component.grayversion.GrayVersionManager as GrayReleaseConfigManager
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.PrivateReporter
import com.syvonix.lib.applet.modules.subpackage.SubpackageScripts
import com.syvonix.lib.applet.network.api.AppletApiProvider
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.Exp
import com.syvonix.lib.applet.rest.model.FinStoreApp
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.GrayAppletVersionBatchReq
import com.syvonix.lib.applet.rest.model.GrayAppletVersionBatchReqListItem
import com.syvonix.lib.applet.rest.model.GrayAppletVersionBatchResp
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.sync.FinAppDownloader
import com.syvonix.lib.applet.sync.FinAppInfoManager
import com.syvonix.lib.applet.sync.PreloadAppletReporter
import com.syvonix.lib.applet.utils.ApiServerUtils as DigestUtil
import com.syvonix.lib.applet.utils.FileUtil
import com.syvonix.lib.applet.utils.SdkCoreManagerHolder
import com.syvonix.lib.applet.utils.SharedPrefDelegate as SharedPreferenceProperty
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.UnzipCallback
import com.syvonix.lib.applet.utils.unzipAsync
import com.syvonix.lib.applet.storage.FileStore
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements Store for one store configuration: apiServer is the host for batch requests and is
 * stored on saved applets, and storeName keys the framework and applet directories.
 */
class AppletStoreImpl(val application: Application,
                      val finAppConfig: FinAppConfig,
                      val finStoreConfig: FinStoreConfig) : Store {

    override fun getStoreConfig(): FinStoreConfig = finStoreConfig

    override fun getAppConfig(): FinAppConfig = finAppConfig

    /**
     * Each call builds a new ApiChecker; getFileStore below likewise returns a new FileStore per
     * call.
     */
    override fun getSettings(): ApiChecker = ApiChecker(finStoreConfig)

    override fun getFileStore(): FileStore = FileStore(application, finStoreConfig.storeName)

    /**
     * Each manager is created on first access and then shared by every flow in this class;
     * privateReporter is first touched in init, so it exists from construction on.
     */
    val privateReporter: PrivateReporter by lazy { PrivateReporter(application, finAppConfig, this) }
    val finAppInfoManager: FinAppInfoManager by lazy { FinAppInfoManager(application, finAppConfig, finStoreConfig) }
    val finAppDownloader: FinAppDownloader by lazy { FinAppDownloader(application, finAppConfig, finStoreConfig) }
    val frameworkManager: FrameworkManager by lazy { FrameworkManager(application, finAppConfig) }
    val licenseConfigManager: LicenseConfigManager by lazy { LicenseConfigManager(application, finStoreConfig) }
    /**
     * Computed once on first use, then sent with every batch version request in downloadApplets.
     */
    private val deviceId: String by lazy { DeviceIdManager(application).getDeviceId() }

    override fun getStoreState(): StoreState = StoreState(licenseConfigManager)

    /**
     * A getter, not a stored field: every access calls DatabaseManager.getInstance again with
     * false as the second argument.
     */
    val restApi: DatabaseManager
        get() = DatabaseManager.getInstance(application, false)

    /**
     * Runs at construction: builds a preference delegate keyed by apiServer with a default of 0L,
     * then starts the private reporter.
     */
    init {
        SharedPreferenceProperty(
            application,
            "${finStoreConfig.apiServer}_lastIntervalCheckForUpdatesTime",
            0L
        )
        privateReporter.start()
    }

    /**
     * Every applet is inserted or updated in the applet table; only applets whose type is exactly
     * "release" also get a user-applet row tied to finAppConfig.userId.
     */
    private fun saveApplet(app: FinApplet) {
        /*当存储到 AppletDb Dao中*/
        restApi.appletDao().insertOrUpdate(app)
        if (app.appletType == "release") {
            restApi.userAppletDao().insertUserApplet(app, finAppConfig.userId)
        }
    }

    /**
     * Returns null when the downloader has no local record for that id and type;
     * checkFinAppletForUpdate treats null as a first install.
     */
    private fun findApplet(appId: String, appletType: String): FinApplet? {
        return finAppDownloader.findLocalApplet(appId, appletType)
    }

    /**
     * Returns the saved framework info right away only if it exists and its version is already
     * unzipped on disk. Otherwise it unpacks the bundled archive at zipPath, and the result
     * arrives later through FrameworkPreloadCallback.
     */
    override fun fetchFrameworkInfo(context: Context, traceId: String, zipPath: String, callback: FinCallback<FrameworkInfo>) {
        // 检查是否有缓存的版本
        val info = FrameworkUtil.getFrameworkInfo(context, finStoreConfig.storeName)
        if (info != null && StorageUtil.hasUnzippedFrameworkInfo(context, finStoreConfig.storeName, info.version)) {
            callback.onSuccess(info)
            return
        }
        val zip = File(zipPath)
        // A missing archive is reported with code 11010 before any directory is created or
        // deleted.
        if (!zip.exists()) {
            FLog.e(TAG, "preloadFramework zip path don't exist")
            callback.onError(11010, context.getLocalResString(1897006141))
            return
        }
        // The whole cacheDir/offline tree is removed before unzipping, so files left from earlier
        // preloads cannot mix into this one; applet preloads also unpack under this directory.
        val offline = File(context.cacheDir, "offline")
        if (offline.exists()) {
            FileUtil.delete(offline.absolutePath)
        }

        // Dots in the archive's base name become underscores, e.g. "framework-1.2.zip" unpacks
        // into offline/framework-1_2.
        val dir = File(offline, zip.nameWithoutExtension.replace(".", "_"))
        val outputPath = dir.absolutePath
        FLog.d(TAG, "preloadFramework,$zipPath,$outputPath")
        unzipAsync(zipPath, outputPath, DigestUtil.digest("miniprogramframework"),
                callback = FrameworkPreloadCallback(outputPath, context, traceId, callback))
    }

    /**
     * Handles the outer framework archive, which is expected to hold framework.json plus either
     * framework.zip or framework.ftpkg.z. It owns unzipPath: the unzip failure, exception and
     * no-update paths delete it here, and the unpack helpers delete it themselves.
     */
    inner class FrameworkPreloadCallback(
            private val unzipPath: String,
            private val context: Context,
            private val traceId: String,
            private val callback: FinCallback<FrameworkInfo>
    ) : UnzipCallback {

        override fun onSuccess() {
            FLog.d(TAG, "unzip success")
            try {
                val jsonFile = File(unzipPath, "framework.json")
                // A missing or malformed framework.json throws here and lands in the catch, which
                // deletes the temp directory and reports 9000.
                val jsonObject = gSon.fromJson<ApiResponse<FrameworkInfo>>(FileUtil.readText(jsonFile), object : TypeToken<ApiResponse<FrameworkInfo>>() {}.type)
                val zipFile = File(unzipPath, "framework.zip")
                val ftpkgFile = File(unzipPath, "framework.ftpkg.z")
                val ftpkg = ftpkgFile.exists()
                // When the archive has no framework.ftpkg.z, the ftpkg URL and hash are cleared so
                // the saved info does not describe a stream package that was never shipped.
                if (!ftpkg) {
                    jsonObject.data?.ftpkgUrl = null
                    jsonObject.data?.ftpkgSha256 = null
                }
                // data!! throws when framework.json has no data; the catch below turns that into
                // the 9000 error.
                FLog.d(TAG, "framework version:${jsonObject.data!!.version}")
                // 判断预置的 framework 是否需要更新
                frameworkManager.checkUpdate(finStoreConfig, jsonObject.data, ftpkg, false, object : (Boolean) -> Unit {
                    override fun invoke(needUpdate: Boolean) {
                        FLog.d(TAG, "needUpdate:$needUpdate")
                        if (needUpdate) {
                            // 如果是最新的话，解压并且复制到目标路径
                            if (ftpkg) {
                                unpackStreamFramework(context, traceId, jsonObject, ftpkgFile, unzipPath, callback)
                            } else {
                                unpackFramework(context, jsonObject, zipFile, unzipPath, callback)
                            }
                        } else {
                            FileUtil.delete(unzipPath)
                            callback.onSuccess(jsonObject.data)
                        }
                        // Saves the bundled info under storeName after either branch has run.
                        FrameworkUtil.saveFrameworkInfo(context, finStoreConfig.storeName, jsonObject.data)
                    }
                })
            } catch (e: Exception) {
                FLog.e(TAG, "preloadFramework", e)
                FileUtil.delete(unzipPath)
                callback.onError(9000, application.getLocalResString(1897006158))
            }
        }

        /**
         * Removes the temp directory and passes the unzip reason through with code 13013.
         */
        override fun onFailure(reason: String?) {
            FileUtil.delete(unzipPath)
            callback.onError(13013, reason)
        }
    }

    /**
     * Copies the stream package into the store's framework archive file (last flag true) for this
     * version and sequence, then decompresses it through the SDK core into a stream-load file.
     * Version and info are saved under tempPath rather than storeName.
     */
    private fun unpackStreamFramework(context: Context, traceId: String, jsonObject: ApiResponse<FrameworkInfo>, ftpkgFile: File, unzipPath: String, callback: FinCallback<FrameworkInfo>) {
        if (jsonObject.data == null) {
            callback.onError(13013, context.getLocalResString(1897006293))
            return
        }
        // tempPath is a digest of traceId; it names the stream-load location and is the key used
        // by the saves at the end of this method.
        val tempPath = DigestUtil.digest(traceId)
        val unzip = StorageUtil.getStreamLoadFrameworkFile(context, tempPath, jsonObject.data!!.version)
        val ftpkgCopy = StorageUtil.getOrCreateFrameworkArchiveFile(application, finStoreConfig.storeName, jsonObject.data!!.version, jsonObject.data!!.sequence, true)
        FileUtil.copy(ftpkgFile.absolutePath, ftpkgCopy.absolutePath)
        FLog.d(TAG, "copy ftpkg framework:${ftpkgCopy.absolutePath}")
        SdkCoreManagerHolder.getSdkCoreManager().makeDecompress(ftpkgCopy.absolutePath, unzip.absolutePath)
        // The temp unzip directory is removed before the output is checked, so it is gone on both
        // success and failure.
        FileUtil.delete(unzipPath)
        // File.length() returns 0 for a missing file, so a missing output and an empty one both
        // count as failure.
        val length = unzip.length()
        if (length <= 0) {
            FLog.e(TAG, "preloadStreamLoadFramework unzip fail, length:$length")
            callback.onError(13013, context.getLocalResString(1897006293))
            return
        }
        FrameworkUtil.saveFrameworkVersion(context, tempPath, jsonObject.data!!.version, null)
        FrameworkUtil.saveFrameworkInfo(context, tempPath, jsonObject.data!!)
        callback.onSuccess(jsonObject.data)
    }

    /**
     * Copies framework.zip into the store's framework archive file (last flag false) and unzips it
     * through FrameworkUtil; both listener outcomes delete the temp directory before reporting.
     */
    private fun unpackFramework(context: Context, jsonObject: ApiResponse<FrameworkInfo>, zipFile: File, unzipPath: String, callback: FinCallback<FrameworkInfo>) {
        if (jsonObject.data == null) {
            callback.onError(13013, context.getLocalResString(1897006293))
            return
        }
        val zipCopy = StorageUtil.getOrCreateFrameworkArchiveFile(application, finStoreConfig.storeName, jsonObject.data!!.version, jsonObject.data!!.sequence, false)
        FileUtil.copy(zipFile.absolutePath, zipCopy.absolutePath)
        FLog.d(TAG, "copy framework:${zipCopy.absolutePath}")
        FrameworkUtil.unzipFramework(context, finStoreConfig, zipCopy, jsonObject.data!!, object : FrameworkUtil.UnzipListener {
            override fun onFailure() {
                FLog.e(TAG, "unzip framework fail")
                FileUtil.delete(unzipPath)
                callback.onError(13013, context.getLocalResString(1897006293))
            }

            override fun onSuccess() {
                FLog.d(TAG, "unzip framework success")
                FileUtil.delete(unzipPath)
                callback.onSuccess(jsonObject.data)
            }
        })
    }

    /**
     * Preloads an applet from a bundled archive, with traceId used as the applet id for the
     * database query and the storage paths. If a release applet with that id is already present in
     * any recognized form, it reports success with "" and unpacks nothing.
     */
    override fun downloadFramework(context: Context, traceId: String, frameworkInfo: FrameworkInfo, zipPath: String, callback: FinCallback<String>) {
        val appInfo = restApi.appletDao().queryApplet(traceId, FinAppletType.RELEASE, true)
        if (appInfo != null) {
            val finApp = appInfo.toFinAppInfo()
            finApp.finStoreConfig = finStoreConfig
            // A stored applet with no packages counts as already present.
            if (finApp.packages.isNullOrEmpty()) {
                Log.d(TAG, "applet exist")
                callback.onSuccess("")
                return
            }
            // Checks each package for an unzipped-package marker or a source pack file; the first
            // hit ends the preload.
            for (pkg in finApp.packages) {
                val isExistOldPkgPath = StorageUtil.hasUnzippedPackInfo(context, finApp, pkg)
                val isExist = StorageUtil.hasSourcePackFile(context, finApp, pkg)
                if (isExistOldPkgPath || isExist) {
                    Log.d(TAG, "applet exist")
                    callback.onSuccess("")
                    return
                }
            }
            // Also checks the version directory (keyed by version and fileMd5) for each package:
            // e.g. package "main" with filename "main.zip" is looked up as main.ftpkg.z, then as
            // main.zip.
            val versionPath = StorageUtil.getOrCreateAppVersionDir(application, finStoreConfig.storeName, traceId, "release", appInfo.version, appInfo.fileMd5).absolutePath
            for (pkg in appInfo.packages) {
                val newSubPkgPath = "$versionPath/${pkg.name}.ftpkg.z"
                if (File(newSubPkgPath).exists()) {
                    Log.d(TAG, "applet exist")
                    callback.onSuccess("")
                    return
                }
                val oldSubPkgPath = "$versionPath/${pkg.filename}"
                if (File(oldSubPkgPath).exists()) {
                    Log.d(TAG, "applet exist")
                    callback.onSuccess("")
                    return
                }
            }
        }
        FLog.d(TAG, "preload applet")
        // This digest goes to unzipAsync as its third argument and is reused by the nested unzips
        // of the same trace.
        val tempPath = DigestUtil.digest("miniprogram$traceId")
        val file = File(zipPath)
        // Code 11011 when the archive is missing; no temp directory has been created yet.
        if (!file.exists()) {
            FLog.e(TAG, "preload zip path don't exist")
            callback.onError(11011, context.getLocalResString(1897006140).formatText())
            return
        }
        // Uses the same cacheDir/offline naming as the framework preload: dots in the base name
        // become underscores.
        val unzipTempPath = context.cacheDir.absolutePath + "/offline/" + file.nameWithoutExtension.replace(".", "_")
        FLog.d(TAG, "preloadApplet,$zipPath,$unzipTempPath")
        unzipAsync(zipPath,
                unzipTempPath,
                tempPath,
                callback = AppletUnzipCallback(unzipTempPath, frameworkInfo, "release", traceId, context, callback, tempPath))
    }

    /**
     * First unzip stage: the outer archive should hold miniprogram.json and miniprogram.zip. On
     * success it builds a FinApplet from the JSON and unzips miniprogram.zip into
     * <unzipSrcPath>/miniprogram; each failure deletes unzipSrcPath and reports 13016.
     */
    inner class AppletUnzipCallback(
        private val unzipSrcPath: String,
        private val frameworkInfo: FrameworkInfo,
        private val appletType: String,
        private val traceId: String,
        private val context: Context,
        private val callback: FinCallback<String>,
        private val tempPath: String
    ) : UnzipCallback {

        override fun onFailure(reason: String?) {
            FileUtil.delete(unzipSrcPath)
            callback.onError(13016, context.getLocalResString(1897006291).formatText())
        }

        override fun onSuccess() {
            FLog.d(TAG, "unzip success")
            val appletInfoJson = File(unzipSrcPath, "miniprogram.json")
            val appletZip = File(unzipSrcPath, "miniprogram.zip")
            // A parse exception becomes null, so a bad file and a file without data share the
            // error path below.
            val response = try {
                gSon.fromJson<ApiResponse<FinStoreApp>>(FileUtil.readText(appletInfoJson), object : TypeToken<ApiResponse<FinStoreApp>>() {

                }.type)
            } catch (e: Exception) {
                FLog.e(TAG, "preloadApplet", e)
                null
            }
            // data must be present in miniprogram.json; otherwise the preload ends with an error.
            if (response?.data == null) {
                FileUtil.delete(unzipSrcPath)
                callback.onError(13016, context.getLocalResString(1897006291).formatText())
                return
            }
            FLog.d(TAG, "appletInfo:${response.data!!.appId}")
            // The hashcode is passed into toFinApplet and is also assigned directly on the result.
            val app = response.data!!.toFinApplet(null, frameworkInfo, restApi.appletDao(), appletType, finStoreConfig.apiServer, null, response.hashcode)
            app.hashcode = response.hashcode
            // The version directory is keyed by traceId, type, version and fileMd5; a failure of
            // mkdirs is only printed.
            val dstZipPath = StorageUtil.getOrCreateAppVersionDir(application, finStoreConfig.storeName, traceId, appletType, app.version, app.fileMd5).absolutePath
            val file = File(dstZipPath)
            if (!file.exists()) {
                try {
                    file.mkdirs()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val dstZip = "$unzipSrcPath/miniprogram"
            unzipAsync(appletZip.path,
                    dstZip,
                    callback = AppletZipCallback(unzipSrcPath, app, frameworkInfo, appletType, traceId, context, callback, dstZip, tempPath, dstZipPath))
        }
    }

    /**
     * Second unzip stage. The contents of the extracted miniprogram directory choose the format,
     * and the applet's package list chooses between a per-subpackage layout and a whole-applet
     * layout.
     */
    inner class AppletZipCallback(
        private val unzipSrcPath: String,
        private val app: FinApplet,
        private val frameworkInfo: FrameworkInfo,
        private val appletType: String,
        private val traceId: String,
        private val context: Context,
        private val callback: FinCallback<String>,
        private val dstZip: String,
        private val tempPath: String,
        private val dstZipPath: String
    ) : UnzipCallback {

        override fun onFailure(reason: String?) {
            FileUtil.delete(unzipSrcPath)
            callback.onError(13016, context.getLocalResString(1897006291).formatText())
        }

        override fun onSuccess() {
            FLog.d(TAG, "unzip appletzip success")

            var hasFtpkg = false
            // listFiles returns null for a missing directory, which is treated as having no ftpkg
            // files.
            val files = File(dstZip).listFiles()
            if (files != null) {
                for (file in files) {
                    // Any file whose name contains "ftpkg" switches the whole applet to the ftpkg
                    // format.
                    if (file.name.contains("ftpkg")) {
                        hasFtpkg = true
                        break
                    }
                }
            }
            // Without ftpkg files, every ftpkg URL and hash on the applet and its packages is
            // cleared, so later checks treat it as a zip applet.
            if (!hasFtpkg) {
                app.ftpkgUrl = null
                app.ftpkgSha256 = null
                app.packages.forEach {
                    it.ftpkgUrl = null
                    it.ftpkgSha256 = null
                }
            }

            // Source directories are keyed by the framework version, not the applet version.
            val storeName = finStoreConfig.storeName
            val version = frameworkInfo.version

            // Saves the applet and reports the preload; the Boolean becomes the report's last
            // argument: true from the subpackage branch and false from the whole-applet branch.
            val afterUnpack: (Boolean) -> Unit = { updateApp: Boolean ->
                saveApplet(app)
                PreloadAppletReporter.report(context, traceId, appletType, app.version.orEmptyString(), app.fileMd5.orEmptyString(),
                        app.ftpkgSha256.orEmptyString(), storeName, version, updateApp)
            }

            val packages = app.packages
            when {
                // One countdown per package: the applet is saved and success is reported only when
                // the last package finishes. The ftpkg path and SubpackageUnzipCallback count down
                // on failure as well. E.g. 3 packages start at 3 and complete on the third call.
                !packages.isNullOrEmpty() -> {
                    var unzipCount = app.packages.size
                    val countDown = {
                            unzipCount -= 1
                            if (unzipCount == 0) {
                                FLog.d(TAG, "unzip subpackages success")
                                afterUnpack(true)
                                callback.onSuccess("")
                            }
                    }
                    val targetPath = StorageUtil.getOrCreateSourceDir(context, storeName, version, traceId)
                    for (pkg in app.packages) {
                        // For an ftpkg subpackage, the file is copied into the version directory
                        // and decompressed synchronously. A return of 0 creates the source pack
                        // file; anything else deletes the partial output. Either way it counts
                        // down at once.
                        if (hasFtpkg) {
                            val tempPkgPath = "$dstZipPath/${pkg.name}.ftpkg.z"
                            FileUtil.copy("$dstZip/${pkg.name}.ftpkg.z", tempPkgPath)
                            val targetPkgPath = StorageUtil.getSourceFile(context, storeName, version, traceId, pkg.name)
                            if (SdkCoreManagerHolder.getSdkCoreManager().makeDecompress(tempPkgPath, targetPkgPath.absolutePath) == 0) {
                                StorageUtil.createSourcePackFile(context, storeName, version, traceId, pkg)
                            } else {
                                targetPkgPath.delete()
                            }
                            countDown.invoke()
                        } else {
                            val path = "$dstZipPath/${pkg.filename}"
                            FileUtil.copy("$dstZip/${pkg.filename}", path)
                            val key = mapOf(
                                "__subPackageConfig.json" to SubpackageScripts.getSubpackageConfig(pkg),
                                "appservice.app.js" to SubpackageScripts.getAppServiceScript(pkg)
                            )
                            unzipAsync(
                                path,
                                targetPath.absolutePath,
                                tempPath,
                                key,
                                callback = SubpackageUnzipCallback(pkg, hasFtpkg, countDown, targetPath)
                            )
                        }
                    }
                }
                else -> {
                    // For the whole applet, app.ftpkg.z or app.zip is copied to the archive path
                    // in the version directory, and the source directory is cleared before
                    // unpacking.
                    val appletZip = File(dstZip, if (hasFtpkg) "app.ftpkg.z" else "app.zip")
                    val oldPkgPath = finAppDownloader.getArchivePath(dstZipPath, FileUtil.buildAppletArchiveName(traceId, hasFtpkg))
                    FileUtil.copy(appletZip.absolutePath, oldPkgPath)
                    val targetPath = StorageUtil.getOrCreateSourceDir(context, storeName, version, traceId)
                    FileUtil.delete(targetPath.absolutePath)

                    if (hasFtpkg) {
                        val ftpkgTargetPath = StorageUtil.getWholeFtpkgFile(context, finStoreConfig.storeName, version, traceId)
                        // Decompression returning 0 means success: the archive path becomes the
                        // applet path and the applet is saved with false.
                        if (SdkCoreManagerHolder.getSdkCoreManager().makeDecompress(oldPkgPath, ftpkgTargetPath.absolutePath) == 0) {
                            FLog.d(TAG, "unzip ftpkg applet onSuccess")
                            app.path = oldPkgPath
                            afterUnpack(false)
                            callback.onSuccess("")
                        } else {
                            FileUtil.delete(unzipSrcPath)
                            callback.onError(13016, context.getString(1897006395))
                        }
                    } else {
                        // The zip form unzips asynchronously, and AppletUnzipResultCallback
                        // finishes the preload.
                        unzipAsync(oldPkgPath,
                                targetPath.absolutePath,
                                tempPath,
                                callback = AppletUnzipResultCallback(unzipSrcPath, oldPkgPath, app, afterUnpack, callback))
                    }
                }
            }
        }
    }

    /**
     * On success, writes an empty marker file named by StorageUtil.getUnzippedPackInfoFileName
     * into the source directory. Both outcomes count down, so one failed subpackage never stalls
     * the applet; failure writes no marker.
     */
    class SubpackageUnzipCallback(
        private val pkg: Package,
        private val hasFtpkg: Boolean,
        private val countDown: () -> Unit,
        private val targetPath: File
    ) : UnzipCallback {

        override fun onFailure(reason: String?) {
            countDown.invoke()
        }

        override fun onSuccess() {
            val pkgName = StorageUtil.getUnzippedPackInfoFileName(pkg, hasFtpkg)
            File(targetPath, pkgName).createNewFile()
            countDown.invoke()
        }
    }

    /**
     * Final stage of a whole zip applet: failure deletes the stage temp directory and passes the
     * reason through with 13016; success records the archive path and saves through
     * afterUnpack(false).
     */
    class AppletUnzipResultCallback(
        private val unzipSrcPath: String,
        private val oldPkgPath: String,
        private val app: FinApplet,
        private val afterUnpack: (Boolean) -> Unit,
        private val callback: FinCallback<String>
    ) : UnzipCallback {

        override fun onFailure(reason: String?) {
            FileUtil.delete(unzipSrcPath)
            callback.onError(13016, reason)
        }

        override fun onSuccess() {
            FLog.d(TAG, "unzip applet onSuccess")
            app.path = oldPkgPath
            afterUnpack(false)
            callback.onSuccess("")
        }
    }

    /**
     * Receives the batch response, which may be null, and moves processing onto doAsync, because
     * processing blocks on a latch. isBatchDownloadApplets carries the force flag from
     * downloadApplets.
     */
    inner class BatchDownloadLambda(
        private val appletType: String,
        private val apiServer: String,
        private val callback: FinSimpleCallback<List<AppletDownLoadInfo>>,
        private val isBatchDownloadApplets: Boolean
    ) : (GrayAppletVersionBatchResp?) -> Unit {

        inner class BatchAppletCollector(private val resp: GrayAppletVersionBatchResp?) {

            fun processBatchResults(parent: BatchDownloadLambda) {
                // A null response, null succDataList or empty list ends with an empty success list
                // and no per-applet work.
                val succDataList = resp?.succDataList
                val finApplets = succDataList?.map { it.toFinApplet(null, null, restApi.appletDao(), parent.appletType, parent.apiServer, null) }
                if (finApplets.isNullOrEmpty()) {
                    FLog.d(TAG, "downloadApplets can not find any finApplet")
                    parent.callback.onSuccess(emptyList())
                    return
                }

                // finish may be called from the downloader's callbacks, so results go into a
                // synchronized list.
                val infoList = Collections.synchronizedList(ArrayList<AppletDownLoadInfo>())
                val size = finApplets.size
                // The latch counts applets; each finish adds one info and counts down. await
                // returns only after every applet has reported, so checkFinAppletForUpdate must
                // call finish exactly once per applet.
                val countDownLatch = CountDownLatch(size)
                FLog.d(TAG, "downloadApplets countDownLatch count = $size")
                for ((index, app) in finApplets.withIndex()) {
                    FLog.d(TAG, "checkFinAppletForUpdate index=$index " + " appId=${app.id} + isBatchDownloadApplets = ${parent.isBatchDownloadApplets}")
                    checkFinAppletForUpdate(app, parent.isBatchDownloadApplets) {
                        infoList.add(it)
                        countDownLatch.countDown()
                    }
                }
                try {
                    countDownLatch.await()
                    FLog.d(TAG, "callback infoList succeesful")
                    parent.callback.onSuccess(infoList)
                } catch (e: Exception) {
                    e.printStackTrace()
                    parent.callback.onSuccess(infoList)
                    FLog.d(TAG, "downloadApplets packages infoList=$infoList error = ${e.message}")
                }
            }
        }

        override fun invoke(resp: GrayAppletVersionBatchResp?) {
            this@AppletStoreImpl.doAsync {
                BatchAppletCollector(resp).processBatchResults(this@BatchDownloadLambda)
            }
        }
    }

    /**
     * Callback for the plain batch request. A 2xx response hands its data, which may be null, to
     * the batch lambda; body!! expects a body. Other responses become an ApiError with a localized
     * code and message, and a network failure reports 12005.
     */
    class BatchResponseCallback(
        private val batchDownload: BatchDownloadLambda,
        private val callback: FinSimpleCallback<*>,
        private val context: Context
    ) : Callback<ApiResponse<GrayAppletVersionBatchResp>> {
        override fun onResponse(call: Call<ApiResponse<GrayAppletVersionBatchResp>>,
                                response: Response<ApiResponse<GrayAppletVersionBatchResp>>) {
            if (response.isSuccessful) {
                val body = response.body()
                batchDownload.invoke(body!!.data)
            } else {
                FLog.d("RestUtil", "response is not successful:$response")
                val t = ApiError.convert(response)
                val errorMsg = t.errorMsg
                // Logs bodyError when errorMsg is blank, so the log always carries some server
                // text.
                FLog.e(TAG, "downloadApplets ${Throwable(if (errorMsg.isBlank()) t.bodyError else errorMsg).localizedMessage}")
                callback.onError(t.getErrorLocalCode(context), t.getErrorMsg(context))
            }
        }

        override fun onFailure(call: Call<ApiResponse<GrayAppletVersionBatchResp>>, t: Throwable) {
            FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
            FLog.e(TAG, "downloadApplets ${t.localizedMessage}")
            callback.onError(12005, context.getLocalResString(1897006126).formatText())
        }
    }

    /**
     * Requests version data for the distinct ids as release applets. With no network it fails with
     * 10001 before any request. force becomes the download flag: false only records metadata, true
     * also downloads files.
     */
    override fun downloadApplets(context: Context, appIdList: List<String>, force: Boolean, callback: FinSimpleCallback<List<AppletDownLoadInfo>>) {
        val appletType = "release"
        val apiHost = finStoreConfig.apiServer
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onError(10001, context.getLocalResString(1897006282))
            FLog.d(TAG, "downloadApplets current network is not work")
            return
        }
        val batchDownload = BatchDownloadLambda(appletType, apiHost, callback, force)
        // The encrypted request carries a random UUID and a V2 signature. The decrypted reply must
        // echo that UUID, so a reply belonging to another request fails with 12008.
        if (finStoreConfig.encryptServerData) {
            val uuid = UUID.randomUUID().toString()
            AppletApiProvider.getEncryptApi()
                    .fetchGrayVersionBatchEnc(gSon.toJson(finStoreConfig), deviceId,
                            GrayAppletVersionBatchReq(appIdList.distinct().map { GrayAppletVersionBatchReqListItem(it, GrayReleaseConfigManager.getConfigs(it)) }, Exp())
                                    .also {
                                        it.uuid = uuid; it.generateSignV2(finStoreConfig.sdkSecret,
                                            finStoreConfig.cryptType)
                                    })
                    .enqueue(object : Callback<ApiResponse<EncryptInfo<GrayAppletVersionBatchResp>>> {
                        override fun onFailure(call: Call<ApiResponse<EncryptInfo<GrayAppletVersionBatchResp>>>, t: Throwable) {
                            FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                            FLog.e(TAG, "downloadApplets ${t.localizedMessage}")
                            callback.onError(12005, context.getLocalResString(1897006126).formatText())
                        }

                        override fun onResponse(call: Call<ApiResponse<EncryptInfo<GrayAppletVersionBatchResp>>>, response: Response<ApiResponse<EncryptInfo<GrayAppletVersionBatchResp>>>) {
                            if (response.isSuccessful) {
                                val info = response.body()!!.data?.decryptInfo(finStoreConfig.sdkSecret, GrayAppletVersionBatchResp::class.java)
                                if (info != null && uuid == info.uuid) {
                                    batchDownload.invoke(info.data)
                                } else {
                                    callback.onError(12008, context.getLocalResString(1897006071))
                                    FLog.e(TAG, "downloadApplets uuid校验失败")
                                }
                            } else {
                                FLog.d("RestUtil", "response is not successful:$response")
                                val t = ApiError.convert(response)
                                val errorMsg = t.errorMsg
                                FLog.e(TAG, "downloadApplets ${Throwable(if (errorMsg.isBlank()) t.bodyError else errorMsg).localizedMessage}")
                                callback.onError(t.getErrorLocalCode(context), t.getErrorMsg(context))
                            }
                        }
                    })
        } else {
            // The plain request is signed with generateSign and carries no UUID. Each id sends its
            // gray-release configs from GrayReleaseConfigManager.
            AppletApiProvider.getApi()
                    .fetchGrayVersionBatch(
                            gSon.toJson(finStoreConfig),
                            deviceId,
                            GrayAppletVersionBatchReq(
                                    appIdList.distinct().map { appId ->
                                        val customGrayVersionList = GrayReleaseConfigManager.getConfigs(appId)
                                        for (customGrayVersion in customGrayVersionList) {
                                            // When encryptUserId is set, a non-empty "xUserId"
                                            // entry is renamed "encryptedUserId" and its value
                                            // replaced by the SM-encoded text before signing; an
                                            // empty value is sent unchanged.
                                            if (customGrayVersion.key == "xUserId" && finStoreConfig.encryptUserId) {
                                                val oldValue = customGrayVersion.value.toString()
                                                if (oldValue.isNotEmpty()) {
                                                    val newValue = SdkCoreManagerHolder.getSdkCoreManager().encodeContentBySM(oldValue)
                                                    customGrayVersion.key = "encryptedUserId"
                                                    customGrayVersion.value = newValue
                                                }
                                            }
                                        }
                                        GrayAppletVersionBatchReqListItem(appId, customGrayVersionList)
                                    },
                                    Exp()
                            )
                                    .also {
                                        it.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
                                    }
                    )
                    .enqueue(BatchResponseCallback(batchDownload, callback, context))
        }
    }

    /**
     * Decides, for one applet from the server, whether the local copy is current. If it is not, it
     * saves the metadata and, when asked, downloads the applet. finish is called exactly once on
     * every path, and its third argument is false only when the applet was already up to date.
     */
    private fun checkFinAppletForUpdate(app: FinApplet, isBatchDownloadApplets: Boolean, finish: (AppletDownLoadInfo) -> Unit) {
        val appId = app.id
        val oldApp = findApplet(appId, app.appletType)
        // Offline web applets get a fixed framework version "0.0.0", so the framework-version
        // check further down passes for them without a stored framework.
        val frameworkInfo = if (app.isOfflineWeb) {
            FrameworkInfo(version = "0.0.0")
        } else {
            FrameworkUtil.getFrameworkInfo(application, this.finStoreConfig.storeName)
        }
        if (oldApp != null) {
            val isFtpkg = app.ftpkgUrl.isNotNullOrEmpty()
            // 本地版本与线上版本及各分包校验值一致时视为已是最新
            val appDownloaded = oldApp.packages.run {
                if (app.packages.isNullOrEmpty().not()) {
                    if (isFtpkg) {
                        !isNullOrEmpty()
                                && oldApp.version == app.version
                                && oldApp.sequence == app.sequence && oldApp.fileMd5.orEmptyString() == app.fileMd5
                                && app.packages.all { pkg -> pkg.ftpkgSha256 == oldApp.packages?.find { it.name == pkg.name }?.ftpkgSha256 }
                    } else {
                        !isNullOrEmpty()
                                && oldApp.version == app.version
                                && oldApp.sequence == app.sequence && oldApp.fileMd5.orEmptyString() == app.fileMd5
                                && app.packages.all { pkg -> pkg.fileMd5 == oldApp.packages?.find { it.name == pkg.name }?.fileMd5 }
                    }
                } else {
                    if (isFtpkg) {
                        isNullOrEmpty() && oldApp.version == app.version
                                && oldApp.sequence == app.sequence && ((oldApp.ftpkgSha256.orEmptyString() == app.ftpkgSha256) || (oldApp.fileMd5.orEmptyString() == app.fileMd5))
                    } else {
                        isNullOrEmpty()
                                && oldApp.version == app.version
                                && oldApp.sequence == app.sequence && oldApp.fileMd5.orEmptyString() == app.fileMd5 && oldApp.path?.let { oldApp.fileMd5 == FileUtil.getFileMd5(File(it)) } == true
                    }
                }
            }
            // For zip applets, the version directory (local version, server fileMd5) must contain
            // the packages directory or the applet archive; ftpkg applets skip this disk check.
            val exist = if (!isFtpkg) {
                val versionPath = StorageUtil.getOrCreateAppVersionDir(application, finStoreConfig.storeName, appId, app.appletType, oldApp.version, app.fileMd5).absolutePath
                val path = FileUtil.joinPath(versionPath, if (app.packages.isNullOrEmpty().not()) {
                    FileUtil.getPackagesDirName()
                } else {
                    FileUtil.getAppletArchiveName(appId)
                })
                File(path).exists()
            } else {
                true
            }
            if (appDownloaded && exist) {
                FLog.d(TAG, "checkFinAppletForUpdate the applet already exists, it does not need to be updated, $appId")
                finish(AppletDownLoadInfo(appId, true, false))
                return
            }
        }
        // A new applet is stored with the given path, the current time and the framework info. An
        // existing row is updated field by field from the server copy, so local fields not listed
        // keep their values; path is null wherever no file path is known yet.
        val saveLocalApplet = { path: String? ->
            if (oldApp == null) {
                app.timeLastUsed = System.currentTimeMillis()
                app.path = path
                app.frameworkInfo = frameworkInfo
                saveApplet(app)
            } else {
                oldApp.run {
                    requestType = app.requestType
                    id = appId
                    description = app.description
                    coreDescription = app.coreDescription
                    appletType = app.appletType
                    developer = app.developer
                    developerStatus = app.developerStatus
                    icon = app.icon
                    info = app.info
                    name = app.name
                    thumbnail = app.thumbnail
                    timeLastUsed = app.timeLastUsed
                    url = app.url
                    // Overrides the copy two lines up, so the saved timeLastUsed is the current
                    // time.
                    timeLastUsed = System.currentTimeMillis()
                    version = app.version
                    versionDescription = app.versionDescription
                    sequence = app.sequence
                    fileMd5 = app.fileMd5.orEmptyString()
                    apiUrl = app.apiUrl
                    inGrayRelease = app.inGrayRelease
                    this.path = path
                    isNeedCrt = app.isNeedCrt
                    packages = app.packages
                    createdBy = app.createdBy
                    createdTime = app.createdTime
                    wechatLoginInfo = app.wechatLoginInfo
                    appTag = app.appTag
                    privacySettingType = app.privacySettingType
                    packageConfig = app.packageConfig
                    extraData = app.extraData
                    ftpkgSha256 = app.ftpkgSha256
                    this.ftpkgUrl = app.ftpkgUrl
                    this.preFetchUrl = app.preFetchUrl
                    this.backgroundFetchUrl = app.backgroundFetchUrl
                    this.frameworkInfo = frameworkInfo
                    saveApplet(this)
                }
            }
        }
        // Without downloading, the metadata is saved with a null path and reported as successful
        // and changed, without fetching files.
        if (!isBatchDownloadApplets) {
            saveLocalApplet(null)
            finish(AppletDownLoadInfo(appId, true, true))
            return
        }
        // Downloading needs a non-empty framework version; otherwise the applet is reported as
        // failed at the end.
        if (frameworkInfo != null && frameworkInfo.version.isNotEmpty()) {
            if (app.packages.isNullOrEmpty()) {
                // A whole applet is saved with the downloaded file's path only on success; on
                // error the stored record is left unchanged.
                finAppDownloader.downloadApplet(0, app, frameworkInfo.version, object : FinSimpleCallback<File>() {
                    override fun onSuccess(file: File) {
                        FLog.d(TAG, "checkFinAppletForUpdate downloadApplet onSuccess $appId")
                        saveLocalApplet(file.absolutePath)
                        finish(AppletDownLoadInfo(appId, true, true))
                    }

                    override fun onError(code: Int, message: String?) {
                        FLog.d(TAG, "checkFinAppletForUpdate downloadApplet $appId, $code, $message")
                        finish(AppletDownLoadInfo(appId, false, true))
                    }
                })
            } else {
                // Only main packages (root "." or name "__APP__") are downloaded here. Each
                // success saves the metadata with a null path, and any error sets ab; after await,
                // a set ab turns the result into failure.
                val countDownLatch = CountDownLatch(1)
                val ab = AtomicBoolean(false)
                val ps = mutableListOf<Package>()
                for (pkg in app.packages) {
                    if (pkg.root == "." || pkg.name == "__APP__") {
                        ps.add(pkg)
                    }
                }
                for (pkg in ps) {
                    finAppDownloader.downloadSubpackage(0, true, frameworkInfo.version, app, pkg, object : FinSimpleCallback<File>() {
                        override fun onSuccess(packageFile: File) {
                            FLog.d(TAG, "checkFinAppletForUpdate downloadSubpackage onSuccess $appId, $pkg")
                            saveLocalApplet(null)
                            countDownLatch.countDown()
                        }

                        override fun onError(code: Int, message: String?) {
                            FLog.d(TAG, "checkFinAppletForUpdate downloadSubpackage onError $appId, $pkg, $code, $message")
                            ab.set(true)
                            countDownLatch.countDown()
                        }
                    })
                }
                FLog.d(TAG, "countDownLatch packages count = 1 ")
                try {
                    countDownLatch.await()
                    if (ab.get()) {
                        finish(AppletDownLoadInfo(appId, false, true))
                    } else {
                        finish(AppletDownLoadInfo(appId, true, true))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    finish(AppletDownLoadInfo(appId, false, true))
                    FLog.d(TAG, "countDownLatch packages error = ${e.message}")
                }
            }
            return
        }
        finish(AppletDownLoadInfo(appId, false, true))
    }

    companion object {
        /**
         * Tag for every log in this class except the request logs, which use "RestUtil".
         */
        private const val TAG = "FinStoreImpl"
    }
}
