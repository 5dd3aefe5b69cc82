package com.syvonix.lib.applet.modules.report.model

/**
 * The page the applet was on when it went to the background, and how long it had been shown (ms).
 */
data class AppletHideEventPayload(
    val path: String,
    val duration: Long
) : EventPayload()
