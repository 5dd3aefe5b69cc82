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
}
