package com.syvonix.lib.applet.modules.common

/**
 * Sets up, once per process, what the SDK's screens share in an applet process (FinAppHomeActivity calls it before its
 * base context is attached): the shared Gson and the event recorder of modules.common.
 */
object CommonInitializer {

    @Volatile
    private var initialized = false

    @JvmStatic
    fun initialize() {
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            gSon
            eventRecorder
            initialized = true
        }
    }
}
