package com.syvonix.lib.applet.ipc

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.webkit.ValueCallback
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.AppInfoUtils
import org.json.JSONObject

/**
 * Routes the main side's calls to an applet. The applet runs in this process, so each call goes
 * straight to the applet's own handler (its process API manager, host or activity) instead of
 * through a bound service.
 */
internal object FinAppAIDLRouter {

    private const val TAG = "FinAppAIDLRouter"

    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    fun onFinAppProcessAvailable(process: FinAppProcess) {
        // Nothing to bind: the applet's handlers live in this process.
        FLog.d(TAG, "onFinAppProcessAvailable : $process")
    }

    /** Runs [onProcess] with the applet's live process, or [onNoProcess] when there is none. */
    fun checkProcessAndRunForSdkApi(appId: String, onProcess: (FinAppProcess) -> Unit, onNoProcess: () -> Unit) {
        val process = FinAppProcessPool.getProcessByAppId(appId)
        if (process != null) {
            onProcess(process)
        } else {
            onNoProcess()
        }
    }

    /** A call that no handler in the applet takes is reported as 9000. */
    private fun unhandled(callback: AppletApi2.AppletIpcCallback?, name: String) {
        FLog.d(TAG, "no applet handler for $name")
        callback?.onFailure(9000, AppInfoUtils.getAppletContext()?.getString(R.string.fin_applet_unknow_error900)
                ?: "unknown error")
    }

    private fun stringCallback(callback: AppletApi2.AppletIpcCallback) = object : FinCallback<String> {
        override fun onSuccess(result: String?) = callback.onSuccess(result)
        override fun onError(code: Int, error: String?) = callback.onFailure(code, error)
        override fun onProgress(status: Int, info: String?) {}
    }

    private fun appHost(appId: String) = (FinAppEnv.getAppletActivity(appId) as? FinAppHomeActivity)?.getAppHost()

    fun callInAppletProcess(process: FinAppProcess, name: String, params: String?, callback: AppletApi2.AppletIpcCallback) {
        unhandled(callback, name)
    }

    fun dispatchToAppletProcess(process: FinAppProcess, name: String, params: String?, callback: AppletApi2.AppletIpcCallback?) {
        if (name == "changMoreMenuRedDotVisibility") {
            FinAppProcessClient.getAppletProcessApiManager(process.appId)
                    .changMoreMenuRedDotVisibility(process.appId, JSONObject(params ?: "{}").optBoolean("visible"))
            callback?.onSuccess(null)
        } else {
            unhandled(callback, name)
        }
    }

    fun sendToWebJSBridge(process: FinAppProcess, funcName: String?, funcParams: String?, webViewId: Int,
                          callback: AppletApi2.AppletIpcCallback) {
        unhandled(callback, "sendToWebJSBridge")
    }

    fun sendToServiceJSBridge(process: FinAppProcess, event: String, params: String?, webViewId: Int?,
                              callback: AppletApi2.AppletIpcCallback?) {
        val host = appHost(process.appId)
        if (host == null) {
            unhandled(callback, event)
            return
        }
        host.sendToServiceJSBridge(event, params, webViewId, ValueCallback { callback?.onSuccess(it) })
    }

    fun serviceExecuteJavaScript(process: FinAppProcess, script: String, callback: AppletApi2.AppletIpcCallback?) {
        unhandled(callback, "serviceExecuteJavaScript")
    }

    fun capturePicture(process: FinAppProcess, snapShotWholePage: Boolean, callback: FlagApi.AppletIpcBitmapCallback) {
        FinAppProcessClient.getAppletProcessApiManager(process.appId)
                .captureAppletPicture(process.appId, snapShotWholePage, object : FinCallback<Bitmap> {
                    override fun onSuccess(result: Bitmap?) = callback.onResult(result)
                    override fun onError(code: Int, error: String?) = callback.onResult(null)
                    override fun onProgress(status: Int, info: String?) {}
                })
    }

    fun getCurrentWebViewUrl(process: FinAppProcess, callback: AppletApi2.AppletIpcCallback) {
        FinAppProcessClient.getAppletProcessApiManager(process.appId).getCurrentWebViewURL(stringCallback(callback))
    }

    fun getCurrentWebViewUserAgent(process: FinAppProcess, callback: AppletApi2.AppletIpcCallback) {
        FinAppProcessClient.getAppletProcessApiManager(process.appId).getCurrentWebViewUserAgent(stringCallback(callback))
    }

    fun reloadCurrentWebView(process: FinAppProcess, callback: AppletApi2.AppletIpcCallback) {
        FinAppProcessClient.getAppletProcessApiManager(process.appId).reloadCurrentWebView(object : FinCallback<Any> {
            override fun onSuccess(result: Any?) = callback.onSuccess(result?.toString())
            override fun onError(code: Int, error: String?) = callback.onFailure(code, error)
            override fun onProgress(status: Int, info: String?) {}
        })
    }

    fun reportEvent(process: FinAppProcess, eventId: String, data: String) {
        // The applet side's event recorder is not in this tree; the event is only logged.
        FLog.d(TAG, "reportEvent ${process.appId} $eventId $data")
    }

    /** The applet's JSON info, or null when it has no live host. */
    fun getProcessInfo(appId: String): String? {
        return FinAppProcessClient.getAppletProcessApiManager(appId).getAppletInfo()?.let { gSon.toJson(it) }
    }

    fun isAppletRunning(process: FinAppProcess): Boolean {
        return FinAppEnv.getAppletActivity(process.appId) != null
    }

    /** Finishes the applet's activity; the pool drops its record when the activity goes. */
    fun closeApplet(process: FinAppProcess) {
        FinAppEnv.getAppletActivity(process.appId)?.finish()
    }

    fun finishApplet(context: Context, process: FinAppProcess) {
        closeApplet(process)
    }

    fun clearProcess(appId: String) {
        FinAppProcessPool.killProcessByAppId(appId)
    }

    fun clearAllProcesses() {
        FinAppProcessPool.killAllProcesses()
    }

    /** Brings the applet's task back to the front (the caller is moveTaskToFront). */
    fun notifyProcessDied(appId: String) {
        appHost(appId)?.moveTaskToFront()
    }

    fun sendEventToService(userId: String?, channel: String?, phone: String?, memberUserId: String?) {
        // The applet shares this process's FinAppConfig, so the updated fields are already seen.
        FLog.d(TAG, "sendEventToService")
    }
}
