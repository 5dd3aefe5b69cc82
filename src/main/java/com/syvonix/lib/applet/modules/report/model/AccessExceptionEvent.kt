/*
 * Models the report event for content that cannot be accessed, with a fixed event type and name,
 * and passes the remaining fields to Event.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * The payload property narrows the base EventPayload type to AccessExceptionEventPayload, which
 * carries the url and event_desc.
 */
data class AccessExceptionEvent(
    override val timestamp: Long,
    override val applet_id: String,
    override var applet_ver: String?,
    override var applet_sequence: Int?,
    override var is_gray: Boolean?,
    override var basic_pack_version: String?,
    override var organ_id: String?,
    override val api_url: String,
    override val payload: AccessExceptionEventPayload,
    override val from: Int) : Event<EventPayload>("access_exception", "无法访问业务内容", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)
