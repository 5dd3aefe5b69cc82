package com.syvonix.lib.applet.sdk.impl

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.ValueCallback

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appletdir.AbsAppletDirProvider
import com.syvonix.lib.applet.appletdir.AppletStoreDirProvider
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.appletdir.AppletUsrDirProvider
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.callback.AppletApiCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.network.api.RequestServices
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.PrivacyInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.formatMessage
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.PrivacyInfoRest
import com.syvonix.lib.applet.sdk.api.IAppletProcessApiManager
import com.syvonix.lib.applet.sdk.api.IAppletProcessHandler
import com.syvonix.lib.applet.utils.AppInfoUtils

/**
 * The constructor's appId is fixed for the instance and is used by findHomeActivity, the privacy
 * request and the directory providers.
 */
internal class AppletProcessApiManagerImpl(private val appId: String) : IAppletProcessApiManager {

    companion object {
        private const val TAG = "AppletProcessApiManagerImpl"
    }

    /**
     * Returns null when no activity is registered for appId; because this is a plain cast to a
     * nullable type, an activity of another class would throw ClassCastException instead of
     * yielding null.
     */
    private fun findHomeActivity(): FinAppHomeActivity? {
        return FinAppEnv.getAppletActivity(appId) as FinAppHomeActivity?
    }

    /**
     * Looks up the activity by the appId parameter, not the constructor's id, and uses a safe
     * cast, so an activity of another class is reported as a capture error.
     */
    override fun captureAppletPicture(
        appId: String,
        snapShotWholePage: Boolean,
        callback: FinCallback<Bitmap>
    ) {
        // One error action serves both failure paths: no matching activity and a null bitmap. It
        // reports code 13031 with the localized text, or an English fallback when no applet
        // context is available.
        val onCaptureErrorAction = {
            callback.onError(
                13031,
                AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_capture_picture_error)
                    ?: "Capture bitmap failed"
            )
        }

