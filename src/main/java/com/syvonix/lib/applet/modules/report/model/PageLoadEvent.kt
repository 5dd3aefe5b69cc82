/*
 * Models the report event for a loaded page by forwarding every shared field to Event, with fixed
 * type key page_load and a Chinese label.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * Payload is overridden as PageLoadEventPayload, although Event stays typed on EventPayload.
 */
data class PageLoadEvent(
    override val timestamp: Long,
    override val applet_id: String,
    override var applet_ver: String?,
    override var applet_sequence: Int?,
    override var is_gray: Boolean?,
    override var basic_pack_version: String?,
    override var organ_id: String?,
    override val api_url: String,
    override val payload: PageLoadEventPayload,
    override val from: Int
) : Event<EventPayload>("page_load", "页面加载", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, from = from, payload = payload)
