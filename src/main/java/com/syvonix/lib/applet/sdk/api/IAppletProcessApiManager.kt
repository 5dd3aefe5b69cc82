package com.syvonix.lib.applet.sdk.api

import android.content.Context
import android.graphics.Bitmap
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.model.PrivacyInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback

/**
 * What the host can do from inside an applet's process: reach the running applet (its info, page
 * picture, web view, menu, float window, files), call into the main process and receive its
 * calls.
 */
interface IAppletProcessApiManager {

    /** Receives the calls that the main process makes into this applet process. */
    interface MainProcessCallHandler {
        fun onMainProcessCall(method: String, param: String?, callback: FinCallback<String>?)
    }

    fun captureAppletPicture(appId: String, snapShotWholePage: Boolean, callback: FinCallback<Bitmap>)

    fun setMainProcessCallHandler(mainProcessCallHandler: MainProcessCallHandler)

    fun callInMainProcess(name: String, params: String?, callback: FinCallback<String>?)

    fun getCurrentAppletId(): String?

    fun getAppletInfo(): FinAppInfo?

    fun setAppletProcessHandler(appletProcessHandler: IAppletProcessHandler)

    fun getPrivacyInfo(context: Context, callback: FinSimpleCallback<PrivacyInfo>)

    fun sendCustomEvent(params: String)

    fun getCurrentWebViewURL(callback: FinCallback<String>)

    fun getCurrentWebViewUserAgent(callback: FinCallback<String>)

    fun updateFloatWindowConfig(floatWindowConfig: FinAppConfig.UIConfig.FloatWindowConfig)

    fun getFinFileAbsolutePath(finFilePath: String): String?

    fun changMoreMenuRedDotVisibility(appId: String?, visible: Boolean)

    fun reloadCurrentWebView(callback: FinCallback<Any>)
}
