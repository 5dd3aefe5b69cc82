/*
 * Implements the SDK's applet API facade for the host app's main process. Most calls either
 * delegate to FinAppClient.finAppManager (storage, download, search, start) or find an applet's
 * process through FinAppProcessPool and forward the request over FinAppAIDLRouter IPC. IPC results
 * arrive on AppletApi2.AppletIpcCallback objects, which are translated into the caller's
 * FinCallback or FinSimpleCallback; a missing process maps to code 13032 and a cancellation to
 * 9001. Handler setters store their values as shared state on FinAppClient, and every startApplet
 * overload builds an IFinAppletRequest and funnels into the overload that takes a request. Cookie
 * calls act on a local CookieCleaner when the applet has no process and otherwise broadcast an
 * intent whose action carries the appId.
 */
package com.syvonix.lib.applet.sdk.impl

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.ValueCallback
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.anim.Anim
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import retrofit2.Call as RestCall
import retrofit2.Callback as RestCallback
import retrofit2.Response as RestResponse
import com.syvonix.lib.applet.component.tbs.EmbeddedPluginInitListener
import com.syvonix.lib.applet.component.tbs.EmbeddedPluginInitializer
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletApi2
import com.syvonix.lib.applet.ipc.FinAppAIDLRouter
import com.syvonix.lib.applet.ipc.FinAppProcessPool
import com.syvonix.lib.applet.ipc.FlagApi
import com.syvonix.lib.applet.network.api.PrivacyInfoClient
import com.syvonix.lib.applet.network.api.RequestServices
import com.syvonix.lib.applet.main.AppletLauncher
import com.syvonix.lib.applet.main.openAppletScopeManage
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.model.PrivacyInfo
import com.syvonix.lib.applet.modules.applet_scope.config.AppletScopeManagerConfig
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.formatMessage
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.modules.webview.CookieCleaner
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.rest.model.PrivacyInfoRest
import com.syvonix.lib.applet.sdk.api.FinFilePathType
import com.syvonix.lib.applet.sdk.api.IAppletApiManager
import com.syvonix.lib.applet.sdk.api.IAppletHandler
import com.syvonix.lib.applet.sdk.api.IAppletLifecycleCallback
import com.syvonix.lib.applet.sdk.api.IAppletLifecycleObserver
import com.syvonix.lib.applet.sdk.api.IAppletOpenTypeHandler
import com.syvonix.lib.applet.sdk.api.IEmbeddedPluginInitCallback
import com.syvonix.lib.applet.sdk.api.IUserInfoHandler
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.LocalFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback
import com.syvonix.lib.applet.sdk.model.FavoriteAppletListRequest
import com.syvonix.lib.applet.sdk.model.FetchBindAppletRequest
import com.syvonix.lib.applet.sdk.model.FetchBindAppletResponse
import com.syvonix.lib.applet.sdk.model.ParsedAppletInfo
import com.syvonix.lib.applet.sdk.model.SearchAppletRequest
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest
import com.syvonix.lib.applet.utils.ApiServerUtils
import com.syvonix.lib.applet.utils.AppInfoUtils
import com.syvonix.lib.applet.utils.SdkCoreManagerHolder
import com.syvonix.lib.applet.utils.ProcessUtils
import org.json.JSONObject

/**
 * Holds no state of its own besides the lazy cookie cleaner; everything else is read from
 * FinAppClient and FinAppProcessPool on each call. When FinAppClient.finAppManager is null, the
 * delegating methods do nothing and return null, false or an empty list, and their callbacks are
 * never invoked.
 */
internal class AppletApiManagerImpl : IAppletApiManager {
    /**
     * Built on the first cookie call and then shared by removeAllCookies, removeCookie and
     * setCookie, so construction of this class does not create it.
     */
    private val cookieManager: CookieCleaner by lazy {
        CookieCleaner()
    }

    /**
     * Only logs and never throws, so an instance made before SDK init or outside the main process
     * is still returned. The elvis branch runs only when application is null, because apply
     * returns its non-null receiver otherwise.
     */
    init {
        FinAppClient.application?.apply {
            if (!ProcessUtils.isMainProcess(this)) {
                FLog.e(TAG, "The appletApiManager api is limited to the main process")
            }
        } ?: apply {
            FLog.e(TAG, "use appletApiManager before please initialize SDK.")
        }
    }

