/*
 * Describes a failed applet start as an Event that carries a start-fail payload.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * Passes "start_fail" and a fixed label to Event ahead of its own fields; the nullable var fields
 * can be set after construction.
 */
data class AppletStartFailEvent(
    override val timestamp: Long,
    override val applet_id: String,
    override var applet_ver: String?,
    override var applet_sequence: Int?,
    override var is_gray: Boolean?,
    override var basic_pack_version: String?,
    override var organ_id: String?,
    override val api_url: String,
    override val payload: AppletStartFailEventPayload,
    override val from: Int
) : Event<EventPayload>("start_fail", "启动失败", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)
