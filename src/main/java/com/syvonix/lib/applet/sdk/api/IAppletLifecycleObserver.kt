package com.syvonix.lib.applet.sdk.api

/** Set by the host app: told as each applet opens, fails to open, goes to the background, closes and is destroyed. */
interface IAppletLifecycleObserver {
    fun onOpen(appId: String)

    fun onOpenFailure(appId: String, error: String)

    fun onInActive(appId: String)

    fun onClose(appId: String)

    fun onDestroy(appId: String)
}