    /**
     * checkProcessAndRunForSdkApi runs the first lambda with the matched process and the second
     * when no process matches. Because callback is nullable, every outcome is dropped when it is
     * null. A null failure message from the other process is replaced with "failure".
     */
    override fun callInAppletProcess(
        appId: String,
        name: String,
        params: String?,
        callback: FinCallback<String>?
    ) {
        FinAppAIDLRouter.checkProcessAndRunForSdkApi(appId, { process ->
            FinAppAIDLRouter.callInAppletProcess(process, name, params, object : AppletApi2.AppletIpcCallback() {
                override fun onFailure(p0: Int, p1: String?) {
                    FLog.d(TAG, "callInAppletProcess:fail : ${process.appId}")
                    callback?.onError(p0, p1 ?: "failure")
                }

                override fun onCancel() {
                    FLog.d(TAG, "callInAppletProcess:cancel : ${process.appId}")
                    // A cancellation is reported as error 9001 with the localized cancel text, or
                    // an empty string when no applet context is available.
                    callback?.onError(9001, AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_request_cancel) ?: "")
                }

                override fun onSuccess(p0: String?) {
                    FLog.d(TAG, "callInAppletProcess:success : ${process.appId}")
                    callback?.onSuccess(p0)
                }
            })
        }, {
            FLog.d(TAG, "callInAppletProcess, no applet process matched! $appId")
            // formatMessage is applied to whichever string wins, the localized one or the "no
            // applet process" fallback.
            callback?.onError(13032, (AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_no_applet_linked)
                ?: "no applet process").formatMessage())
        })
    }

    /**
     * funcName, funcParams and webViewId are passed unchanged to sendToWebJSBridge in the matched
     * process. Unlike callInAppletProcess, the callback is required, and a null success payload is
     * delivered as an empty string.
     */
    override fun callJS(
        appId: String,
        funcName: String?,
        funcParams: String?,
        webViewId: Int,
        callback: FinCallback<String>
    ) {
        FinAppAIDLRouter.checkProcessAndRunForSdkApi(appId, { process ->
            FinAppAIDLRouter.sendToWebJSBridge(process, funcName, funcParams, webViewId, object : AppletApi2.AppletIpcCallback() {
                override fun onSuccess(p0: String?) {
                    callback.onSuccess(p0 ?: "")
                }

                override fun onCancel() {
                    callback.onError(9001, AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_request_cancel) ?: "")
                }

                override fun onFailure(p0: Int, p1: String?) {
                    callback.onError(p0, p1 ?: "callJS function failed!")
                }

            })
        }, {
            FLog.d(TAG, "callJS, no applet process matched! $appId")
            callback.onError(13032, (AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_no_applet_linked)
                ?: "no applet process").formatMessage())
        })
    }

    override fun captureAppletPicture(appId: String, callback: FinCallback<Bitmap>) {
        // Defaults snapShotWholePage to true.
        captureAppletPicture(appId, true, callback)
    }

    override fun captureAppletPicture(appId: String, snapShotWholePage: Boolean, callback: FinCallback<Bitmap>) {
        // The bitmap comes back on a single onResult; null is reported as error 13031. In the
        // no-process branch, formatMessage is applied only to the localized string, so the
        // fallback text is passed as is.
        FinAppAIDLRouter.checkProcessAndRunForSdkApi(appId, { process ->
            FinAppAIDLRouter.capturePicture(process, snapShotWholePage, object : FlagApi.AppletIpcBitmapCallback() {
                override fun onResult(bitmap: Bitmap?) {
                    bitmap?.apply {
                        callback.onSuccess(this)
                    } ?: run {
                        callback.onError(13031, AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_capture_bitmap_fail) ?: "Capture bitmap failed")
                    }
                }
            })
        }, {
            FLog.d(TAG, "callJS, no applet process matched! $appId")
            callback.onError(13032, AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_no_applet_linked)?.formatMessage()
                ?: "no applet process")
        })
    }

    /**
     * A null appId falls back to the current applet; if that is also null, nothing happens and
     * nothing is logged. The command is sent with params such as {"visible":true} and no callback,
     * so the caller gets no result.
     */
    override fun changMoreMenuRedDotVisibility(appId: String?, visible: Boolean) {
        val appletId = appId ?: getCurrentAppletId()
        if (appletId != null) {
            val process = FinAppProcessPool.getProcessByAppId(appletId)
            if (process == null) {
                FLog.e(TAG, "no applet process found for appId: $appletId")
                return
            }
            val params = JSONObject().apply {
                put("visible", visible)
            }.toString()
            FinAppAIDLRouter.dispatchToAppletProcess(process, "changMoreMenuRedDotVisibility", params, null)
        }
    }

    /**
     * Running processes are finished before the stored applet records are cleared through the
     * manager.
     */
    override fun clearApplets() {
        finishAllRunningApplets()
        FinAppClient.finAppManager?.clearApplets()
    }

    override fun clearUserCache(userId: String?, completion: () -> Unit) {
        FinAppClient.finAppManager?.clearUserCache(userId, completion)
    }

    /**
     * An appId with no process in the pool is ignored.
     */
    override fun closeApplet(appId: String) {
        FinAppProcessPool.getProcessByAppId(appId)?.apply {
            FinAppAIDLRouter.closeApplet(this)
        }
    }

    override fun closeApplets() {
        // Sends a close request to every process currently in the pool, one router call each.
        FinAppProcessPool.getAllProcesses().forEach {
            FinAppAIDLRouter.closeApplet(it)
        }
    }

    override fun downloadApplets(
        context: Context,
        apiServer: String,
        appIds: List<String>,
        callback: FinSimpleCallback<List<AppletDownLoadInfo>>
    ) {
        // Passed through unchanged; this overload leaves the batch flag to the manager's own
        // default.
        FinAppClient.finAppManager?.downloadApplets(context, apiServer, appIds, callback)
    }

    override fun downloadApplets(
        context: Context,
        apiServer: String,
        appIds: List<String>,
        isBatchDownloadApplets:Boolean,
        callback: FinSimpleCallback<List<AppletDownLoadInfo>>
    ) {
        FinAppClient.finAppManager?.downloadApplets(context, apiServer, appIds, isBatchDownloadApplets, callback)
    }

    override fun finishAllRunningApplets() {
        // Delegates process teardown to the router as a single call; clearApplets and
        // removeAllUsedApplets rely on it.
        FinAppAIDLRouter.clearAllProcesses()
    }

    override fun finishRunningApplet(appId: String) {
        FinAppAIDLRouter.clearProcess(appId)
    }

    override fun generateFinFilePath(filePath: String, pathType: FinFilePathType): String? {
        return FinAppClient.finAppManager?.generateFinFilePath(filePath, pathType)
    }

    /**
     * The plaintext is "1&", the origin text, "&" and the current epoch millis. For example,
     * origin "abc" at 1234 ms gives "1&abc&1234" before encoding. originTextWithToken reverses
     * this layout.
     */
    override fun generateTokenWithOriginText(originText: String): String {
        val content = "1&$originText&${System.currentTimeMillis()}"
        return SdkCoreManagerHolder.getSdkCoreManager().encodeContentBySM(content)
    }

    override fun getAppletActivityName(appId: String): String? {
        return FinAppProcessPool.getProcessByAppId(appId)?.activityName
    }

    override fun getAppletInfo(appId: String): FinAppInfo? {
        // Always asks for the RELEASE type; the second overload lets the caller pick the type.
        // Both pass true as the third argument.
        return FinAppClient.finAppManager?.getAppInfo(appId, FinAppletType.RELEASE, true)
    }

    override fun getAppletInfo(appId: String, appType: FinAppletType): FinAppInfo? {
        return FinAppClient.finAppManager?.getAppInfo(appId, appType, true)
    }

    /**
     * The running process returns its app info as a JSON string that is parsed with the shared
     * Gson instance. Any exception, from the IPC call or from parsing, is printed and turned into
     * null.
     */
    override fun getAppletInfoFromRunning(appId: String): FinAppInfo? {
        return try {
            gSon.fromJson(FinAppAIDLRouter.getProcessInfo(appId), FinAppInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun getAppletSourcePath(context: Context, appId: String): String? {
        // A blank appId returns null before the manager is consulted; the overloads that take an
        // appletType do not check for blank.
        if (appId.isBlank()) {
            return null
        }
        return FinAppClient.finAppManager?.getAppletSourcePath(context, appId)
    }

    override fun getAppletTempPath(context: Context, appId: String, appletType: FinAppletType): String? {
        return FinAppClient.finAppManager?.getAppletTempPath(context, appId, appletType)
    }

    override fun getAppletTempPath(context: Context, appId: String): String? {
        // Same blank guard as getAppletSourcePath; the typed overload above skips it.
        if (appId.isBlank()) {
            return null
        }
        return FinAppClient.finAppManager?.getAppletTempPath(context, appId)
    }

    override fun getAppletUserDataPath(context: Context, appId: String): String? {
        return FinAppClient.finAppManager?.getAppletUserDataPath(context, appId)
    }

    override fun getAppletUserDataPath(context: Context, appId: String, appletType: FinAppletType): String? {
        return FinAppClient.finAppManager?.getAppletUserDataPath(context, appId, appletType)
    }

    override fun getBindApplets(
        fetchBindAppletRequest: FetchBindAppletRequest,
        callback: FinCallback<FetchBindAppletResponse>
    ) {
        FinAppClient.finAppManager?.getBindApplets(fetchBindAppletRequest, callback)
    }

    override fun getCurrentAppletId(): String? {
        // Reads the shared current-app field kept by the process pool; it is null when no applet
        // is tracked as current.
        return FinAppProcessPool.currentAppId
    }

    /**
     * When no current applet exists, the callback is never called. A missing process yields 13032
     * with an unlocalized message. Cancellation is swallowed by CurrentPagePathCallback, so the
     * callback stays silent in that case too.
     */
    override fun getCurrentPagePath(callback: FinSimpleCallback<String>) {
        getCurrentAppletId()?.apply {
            val process = FinAppProcessPool.getProcessByAppId(this)
            if (process == null) {
                callback.onError(13032, "no applet process found for appId: $this")
                return
            }
            FinAppAIDLRouter.dispatchToAppletProcess(process, "getCurrentPagePath", null, CurrentPagePathCallback(callback))
        }
    }

    override fun getCurrentWebViewURL(callback: FinCallback<String>) {
        // The current appId is checked here, and the process is then matched again inside
        // checkProcessAndRunForSdkApi. Either miss reports 13032.
        val appId = getCurrentAppletId()
        if (appId == null) {
            callback.onError(13032, (AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_no_applet_linked)
                ?: "no applet process").formatMessage())
            return
        }
        FinAppAIDLRouter.checkProcessAndRunForSdkApi(appId, { process ->
            FinAppAIDLRouter.getCurrentWebViewUrl(process, object : AppletApi2.AppletIpcCallback() {
                override fun onFailure(p0: Int, p1: String?) {
                    FLog.d(TAG, "getCurrentWebViewURL:fail : ${process.appId}")
                    callback.onError(p0, p1 ?: "failed")
                }

                override fun onCancel() {
                    FLog.d(TAG, "getCurrentWebViewURL:cancel : ${process.appId}")
                    callback.onError(9001, AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_request_cancel) ?: "")
                }

                override fun onSuccess(p0: String?) {
                    FLog.d(TAG, "getCurrentWebViewURL:success : ${process.appId}--$p0")
                    callback.onSuccess(p0)
                }
            })
        }, {
            FLog.d(TAG, "getCurrentWebViewURL, no applet process matched! $appId")
            callback.onError(13032, (AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_no_applet_linked)
                ?: "no applet process").formatMessage())
        })
    }

    override fun getCurrentWebViewUserAgent(callback: FinCallback<String>) {
        // Follows the same two-step lookup and error mapping as getCurrentWebViewURL, but asks the
        // process for the user agent string.
        val appId = getCurrentAppletId()
        if (appId == null) {
            callback.onError(13032, (AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_no_applet_linked)
                ?: "no applet process").formatMessage())
            return
        }
        FinAppAIDLRouter.checkProcessAndRunForSdkApi(appId, { process ->
            FinAppAIDLRouter.getCurrentWebViewUserAgent(process, object : AppletApi2.AppletIpcCallback() {
                override fun onFailure(p0: Int, p1: String?) {
                    FLog.d(TAG, "getCurrentWebViewUserAgent:fail : ${process.appId}")
                    callback.onError(p0, p1 ?: "failed")
                }

                override fun onCancel() {
                    FLog.d(TAG, "getCurrentWebViewUserAgent:cancel : ${process.appId}")
                    callback.onError(9001, AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_request_cancel) ?: "")
                }

                override fun onSuccess(p0: String?) {
                    FLog.d(TAG, "getCurrentWebViewUserAgent:success : ${process.appId}--$p0")
                    callback.onSuccess(p0)
                }
            })
        }, {
            FLog.d(TAG, "getCurrentWebViewUserAgent, no applet process matched! $appId")
            callback.onError(13032, (AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_no_applet_linked)
                ?: "no applet process").formatMessage())
        })
    }

    override fun getFavoriteApplets(
        favoriteAppletListRequest: FavoriteAppletListRequest,
        callback: FinCallback<FavoriteAppletListResp>
    ) {
        FinAppClient.finAppManager?.getFavoriteApplets(favoriteAppletListRequest, callback)
    }

    override fun getFinAppProcessId(appId: String): Int? {
        // Null when the appId has no process in the pool. setCookie and removeCookie use this to
        // choose between the local path and the broadcast path.
        return FinAppProcessPool.getProcessByAppId(appId)?.processId
    }

    override fun getFinFileAbsolutePath(
        context: Context,
        appId: String,
        filePath: String
    ): String? {
        return FinAppClient.finAppManager?.getFinFileAbsolutePath(context, appId, filePath)
    }

    override fun getFinFileAbsolutePath(context: Context, appId: String, filePath: String, finAppletType: FinAppletType): String? {
        return FinAppClient.finAppManager?.getFinFileAbsolutePath(context, appId, filePath, finAppletType)
    }

    override fun getFinFileAbsolutePathCanNoExist(
        context: Context,
        appId: String,
        filePath: String
    ): String? {
        return FinAppClient.finAppManager?.getFinFileAbsolutePathCanNoExist(context, appId, filePath)
    }

    /**
     * Only a store config whose apiServer equals the argument exactly is used. With no match,
     * error 11002 is reported and no request is made.
     */
    override fun getPrivacyInfo(context: Context, apiServer: String, appId: String, callback: FinSimpleCallback<PrivacyInfo>) {
        val finStoreConfig = FinAppClient.finAppConfig?.finStoreConfigs?.firstOrNull {
            it.apiServer == apiServer
        } ?: run {
            callback.onError(11002, context.getLocalResString(R.string.fin_applet_error_config))
            return
        }

        // The chosen config is serialized to JSON and sent along with appId; the same callback
        // receives both success and error results.
        val privacyInfoClient: PrivacyInfoClient = RequestServices.getRequestService()
        privacyInfoClient.getPrivacyInfo(gSon.toJson(finStoreConfig), appId)
            .enqueue(PrivacyInfoCallback(context, callback, callback))
    }

    override fun getUsedApplet(appId: String): FinApplet? {
        return FinAppClient.finAppManager?.getUsedApplet(appId)
    }

    override fun getUsedApplets(): List<FinApplet> {
        // Returns an empty list, not null, when the manager is unavailable.
        return FinAppClient.finAppManager?.usedApplets ?: emptyList<FinApplet>()
    }

    override fun initEmbeddedPlugin(context: Context, callback: IEmbeddedPluginInitCallback?) {
        // When finAppConfig is null, no initialization starts and the callback is never invoked.
        FinAppClient.finAppConfig?.let {
            EmbeddedPluginInitializer(context).initialize(it, EmbeddedPluginInitAdapter(callback))
        }
    }

    override fun isUsedApplet(appId: String): Boolean {
        return FinAppClient.finAppManager?.isUsedApplet(appId) ?: false
    }

    override fun moveTaskToFront(appId: String) {
        // Forwards appId to FinAppAIDLRouter.notifyProcessDied; any exception is printed and
        // swallowed, so the caller never sees it.
        try {
            FinAppAIDLRouter.notifyProcessDied(appId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun openPrivacyManage(context: Context) {
        openAppletScopeManage(context)
    }

    override fun openPrivacyManage(context: Context, config: AppletScopeManagerConfig) {
        openAppletScopeManage(context, config)
    }

    override fun originTextWithToken(token: String): String {
        // A token without the prefix gets it added before decoding, so tokens with or without the
        // prefix decode the same way.
        val origin = if (!token.startsWith("__&SM&__")) {
            "__&SM&__$token"
        } else {
            token
        }
        val text = SdkCoreManagerHolder.getSdkCoreManager().decodeContentBySM(origin)
        // Strips everything up to the first "1&" and everything after the last "&". For example,
        // decoded "1&a&b&1234" gives "a&b&1234" and then "a&b", so origin text containing "&"
        // survives the round trip. If "1&" is absent, substringAfter keeps the whole string.
        return text.substringAfter("1&").substringBeforeLast("&")
    }

    override fun parseAppletInfoFromWXQrCode(
        qrCode: String,
        apiServer: String,
        callback: FinSimpleCallback<ParsedAppletInfo>
    ) {
        FinAppClient.finAppManager?.parseAppletInfoFromWXQrCode(qrCode, apiServer, callback)
    }

    /**
     * Success is reported with null because the IPC result carries nothing the caller needs.
     * Cancellation is ignored, so the callback may never fire, and a failure forwards the message
     * even when it is null.
     */
    override fun reloadCurrentWebView(callback: FinCallback<Any?>) {
        val appId = getCurrentAppletId()
        if (appId == null) {
            callback.onError(13032, (AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_no_applet_linked)
                ?: "no applet process").formatMessage())
            return
        }
        FinAppAIDLRouter.checkProcessAndRunForSdkApi(appId, { process ->
            FinAppAIDLRouter.reloadCurrentWebView(process, object : AppletApi2.AppletIpcCallback() {
                override fun onSuccess(p0: String?) {
                    callback.onSuccess(null)
                }

                override fun onCancel() {
                    // ignore
                }

                override fun onFailure(p0: Int, p1: String?) {
                    callback.onError(p0, p1)
                }

            })
        }, {
            FLog.d(TAG, "reloadCurrentWebView, no applet process matched! $appId")
            callback.onError(13032, (AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_no_applet_linked)
                ?: "no applet process").formatMessage())
        })
    }

    override fun removeAllCookies(context: Context, appId: String) {
        val process = FinAppProcessPool.getProcessByAppId(appId)

        // Cookie removal is asynchronous, and its result is only logged through
        // RemoveCookieLogCallback. The caller is not told whether it succeeded.
        cookieManager.removeAllCookies2(RemoveCookieLogCallback)

        // A process that is missing or not running is cleared and not relaunched. A running
        // process is finished, and the applet is launched again only if release info for it is
        // cached.
        if (process == null || !FinAppAIDLRouter.isAppletRunning(process)) {
            finishRunningApplet(appId)
            return
        }

        finishRunningApplet(appId)

        // Relaunching goes through the public manager's getAppletInfo, so only cached RELEASE info
        // triggers it. The launch target is the server prefix for that info's apiServer followed
        // by appId.
        FinAppClient.appletApiManager.getAppletInfo(appId)?.let {
            AppletLauncher.launch(context, ApiServerUtils.appletPrefix(it.finStoreConfig.apiServer) + appId)
        }
    }

    override fun removeAllUsedApplets() {
        clearApplets()
    }

    /**
     * With no process, the cookies are removed in this process through the local cleaner.
     * Otherwise a broadcast whose action ends with the appId is sent, guarded by the SDK's
     * broadcast permission, so the applet's own process removes the cookie for the url.
     */
    override fun removeCookie(context: Context, appId: String, url: String) {
        if (getFinAppProcessId(appId) == null) {
            cookieManager.removeCookiesForUrl(url)
        } else {
            val intent = Intent("ACTION_WEB_VIEW_REMOVE_COOKIE.$appId")
            intent.putExtra("appId", appId)
            intent.putExtra("url", url)
            context.sendBroadcast(intent, broadcastPermission(context))
        }
    }

    override fun removeUsedApplet(appId: String) {
        // The process is finished before the record is removed, so a running applet is not left
        // without its record.
        finishRunningApplet(appId)
        FinAppClient.finAppManager?.removeUsedApplet(appId)
    }

    override fun searchApplet(
        searchAppletRequest: SearchAppletRequest,
        callback: FinCallback<SearchAppletResponse>
    ) {
        FinAppClient.finAppManager?.searchApplets(searchAppletRequest, callback)
    }

    /**
     * The lookup passes false as its second argument. When no process matches, the event is
     * dropped with only a debug log, and every IPC outcome is only logged.
     */
    override fun sendCustomEvent(appId: String, params: String) {
        val process = FinAppProcessPool.getProcessByAppId(appId, false)
        if (process == null) {
            FLog.d(TAG, "sendCustomEvent, no applet process matched! $appId")
            return
        }
        // The event is delivered to the service JS bridge under the name "onCustomEvent"; the null
        // argument is passed straight through to the router.
        FinAppAIDLRouter.sendToServiceJSBridge(process, "onCustomEvent", params, null, object : AppletApi2.AppletIpcCallback() {
            override fun onFailure(p0: Int, p1: String?) {
                FLog.d(TAG, "sendCustomEvent:fail : ${process.appId}")
            }

            override fun onCancel() {
                FLog.d(TAG, "sendCustomEvent:cancel : ${process.appId}")
            }

            override fun onSuccess(p0: String?) {
                FLog.d(TAG, "sendCustomEvent:success : ${process.appId}")
            }
        })
    }

    /**
     * Unlike the appId overload, this sends one broadcast whose action carries no appId, with the
     * event name and params as extras.
     */
    override fun sendCustomEvent(context: Context, params: String) {
        val intent = Intent("ACTION_SEND_TO_SERVICE_JS_BRIDGE")
        intent.putExtra("event", "onCustomEvent")
        intent.putExtra("params", params)
        context.sendBroadcast(intent, broadcastPermission(context))
    }

    override fun setActivityTransitionAnim(anim: Anim) {
        // Writes a top-level property in the anim package, so the animation is shared by every
        // applet started afterward.
        com.syvonix.lib.applet.anim.activityTransitionAnim = anim
    }

    override fun setAppletHandler(appletHandler: IAppletHandler) {
        // Each setter replaces the previous value on FinAppClient; only one handler of each kind
        // is held at a time.
        FinAppClient.appletHandler = appletHandler
    }

    override fun setAppletLifecycleCallback(appletLifecycleCallback: IAppletLifecycleCallback) {
        FinAppClient.appletLifecycleCallback = appletLifecycleCallback
    }

    override fun setAppletLifecycleObserver(appletLifecycleObserver: IAppletLifecycleObserver) {
        FinAppClient.appletLifecycleObserver = appletLifecycleObserver
    }

    override fun setAppletOpenTypeHandler(appletOpenTypeHandler: IAppletOpenTypeHandler) {
        FinAppClient.appletOpenTypeHandler = appletOpenTypeHandler
    }

    override fun setAppletProcessCallHandler(appletProcessCallHandler: IAppletApiManager.AppletProcessCallHandler) {
        FinAppClient.appletProcessCallHandler = appletProcessCallHandler
    }

    override fun setAppletSessionCallback(appletSessionCallback: IAppletApiManager.AppletSessionCallback) {
        FinAppClient.appletSessionCallback = appletSessionCallback
    }

    override fun setCookie(context: Context, appId: String, url: String, cookie: String) {
        if (getFinAppProcessId(appId) == null) {
            cookieManager.setCookie(url, cookie)
        } else {
            val intent = Intent("ACTION_WEB_VIEW_SET_COOKIE.$appId")
            intent.putExtra("appId", appId)
            intent.putExtra("url", url)
            intent.putExtra("cookie", cookie)
            context.sendBroadcast(intent, broadcastPermission(context))
        }
    }

    override fun setCurrentPageCapsuleCloseBtnHidden(hidden: Boolean) {
        // Both capsule setters send the same IPC command and differ only in the JSON key, here
        // "closeBtnHidden" and in the next setter "moreMenuHidden".
        setCapsuleButtonHidden("closeBtnHidden", hidden)
    }

    override fun setCurrentPageCapsuleMoreMenuBtnHidden(hidden: Boolean) {
        setCapsuleButtonHidden("moreMenuHidden", hidden)
    }

    override fun setUserInfoHandler(userInfoHandler: IUserInfoHandler) {
        FinAppClient.userInfoHandler = userInfoHandler
    }

    /**
     * The cast to FinCallback<String>? is unchecked because of type erasure, so a callback of
     * another type fails only when a String result reaches it. The same cast appears in the other
     * wildcard overloads.
     */
    override fun startApplet(context: Context, appId: String, callback: FinCallback<*>?) {
        startApplet(context, IFinAppletRequest.fromAppId(appId), callback as FinCallback<String>?)
    }

    override fun startApplet(
        context: Context,
        appId: String,
        startParams: Map<String, String>,
        callback: FinCallback<*>?
    ) {
        startApplet(context, IFinAppletRequest.fromAppId(appId).setStartParams(startParams), callback as FinCallback<String>?)
    }

    override fun startApplet(context: Context, appId: String, sequence: Int?, startParams: FinAppInfo.StartParams?, callback: FinCallback<*>?) {
        startApplet(context, IFinAppletRequest.fromAppId(appId).setSequence(sequence).setStartParams(startParams), callback as FinCallback<String>?)
    }

    override fun startApplet(context: Context, apiServer: String, appId: String, sequence: Int?, startParams: FinAppInfo.StartParams?, callback: FinCallback<*>?) {
        startApplet(context, IFinAppletRequest.fromAppId(apiServer, appId).setSequence(sequence).setStartParams(startParams), callback as FinCallback<String>?)
    }

    override fun startApplet(context: Context, request: IFinAppletRequest, callback: FinCallback<String>?) {
        // Every startApplet overload ends here. When the manager is null, nothing starts and the
        // callback is never called.
        FinAppClient.finAppManager?.startApplet(context, request, callback)
    }

    override fun startApplet(context: Context, apiServer: String, appId: String, startParams: FinAppInfo.StartParams?, offlineLibraryPath:String, offlineAppletPath:String, callback : FinCallback<*>?) {
        // Builds a server-qualified request and attaches the offline library and applet paths
        // before starting.
        val request = IFinAppletRequest.fromAppId(apiServer, appId).setStartParams(startParams).setOfflineParams(offlineLibraryPath, offlineAppletPath)
        startApplet(context, request, callback as FinCallback<String>?)
    }


    override fun startApplet(
        context: Context,
        startAppletDecryptRequest: StartAppletDecryptRequest,
        callback: FinCallback<*>?
    ) {
        startApplet(context,
            IFinAppletRequest.fromDecrypt(startAppletDecryptRequest.info),
            callback as FinCallback<String>?
        )
    }

    override fun startAppletByQrcode(context: Context, qrCode: String, callback: FinCallback<String>?) {
        startApplet(context, IFinAppletRequest.fromQrCode(qrCode), callback)
    }

    override fun startAppletInAssets(context: Context, appInfo: FinAppInfo, isSingleTask: Boolean, isSingleProcess: Boolean, callback: FinCallback<*>?) {
        // Throws UnsupportedOperationException unless the calling context's package name equals
        // the fixed one. The check runs before the manager is touched.
        if (context.packageName != "com.syvonix.finosprite") {
            throw UnsupportedOperationException("The current application is not allowed to call startAppletInAssets")
        }
        FinAppClient.finAppManager?.startAppletInAssets(context, appInfo, isSingleTask, isSingleProcess, callback)
    }

    override fun startComponent(activity: FragmentActivity, request: IFinAppletRequest, callback: ComponentCallback) {
        // The manager receives the ComponentCallback twice: once wrapped as a String callback for
        // the start result, and once as itself.
        FinAppClient.finAppManager?.startApplet(activity, request, StartComponentCallback(callback), callback)
    }

    override fun startLocalApplet(
        context: Context,
        appId: String,
        appVersion: String?,
        appTitle: String?,
        appAvatar: String?,
        appRuntimeDomain: AppRuntimeDomain?,
        packages: List<com.syvonix.lib.applet.rest.model.Package>?,
        startParams: FinAppInfo.StartParams?,
        frameworkPath: String,
        frameworkUseCache: Boolean,
        avatarBitmap: Bitmap?,
        appApiWhiteList: List<String>?,
        callback: FinCallback<*>?
    ) {
        // The first fromLocal argument is fixed to null. The avatar bitmap is set only when it is
        // non-null, and the API whitelist is applied last while the request is passed on.
        val request: LocalFinAppletRequest = IFinAppletRequest.fromLocal(null, appId, appVersion, appTitle, appAvatar, startParams, frameworkPath)
                .appRuntimeDomain(appRuntimeDomain)
                .packages(packages)
                .frameworkUseCache(frameworkUseCache)
        if (avatarBitmap != null) {
            request.avatarBitmap(avatarBitmap)
        }
        startApplet(context, request.extApiWhiteList(appApiWhiteList), callback as FinCallback<String>?)
    }

    override fun startLocalApplet(
        context: Context,
        appId: String,
        appVersion: String?,
        appTitle: String?,
        appAvatar: String?,
        appRuntimeDomain: AppRuntimeDomain?,
        packages: List<com.syvonix.lib.applet.rest.model.Package>?,
        startParams: FinAppInfo.StartParams?,
        frameworkPath: String,
        frameworkUseCache: Boolean,
        appletPath: String,
        appletPassword: String,
        appletUseCache: Boolean,
        avatarBitmap: Bitmap?,
        appApiWhiteList: List<String>?,
        callback: FinCallback<*>?
    ) {
        // Same as the overload above, but it also attaches the local applet package path, its
        // password and its cache flag.
        val request: LocalFinAppletRequest = IFinAppletRequest.fromLocal(null, appId, appVersion, appTitle, appAvatar, startParams, frameworkPath)
            .appRuntimeDomain(appRuntimeDomain)
            .packages(packages)
            .frameworkUseCache(frameworkUseCache)
            .applet(appletPath, appletPassword, appletUseCache)
        if (avatarBitmap != null) {
            request.avatarBitmap(avatarBitmap)
        }
        startApplet(context, request.extApiWhiteList(appApiWhiteList), callback as FinCallback<String>?)
    }

    /**
     * Shared by both capsule setters. It does nothing when no current applet exists and logs an
     * error when that applet has no process.
     */
    private fun setCapsuleButtonHidden(key: String, hidden: Boolean) {
        getCurrentAppletId()?.apply {
            val process = FinAppProcessPool.getProcessByAppId(this)
            if (process == null) {
                FLog.e(TAG, "Could not find FinAppProcess for appletId: $this")
                return
            }
            val params = JSONObject().apply {
                put(key, hidden)
            }.toString()
            FinAppAIDLRouter.dispatchToAppletProcess(process, "setCurrentPageCapsuleBtnHidden", params, null)
        }
    }

    /**
     * Adapts IPC results to a FinSimpleCallback; a cancellation reaches the caller neither as
     * success nor as error.
     */
    private class CurrentPagePathCallback(private val callback: FinSimpleCallback<String>) : AppletApi2.AppletIpcCallback() {
        override fun onFailure(p0: Int, p1: String?) {
            callback.onError(p0, p1)
        }

        override fun onCancel() {
            // ignore
        }

        override fun onSuccess(p0: String?) {
            callback.onSuccess(p0)
        }
    }

    /**
     * Both the finished and failed init events reach the caller as onInitFinished, with failure
     * mapped to false.
     */
    private class EmbeddedPluginInitAdapter(private val callback: IEmbeddedPluginInitCallback?) : EmbeddedPluginInitListener() {
        override fun onViewInitFinished(initFinished: Boolean) {
            callback?.onInitFinished(initFinished)
        }

        override fun onInitFailed() {
            callback?.onInitFinished(false)
        }
    }

    /**
     * Forwards string start results unchanged to the component callback.
     */
    private class StartComponentCallback(private val callback: ComponentCallback) : FinSimpleCallback<String>() {
        override fun onSuccess(result: String?) {
            callback.onSuccess(result)
        }

        override fun onError(code: Int, error: String?) {
            callback.onError(code, error)
        }
    }

    /**
     * A Retrofit callback for the privacy request. errorCallback receives every failure, and
     * callback receives only the success result.
     */
    private class PrivacyInfoCallback(private val context: Context,
                                      private val callback: FinSimpleCallback<PrivacyInfo>,
                                      private val errorCallback: FinSimpleCallback<PrivacyInfo>
                                      ) : RestCallback<ApiResponse<PrivacyInfoRest>> {
        override fun onFailure(call: RestCall<ApiResponse<PrivacyInfoRest>>, t: Throwable) {
            // A transport failure, such as no network, is reported as 12000 with the localized
            // server error text.
            FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
            errorCallback.onError(12000, context.getLocalResString(R.string.fin_applet_error_server))
        }

        override fun onResponse(call: RestCall<ApiResponse<PrivacyInfoRest>>, r: RestResponse<ApiResponse<PrivacyInfoRest>>) {
            // On HTTP success the body is cast and mapped into PrivacyInfo. Missing data fields
            // default to an empty string, or 0L for updateTime, while the default name always
            // comes from a localized resource.
            if (r.isSuccessful) {
                val data = r.body() as ApiResponse<PrivacyInfoRest>
                val privacyInfo = PrivacyInfo().apply {
                    defaultPrivacyName = context.getString(R.string.fin_applet_privacy_protect_guide)
                    defaultPrivacyContent = data.data?.htmlStr ?: ""
                    customPrivacyName = data.data?.customDocName ?: ""
                    customPrivacyUrl = data.data?.customDocUrl ?: ""
                    updateTime = data.data?.updateTime ?: 0L
                }
                callback.onSuccess(privacyInfo)
            } else {
                FLog.d("RestUtil", "response is not successful:$r")
                // A non-success HTTP response is converted by ApiError, and its localized code and
                // message are passed to errorCallback.
                val restError = ApiError.convert(r)
                val error = Throwable(restError.errorMsg.takeIf { it.isNotBlank() }
                    ?: restError.bodyError)
                errorCallback.onError(restError.getErrorLocalCode(context), restError.getErrorMsg(context))
            }
        }

    }

    /**
     * A single stateless instance logs the Boolean that WebView cookie removal reports, which may
     * be null.
     */
    private object RemoveCookieLogCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {
            FLog.d(TAG, "removeAllCookies:$value")
        }
    }

    companion object {
        /**
         * The log tag used by this class and by its nested callbacks.
         */
        private const val TAG = "AppletApiManagerImpl"
    }
}
