/*
 * Payload for an applet start: optional description, load time, open type and path.
 */
package com.syvonix.lib.applet.modules.report.model

data class AppletStartEventPayload(
    val event_desc: String?,
    val load_time: Long,
    val open_type: String?,
    val path: String?
) : EventPayload()
