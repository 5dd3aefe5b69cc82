/*
 * Supplies the default client pair: a chrome client built with the given activity and a plain web
 * view client that ignores the activity.
 */
package com.syvonix.lib.applet.page.view.webview

import android.app.Activity

import com.syvonix.lib.applet.sdk.api.IAppletWebViewClientHandler

class DefaultWebViewClientHandler: IAppletWebViewClientHandler() {
    override fun getWebChromeClient(activity: Activity): AppletWebChromeClient {
        return AppletWebChromeClient(activity)
    }

    override fun getWebViewClient(activity: Activity): AppletWebViewClient {
        return AppletWebViewClient()
    }
}
