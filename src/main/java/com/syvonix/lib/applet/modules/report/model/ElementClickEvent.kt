/*
 * Defines an Event subtype whose type is fixed to "element_click" and whose payload is a plain
 * EventPayload. Each constructor argument overrides the matching base property and is passed
 * straight through to Event.
 */
package com.syvonix.lib.applet.modules.report.model

data class ElementClickEvent(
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
) : Event<EventPayload>("element_click", "小程序元素点击", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)
