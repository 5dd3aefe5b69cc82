package com.syvonix.lib.applet.sdk.api

import android.app.Activity
import com.syvonix.lib.applet.page.view.webview.AppletWebChromeClient
import com.syvonix.lib.applet.page.view.webview.AppletWebViewClient

/** Supplies the clients of the applets' web-view components; a host may name its own subclass in FinAppConfig. */
abstract class IAppletWebViewClientHandler {
    abstract fun getWebChromeClient(activity: Activity): AppletWebChromeClient

    abstract fun getWebViewClient(activity: Activity): AppletWebViewClient
}
