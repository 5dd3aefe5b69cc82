package com.syvonix.lib.applet.sdk.api

/** Told once when the embedded (same-layer) plugin has initialised: true, or false when it failed. */
interface IEmbeddedPluginInitCallback {
    fun onInitFinished(initFinished: Boolean)
}
