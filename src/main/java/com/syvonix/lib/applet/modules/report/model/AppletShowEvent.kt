/*
 * Defines the applet show event, which is the report record for an applet being shown. It pairs
 * the fixed "applet_show" key and its label with the same shared Event fields as the other applet
 * events.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * The data class generates equals, hashCode and copy from these ten constructor properties only,
 * so the fixed key and label never make two instances differ.
 */
data class AppletShowEvent(
    override val timestamp: Long,
    override val applet_id: String,
    override var applet_ver: String?,
    override var applet_sequence: Int?,
    override var is_gray: Boolean?,
    override var basic_pack_version: String?,
    override var organ_id: String?,
    override val api_url: String,
    override val payload: EventPayload,
    override val from: Int
) : Event<EventPayload>(
    "applet_show",
    "小程序显示",
    timestamp,
    applet_id,
    applet_ver,
    applet_sequence,
    is_gray,
    basic_pack_version,
    organ_id,
    api_url,
    payload,
    from
)
