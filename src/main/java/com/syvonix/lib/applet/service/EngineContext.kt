package com.syvonix.lib.applet.service

/**
 * What a JS engine of an applet runs in: the side that takes events for the applet's service layer
 * (ThemeModeUtil sends the theme change there).
 */
interface EngineContext {
    fun sendToService(event: String, params: String?)
}
