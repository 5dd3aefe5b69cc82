package com.syvonix.lib.applet.sdk.component

/** The result of starting an applet component (IAppletApiManager.startComponent). */
interface ComponentCallback {
    fun onSuccess(result: String?)
    fun onError(code: Int, error: String?)
}
