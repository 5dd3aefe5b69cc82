package com.syvonix.lib.applet.sdk.api

/**
 * Set by the host app: told as each applet finishes its init, opens, fails to open, comes to the foreground, goes to
 * the background, closes and is destroyed.
 */
interface IAppletLifecycleObserver {
    fun onOpen(appId: String)

    fun onOpenFailure(appId: String, error: String)

    fun onInitCompletion(appId: String)

    fun onActive(appId: String)

    fun onInActive(appId: String)

    fun onClose(appId: String)

    fun onDestroy(appId: String)
}
