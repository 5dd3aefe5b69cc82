/*
 * Carries open and close times and an optional path for closing.
 */
package com.syvonix.lib.applet.modules.report.model

data class AppletCloseEventPayload(
        val close_time: Long,
        val open_time: Long,
        val path: String?
) : EventPayload()
