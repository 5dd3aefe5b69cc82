/*
 * Payload for a start failure, holding only an optional description.
 */
package com.syvonix.lib.applet.modules.report.model

data class AppletStartFailEventPayload(
    val event_desc: String?
) : EventPayload()
