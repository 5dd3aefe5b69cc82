/*
 * Models the report event for a hidden page by forwarding every shared field to Event, with fixed
 * type key page_hide and a Chinese label.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * Payload is overridden as PageHideEventPayload, although Event stays typed on EventPayload.
 */
data class PageHideEvent(
    override val timestamp: Long,
    override val applet_id: String,
    override var applet_ver: String?,
    override var applet_sequence: Int?,
    override var is_gray: Boolean?,
    override var basic_pack_version: String?,
    override var organ_id: String?,
    override val api_url: String,
    override val payload: PageHideEventPayload,
    override val from: Int
) : Event<EventPayload>("page_hide", "页面隐藏", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, from = from, payload = payload)
