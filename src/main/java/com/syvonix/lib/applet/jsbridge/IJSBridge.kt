package com.syvonix.lib.applet.jsbridge

/**
 * One JS bridge of an applet: a page's web view or the service engine. An API's result goes back
 * through it to the JS callback with the given id.
 */
interface IJSBridge {
    /** Names the bridge in the log. */
    val bridgeTag: String

    /** Hands result (a JSON text) to the JS callback with this id. */
    fun invokeCallback(callbackId: String?, result: String?)

    /** The page calls API [api] with [param] (a JSON text) and waits for its answer; null by default. */
    fun invokeSync(api: String?, param: String?): String? = null

    /** The page calls API [api] with [param]; the answer goes to the callback named in [extData]. */
    fun invokeAsync(api: String?, param: String?, extData: String) {}

    /** The page of a web-view component calls an API of the applet; the answer goes to [extData]'s callback. */
    fun webInvoke(api: String?, param: String?, extData: String) {}

    /** Hands result (a JSON text) to the page's web-invoke callback with this id. */
    fun webInvokeCallback(callbackId: String?, data: String?) {}

    /** The page sends [event] with [data] to the web views named in [viewIds]. */
    fun dispatchEvent(event: String?, data: String?, viewIds: String?) {}
}
