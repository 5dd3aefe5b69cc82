package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.component.apm.PrivateEventReporter
import com.syvonix.lib.applet.modules.common.eventRecorder
import android.app.Application
import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.modules.store.StoreManager
import com.syvonix.lib.applet.sdk.api.FinFilePathType
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File

/**
 * The main-process manager behind FinAppClient.finAppManager: the stores of the config, the record
 * of used applets and the applet file paths (finfile://tmp_..., finfile://store_..., finfile://usr/...).
 */
class FinAppManager(private val application: Application, private val finAppConfig: FinAppConfig) {

    companion object {
        private const val TAG = "FinAppManager"
        private const val SCHEME = "finfile://"
    }

    private val storeManager = StoreManager(application, finAppConfig)

    // Used applets by appId, in order of use; starting an applet records it.
    private val usedAppletRecords = LinkedHashMap<String, FinApplet>()

    val usedApplets: List<FinApplet>
        get() = synchronized(usedAppletRecords) { usedAppletRecords.values.toList() }

    fun getUsedApplet(appId: String): FinApplet? = synchronized(usedAppletRecords) { usedAppletRecords[appId] }

    fun isUsedApplet(appId: String): Boolean = getUsedApplet(appId) != null

    fun removeUsedApplet(appId: String) {
        synchronized(usedAppletRecords) { usedAppletRecords.remove(appId) }
    }

    fun getApplet(appletId: String, appletType: FinAppletType): FinApplet? =
        getUsedApplet(appletId)?.takeIf { it.appletType == appletType.value }

    fun getAppInfo(appId: String, appletType: FinAppletType, withStore: Boolean): FinAppInfo? =
        getApplet(appId, appletType)?.toFinAppInfo()

    fun clearApplets() {
        synchronized(usedAppletRecords) { usedAppletRecords.clear() }
    }

    fun clearUserCache(userId: String?, completion: () -> Unit) {
        if (userId == null || userId == finAppConfig.userId) {
            usedApplets.forEach { File(getAppletDirPath(application, it.id) ?: return@forEach, "usr").deleteRecursively() }
        }
        completion()
    }

    fun downloadApplets(context: Context, apiServer: String, appIds: List<String>, callback: FinSimpleCallback<List<AppletDownLoadInfo>>) {
        downloadApplets(context, apiServer, appIds, false, callback)
    }

    fun downloadApplets(context: Context, apiServer: String, appIds: List<String>, isBatchDownloadApplets: Boolean, callback: FinSimpleCallback<List<AppletDownLoadInfo>>) {
        val store = storeManager.findStoreByApiServer(apiServer)
        if (store == null) {
            callback.onError(11002, context.getLocalResString(R.string.fin_applet_error_config))
            return
        }
        store.downloadApplets(context, appIds, isBatchDownloadApplets, callback)
    }

    private val privateEventReporter by lazy {
        PrivateEventReporter(application) { apiServer -> storeManager.findStoreByApiServer(apiServer)?.getStoreConfig() }
    }

    /** Sends the applets' recorded events to their stores' servers from now on (once per manager). */
    fun checkPrivateApmReportWhenInit() {
        eventRecorder.addListener(privateEventReporter)
    }

    fun checkLicenseConfigWhenInit() {
        if (!storeManager.isUnderLimit()) {
            FLog.e(TAG, "store count ${storeManager.getStores().size} exceeds the license limit")
        }
    }

    // The applet's directory: its store's app directory for its framework version, then the appId.
    private fun getAppletDirPath(context: Context, appId: String): String? {
        val applet = getUsedApplet(appId) ?: return null
        val store = storeManager.findStoreByApiServer(applet.apiUrl) ?: return null
        return StorageUtil.getAppDirPath(context, store.getStoreConfig().storeName, applet.frameworkVersion ?: "") + appId
    }

    private fun getSubDir(context: Context, appId: String, name: String, appletType: FinAppletType?): String? {
        if (appletType != null && getApplet(appId, appletType) == null) {
            return null
        }
        val dir = File(getAppletDirPath(context, appId) ?: return null, name)
        dir.mkdirs()
        return dir.absolutePath
    }

    fun getAppletSourcePath(context: Context, appId: String): String? = getSubDir(context, appId, "source", null)

    fun getAppletTempPath(context: Context, appId: String): String? = getSubDir(context, appId, "tmp", null)

    fun getAppletTempPath(context: Context, appId: String, appletType: FinAppletType): String? =
        getSubDir(context, appId, "tmp", appletType)

    fun getAppletUserDataPath(context: Context, appId: String): String? = getSubDir(context, appId, "usr", null)

    fun getAppletUserDataPath(context: Context, appId: String, appletType: FinAppletType): String? =
        getSubDir(context, appId, "usr", appletType)

    fun generateFinFilePath(filePath: String, pathType: FinFilePathType): String? {
        val name = File(filePath).name
        if (name.isEmpty()) {
            return null
        }
        return when (pathType) {
            FinFilePathType.TEMP -> "${SCHEME}tmp_$name"
            FinFilePathType.STORE -> "${SCHEME}store_$name"
            FinFilePathType.USR -> "${SCHEME}usr/$name"
        }
    }

    fun getFinFileAbsolutePathCanNoExist(context: Context, appId: String, filePath: String): String? =
        resolveFinFile(context, appId, filePath, null)?.absolutePath

    fun getFinFileAbsolutePath(context: Context, appId: String, filePath: String): String? =
        resolveFinFile(context, appId, filePath, null)?.takeIf { it.exists() }?.absolutePath

    fun getFinFileAbsolutePath(context: Context, appId: String, filePath: String, finAppletType: FinAppletType): String? =
        resolveFinFile(context, appId, filePath, finAppletType)?.takeIf { it.exists() }?.absolutePath

    // finfile://usr/a lies in the user data directory as a, finfile://tmp_a in the temp directory and
    // finfile://store_a in the store directory, each under its full name.
    private fun resolveFinFile(context: Context, appId: String, filePath: String, appletType: FinAppletType?): File? {
        val (dirName, subName) = when {
            filePath.startsWith("${SCHEME}usr/") -> "usr" to filePath.substring("${SCHEME}usr/".length)
            filePath.startsWith("${SCHEME}tmp_") -> "tmp" to filePath.substring(SCHEME.length)
            filePath.startsWith("${SCHEME}store_") -> "store" to filePath.substring(SCHEME.length)
            else -> return null
        }
        if (subName.isEmpty()) {
            return null
        }
        return File(getSubDir(context, appId, dirName, appletType) ?: return null, subName)
    }
}
