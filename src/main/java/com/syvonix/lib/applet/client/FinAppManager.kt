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
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.EXTRA_APP_ID
import com.syvonix.lib.applet.ipc.FinAppProcessPool
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp
import com.syvonix.lib.applet.network.ApiClients
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.main.AppletInfoDecryptor
import com.syvonix.lib.applet.sdk.api.request.DecryptFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.LocalFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.QrCodeFinAppletRequest
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest
import com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback
import com.syvonix.lib.applet.sdk.model.FavoriteAppletListRequest
import com.syvonix.lib.applet.sdk.model.FetchBindAppletRequest
import com.syvonix.lib.applet.sdk.model.FetchBindAppletResponse
import com.syvonix.lib.applet.sdk.model.ParsedAppletInfo
import com.syvonix.lib.applet.sdk.model.SearchAppletRequest
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse
import android.app.Activity
import android.content.Intent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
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

    /**
     * The stores' licences limit how many stores the config may hold: more refuses the init (the throw reaches
     * FinAppClient.init's catch, which reports ErrorCodeSDKInitFail and leaves the SDK uninitialised, so no applet starts).
     */
    fun checkLicenseConfigWhenInit() {
        if (!storeManager.isUnderLimit()) {
            FLog.e(TAG, "store count ${storeManager.getStores().size} exceeds the license limit")
            throw IllegalStateException("store count ${storeManager.getStores().size} exceeds the license limit")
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

    // ---- launching ----

    /** Starts the applet that [request] names; [callback] gets the appId once its screen is started. */
    fun startApplet(context: Context, request: IFinAppletRequest, callback: FinCallback<String>?) {
        when (request) {
            // a QR code's start link carries the applet's encrypted start info (or names it on the applet server)
            is QrCodeFinAppletRequest -> {
                AppletInfoDecryptor(finAppConfig).requestAppletInfo(context, request.qrCode, finAppConfig.finStoreConfigs,
                    object : FinSimpleCallback<StartAppletDecryptRequest>() {
                        override fun onSuccess(data: StartAppletDecryptRequest) {
                            startApplet(context, DecryptFinAppletRequest(data.info, request.qrCode)
                                .setProcessMode(request.getProcessMode()).setTaskMode(request.getTaskMode()), callback)
                        }

                        override fun onError(code: Int, error: String?) {
                            callback?.onError(code, error)
                        }
                    })
                return
            }
            // the encrypted start info names the applet once decrypted
            is DecryptFinAppletRequest -> {
                val result = request.decryptWith(AppletInfoDecryptor(finAppConfig))
                if (!result.hasInfo()) {
                    callback?.onError(result.errCode ?: Error.ErrorCodeUnknown, context.getLocalResString(result.resCode!!))
                    return
                }
            }
        }
        val appInfo = request.toFinAppInfo()
        val apiServer = (request as? RemoteFinAppletRequest)?.apiServer?.takeIf { it.isNotEmpty() }
        val store = if (apiServer == null) storeManager.getStores().firstOrNull() else storeManager.findStoreByApiServer(apiServer)
        if (store == null) {
            callback?.onError(Error.ErrorCodeSDKConfigInfoEmpty, context.getLocalResString(R.string.fin_applet_error_config))
            return
        }
        appInfo.finStoreConfig = store.getStoreConfig()
        // a local applet's extension API white list (startLocalApplet's appApiWhiteList), which its screen applies
        if (request is LocalFinAppletRequest) {
            FinAppClient.extensionApiManager.setLocalAppletApiWhiteList(request.appId, request.appApiWhiteList)
        }
        launch(context, appInfo, request.isSingleTask(), request.isSingleProcess(), callback)
    }

    /**
     * The applet started as a component of [activity]: the start result goes to [callback] ([componentCallback] is the
     * same receiver, as the applet API manager hands both).
     */
    fun startApplet(activity: Activity, request: IFinAppletRequest, callback: FinSimpleCallback<String>, componentCallback: ComponentCallback) {
        startApplet(activity as Context, request, callback)
    }

    /** Starts an applet whose info (and package) the host app ships in its assets. */
    fun startAppletInAssets(context: Context, appInfo: FinAppInfo, isSingleTask: Boolean, isSingleProcess: Boolean, callback: FinCallback<*>?) {
        if (appInfo.finStoreConfig == null) {
            appInfo.finStoreConfig = storeManager.getStores().firstOrNull()?.getStoreConfig()
        }
        @Suppress("UNCHECKED_CAST")
        launch(context, appInfo, isSingleTask, isSingleProcess, callback as FinCallback<String>?)
    }

    /**
     * Opens the trial version that the applet type screen shows, as it is (no store lookup). Several screens of the
     * same applet are not kept apart here ([enableMultiSameApplet] has no slot of its own), so it opens in the applet's slot.
     */
    fun startTrialAppDirectly(context: Context, appInfo: FinAppInfo, isSingleTask: Boolean, isSingleProcess: Boolean,
                              enableMultiSameApplet: Boolean) {
        launch(context, appInfo, isSingleTask, isSingleProcess, null)
    }

    // Records the applet as used and opens its screen in the slot that the process pool allocates
    // (FinAppHomeActivity.AppHome0-4; MainHome0-4 in single-process mode).
    private fun launch(context: Context, appInfo: FinAppInfo, isSingleTask: Boolean, isSingleProcess: Boolean, callback: FinCallback<String>?) {
        val appId = appInfo.appId
        if (appId.isNullOrEmpty()) {
            callback?.onError(Error.ErrorCodeAppIdInvalid, "appId is empty")
            return
        }
        // The licence check of FinAppClient.init gates every start: a refused or unfinished init opens no applet.
        if (!FinAppClient.isInitSuccess()) {
            callback?.onError(Error.ErrorCodeSDKNotInit, "sdk is not initialized")
            return
        }
        // A request that names no sequence (the local-interface one) records -1, as the remote and decrypt requests do,
        // and no gray version.
        if (appInfo.sequence == null) {
            appInfo.sequence = -1
        }
        if (appInfo.isGrayVersion() == null) {
            appInfo.setGrayVersion(false)
        }
        // the activation time that the process pool ranks running applets by (FinAppProcess.launchTime)
        appInfo.launchTime = System.currentTimeMillis()
        synchronized(usedAppletRecords) {
            usedAppletRecords.remove(appId)
            usedAppletRecords[appId] = appInfo.toFinApplet()
        }
        val activityClass = Class.forName(FinAppProcessPool.allocateProcessName(context, isSingleProcess, appInfo.fromAppId))
        val intent = Intent(context, activityClass)
            .putExtra(EXTRA_APP_ID, appId)
            .putExtra("EXTRA_APP_TITLE", appInfo.appTitle)
            .putExtra("EXTRA_FIN_APP_INFO", getGSon().toJson(appInfo))
            .putExtra("finAppConfig", getGSon().toJson(finAppConfig))
            .putExtra("isSingleTask", isSingleTask)
            .putExtra("isSingleProcess", isSingleProcess)
            // the names of the host's APIs registered in this process, which an applet process calls through the service
            .putStringArrayListExtra("registeredApiNameList", ArrayList(FinAppClient.extensionApiManager.getRegisteredApis().keys))
            .putStringArrayListExtra("registeredWebApiNameList", ArrayList(FinAppClient.extensionWebApiManager.getRegisteredApis().keys))
        FinAppClient.extensionApiManager.getLocalAppletApiWhiteList(appId)?.let {
            intent.putStringArrayListExtra("finAppExtensionWhiteList", ArrayList(it))
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            FLog.e(TAG, "cannot start applet $appId", e)
            callback?.onError(Error.ErrorCodeUnknown, e.message)
            return
        }
        callback?.onSuccess(appId)
    }

    // ---- store queries (the applet server of the request's store) ----

    internal interface StoreQueryClient {
        @GET("applet/bind/list")
        fun getBindApplets(@Header("storeConfig") storeConfig: String, @Query("pageNo") pageNo: Int,
                           @Query("pageSize") pageSize: Int): Call<ApiResponse<FetchBindAppletResponse>>

        @GET("applet/favorite/list")
        fun getFavoriteApplets(@Header("storeConfig") storeConfig: String, @Query("pageNo") pageNo: Int,
                               @Query("pageSize") pageSize: Int): Call<ApiResponse<FavoriteAppletListResp>>

        @GET("applet/search")
        fun searchApplets(@Header("storeConfig") storeConfig: String, @Query("text") text: String): Call<ApiResponse<SearchAppletResponse>>

        @GET("applet/wechat/qrcode/parse")
        fun parseWXQrCode(@Header("storeConfig") storeConfig: String, @Query("qrCode") qrCode: String): Call<ApiResponse<ParsedAppletInfo>>
    }

    fun getBindApplets(request: FetchBindAppletRequest, callback: FinCallback<FetchBindAppletResponse>) {
        query(request.apiServer, callback) { client, config -> client.getBindApplets(config, request.pageNo, request.pageSize) }
    }

    fun getFavoriteApplets(request: FavoriteAppletListRequest, callback: FinCallback<FavoriteAppletListResp>) {
        query(request.apiServer, callback) { client, config -> client.getFavoriteApplets(config, request.pageNo, request.pageSize) }
    }

    fun searchApplets(request: SearchAppletRequest, callback: FinCallback<SearchAppletResponse>) {
        query(request.apiServer, callback) { client, config -> client.searchApplets(config, request.text) }
    }

    fun parseAppletInfoFromWXQrCode(qrCode: String, apiServer: String, callback: FinSimpleCallback<ParsedAppletInfo>) {
        query(apiServer, callback) { client, config -> client.parseWXQrCode(config, qrCode) }
    }

    private fun <T> query(apiServer: String, callback: FinCallback<T>,
                          call: (StoreQueryClient, String) -> Call<ApiResponse<T>>) {
        val store = storeManager.findStoreByApiServer(apiServer)
        if (store == null) {
            callback.onError(Error.ErrorCodeSDKConfigInfoEmpty, application.getLocalResString(R.string.fin_applet_error_config))
            return
        }
        call(ApiClients.getClient().create(StoreQueryClient::class.java), getGSon().toJson(store.getStoreConfig()))
            .enqueue(object : Callback<ApiResponse<T>> {
                override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
                    callback.onError(Error.ErrorCodeNetworkNotReach, t.message)
                }

                override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
                    val body = response.body()
                    val data = body?.data
                    if (response.isSuccessful && body != null && body.isOk() && data != null) {
                        callback.onSuccess(data)
                    } else {
                        callback.onError(Error.ErrorCodeServiceException, body?.errMsg ?: response.message())
                    }
                }
            })
    }
}
