package com.syvonix.lib.applet.page.view.webview

import com.syvonix.lib.applet.sdk.api.IAppletWebViewClientHandler

/**
 * Creates the web view client handler from its class name and caches the result.
 */
object WebViewClientHandlerLoader {
    private var cachedClientHandler: IAppletWebViewClientHandler? = null

    /**
     * @param className Handler 的类名
     */
    fun createClientHandler(className: String?): IAppletWebViewClientHandler? {
        // Only a non-null handler is cached, so an empty name or a failed load is retried on the
        // next call. Once a handler exists, later class names are ignored.
        if (cachedClientHandler == null) {
            cachedClientHandler = try {
                if (!className.isNullOrEmpty()) {
                    // A class that is not a handler throws ClassCastException here, which is
                    // caught and yields null.
                    Class.forName(className).newInstance() as IAppletWebViewClientHandler
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return cachedClientHandler
    }
}