        val activity = FinAppEnv.getAppletActivity(appId) as? FinAppHomeActivity
        if (activity == null) {
            onCaptureErrorAction.invoke()
            return
        }
        // The host delivers the bitmap asynchronously to this lambda, and a null result is treated
        // as a failed capture.
        activity.getAppHost().capturePicture(snapShotWholePage) {
            if (it == null) {
                onCaptureErrorAction.invoke()
            } else {
                callback.onSuccess(it)
            }
        }
    }

    override fun setMainProcessCallHandler(mainProcessCallHandler: IAppletProcessApiManager.MainProcessCallHandler) {
        // Stored on the process-wide client object, so the last handler set replaces any earlier
        // one for all applets.
        FinAppProcessClient.mainProcessCallHandler = mainProcessCallHandler
    }

    override fun callInMainProcess(name: String, params: String?, callback: FinCallback<String>?) {
        // If there is no home activity or host, the call is dropped and the callback is never
        // invoked, not even with an error.
        findHomeActivity()?.getAppHost()?.callMainProcess(name, params, object : AppletApiCallback() {
            override fun onSuccess(data: String?) {
                callback?.onSuccess(data)
            }

            override fun onError(errorCode: Int, message: String?) {
                callback?.onError(errorCode, message?.formatMessage())
            }

            // Cancellation is reported through onError with code 9001, and the message falls back
            // to an empty string without an applet context.
            override fun onCancel() {
                callback?.onError(
                    9001,
                    AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_user_cancelled)
                        ?: ""
                )
            }
        })
    }

    override fun getCurrentAppletId(): String? {
        return findHomeActivity()?.getAppHost()?.appId
    }

    override fun getAppletInfo(): FinAppInfo? {
        return findHomeActivity()?.getAppHost()?.finAppInfo
    }

    override fun setAppletProcessHandler(appletProcessHandler: IAppletProcessHandler) {
        FinAppProcessClient.appletProcessHandler = appletProcessHandler
    }

    /**
     * Requires applet info from the current host; without it the method fails at once with code
     * 13025 and sends no request.
     */
    override fun getPrivacyInfo(context: Context, callback: FinSimpleCallback<PrivacyInfo>) {
        val appInfo = getAppletInfo()
        if (appInfo == null) {
            val error = context.getLocalResString(R.string.fin_applet_applet_info_empty)
            callback.onError(13025, error.formatMessage())
            return
        }
        // The store config is sent as JSON together with appId, and enqueue runs the request
        // asynchronously, so the result always arrives later through one of the two overrides
        // below.
        RequestServices.getRequestService().getPrivacyInfo(
            gSon.toJson(appInfo.finStoreConfig),
            appId
        )
            .enqueue(object : Callback<ApiResponse<PrivacyInfoRest>> {
                override fun onResponse(
                    call: Call<ApiResponse<PrivacyInfoRest>>,
                    response: Response<ApiResponse<PrivacyInfoRest>>
                ) {
                    if (response.isSuccessful) {
                        val apiResponse = response.body() as ApiResponse<PrivacyInfoRest>
                        // For example, a title "Demo" plus the localized privacy-policy suffix
                        // gives the default name shown to the user.
                        val defaultPrivacyName =
                            appInfo.appTitle + context.getString(R.string.fin_applet_privacy_policy)
                        // Missing data fields fall back to empty strings and 0L, so a successful
                        // response with no data still yields a PrivacyInfo.
                        val defaultPrivacyContent =
                            apiResponse.data?.htmlStr ?: ""
                        val customPrivacyName =
                            apiResponse.data?.customDocName ?: ""
                        val customPrivacyUrl = apiResponse.data?.customDocUrl ?: ""
                        val updateTime = apiResponse.data?.updateTime ?: 0L

                        val privacyInfo = PrivacyInfo()
                        privacyInfo.defaultPrivacyName = defaultPrivacyName
                        privacyInfo.defaultPrivacyContent = defaultPrivacyContent
                        privacyInfo.customPrivacyName = customPrivacyName
                        privacyInfo.customPrivacyUrl = customPrivacyUrl
                        privacyInfo.updateTime = updateTime
                        callback.onSuccess(privacyInfo)
                    } else {
                        FLog.d("RestUtil", "response is not successful:$response")
                        // A non-successful HTTP status is converted into an ApiError whose
                        // localized code and message are passed to the callback.
                        val error = ApiError.convert(response)
                        val errorMsg = error.errorMsg
                        // The failure reason is built but not passed on
                        Throwable(if (errorMsg.isBlank()) error.bodyError else errorMsg)
                        callback.onError(
                            error.getErrorLocalCode(context),
                            error.getErrorMsg(context)
                        )
                    }
                }

                // Failures with no HTTP response at all, such as connection errors, always map to
                // code 12000 with a localized network-error message.
                override fun onFailure(call: Call<ApiResponse<PrivacyInfoRest>>, t: Throwable) {
                    FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                    callback.onError(
                        12000,
                        context.getLocalResString(R.string.fin_applet_applet_network_error)
                    )
                }
            })
    }

    /**
     * The event reaches the service JS bridge as a broadcast; it is sent with the permission from
     * broadcastPermission and is dropped when no home activity exists.
     */
    override fun sendCustomEvent(params: String) {
        val intent = Intent("ACTION_SEND_TO_SERVICE_JS_BRIDGE")
        intent.putExtra("event", "onCustomEvent")
        intent.putExtra("params", params)
        findHomeActivity()?.run { sendBroadcast(intent, broadcastPermission()) }
    }

    override fun getCurrentWebViewURL(callback: FinCallback<String>) {
        val host = findHomeActivity()?.getAppHost()
        if (host != null) {
            // The URL arrives asynchronously from the host and is forwarded unchanged.
            host.getWebViewUrl(ValueCallback {
                callback.onSuccess(it)
            })
        } else {
            // The literal fallback covers the case where no activity is available to resolve the
            // localized string.
            val errorMsg = findHomeActivity()?.getString(R.string.fin_applet_no_applet_process) ?: "no applet process"
            callback.onError(13032, errorMsg.formatMessage())
        }
    }

    override fun getCurrentWebViewUserAgent(callback: FinCallback<String>) {
        val host = findHomeActivity()?.getAppHost()
        if (host != null) {
            host.getWebViewUserAgent(ValueCallback {
                callback.onSuccess(it)
            })
        } else {
            val errorMsg = findHomeActivity()?.getString(R.string.fin_applet_no_applet_process) ?: "no applet process"
            callback.onError(13032, errorMsg.formatMessage())
        }
    }

    /**
     * The host's config is changed in place before the refresh; if uiConfig is null, the new
     * config is not stored but refreshFloatWindow still runs.
     */
    override fun updateFloatWindowConfig(floatWindowConfig: FinAppConfig.UIConfig.FloatWindowConfig) {
        findHomeActivity()?.getAppHost()?.run {
            finAppConfig.uiConfig?.apply {
                this.floatWindowConfig = floatWindowConfig
            }
            refreshFloatWindow()
        }
    }

    /**
     * Returns null on every failure path (no applet info, bad prefix, empty sub-path, no activity,
     * empty result) and logs the reason for most of them.
     */
    override fun getFinFileAbsolutePath(finFilePath: String): String? {
        val finAppInfo = getAppletInfo()
        if (finAppInfo == null) {
            FLog.d(TAG, "getFinFileAbsolutePath finAppInfo is null")
            return null
        }

        if (!finFilePath.startsWith("finfile://usr/") &&
            !finFilePath.startsWith("finfile://tmp_") &&
            !finFilePath.startsWith("finfile://store_")
        ) {
            FLog.d(TAG, "getFinFileAbsolutePath finFilePath invalid")
            return null
        }

        val subName =
            if (finFilePath.startsWith("finfile://usr/")) {
                finFilePath.substring("finfile://usr/".length)
            } else {
                finFilePath.substring("finfile://".length)
            }
        FLog.d(TAG, "getFinFileAbsolutePath subName:$subName")

        if (TextUtils.isEmpty(subName)) {
            return null
        }

        val storeName = finAppInfo.finStoreConfig.storeName
        val app_version = finAppInfo.frameworkVersion

        val finAppHomeActivity = findHomeActivity()
        if (finAppHomeActivity == null) {
            FLog.d(TAG, "finAppHomeActivity is null")
            return null
        }

        // The provider is chosen by the same prefixes as above, and store_ paths fall into the
        // else branch because the prefix check already excluded all others.
        val dirProvider: AbsAppletDirProvider = when {
            finFilePath.startsWith("finfile://usr/") -> {
                AppletUsrDirProvider(finAppHomeActivity, storeName, app_version, appId)
            }
            finFilePath.startsWith("finfile://tmp_") -> {
                AppletTempDirProvider(finAppHomeActivity, storeName, app_version, appId)
            }
            else -> {
                AppletStoreDirProvider(finAppHomeActivity, storeName, app_version, appId)
            }
        }

        // The provider resolves the sub-path inside its own applet directory, which is scoped by
        // store name, framework version and appId.
        val filePath = dirProvider.getFileCompat(subName).absolutePath

        if (TextUtils.isEmpty(filePath)) {
            FLog.d(TAG, "getFinFileAbsolutePath filePath is empty")
            return null
        }

        return filePath
    }

    /**
     * A null appId targets this manager's own applet; otherwise the given id is looked up with a
     * safe cast.
     */
    override fun changMoreMenuRedDotVisibility(appId: String?, visible: Boolean) {
        val finAppHomeActivity = if (appId == null) {
            findHomeActivity()
        } else {
            FinAppEnv.getAppletActivity(appId) as? FinAppHomeActivity
        }
        finAppHomeActivity?.getAppHost()?.setMoreMenuRedDotVisible(visible)
    }

    /**
     * The elvis branch runs whenever the chain yields null, which includes the case where no home
     * activity or host is found; it then reports code 13032.
     */
    override fun reloadCurrentWebView(callback: FinCallback<Any>) {
        findHomeActivity()?.getAppHost()?.run {
            reloadWebView(callback)
        } ?: run {
            val errorMsg = findHomeActivity()?.getString(R.string.fin_applet_no_applet_process) ?: "no applet process"
            callback.onError(13032, errorMsg.formatMessage())
        }
    }
}
