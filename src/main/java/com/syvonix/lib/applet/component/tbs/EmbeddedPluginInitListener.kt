package com.syvonix.lib.applet.component.tbs

/** Told how the embedded (same-layer) plugin's start went: its view kernel finished, or the start failed. */
abstract class EmbeddedPluginInitListener {
    open fun onViewInitFinished(initFinished: Boolean) {
    }

    open fun onInitFailed() {
    }
}
