package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo

/** A host class, named in FinAppConfig, that decides whether an applet's web-view component may load a URL. */
interface AppletWebViewLoadHandler {
    fun webviewCanLoadUrl(context: Context, finAppInfo: FinAppInfo, url: String, callback: UrlCanLoadCallback)

    interface UrlCanLoadCallback {
        fun onResult(isCan: Boolean)
    }

    companion object {
        @JvmStatic
        fun getInstance(className: String?): AppletWebViewLoadHandler? =
            newHandlerInstance(className, AppletWebViewLoadHandler::class.java)
    }
}
