package com.syvonix.lib.applet.jsbridge

/** A JS bridge that takes the page's API calls itself: FinWebView hands each call on to [invoke]. */
interface JsBridgeCallback : IJSBridge {
    /** The page called API name with params (a JSON text); the answer goes to callbackId. */
    fun invoke(name: String?, params: String?, callbackId: String)
}
