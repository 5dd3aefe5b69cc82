/*
 * Defines the applet share event, which is the report record for an applet share. It fills the
 * shared Event fields with a fixed "applet_share" key and a Chinese label, and passes every
 * constructor value up to the superclass.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * Each property overrides one in Event and is also passed to its constructor. The version,
 * sequence, gray, pack and organ fields are vars, so setting them later changes data-class
 * equality and hash.
 */
data class AppletShareEvent(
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
    "applet_share",
    "小程序分享",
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
