/*
 * Models a page-display report event. It hands the fixed event type "page_show" and its display
 * name to the Event base. The applet, version and organisation fields, the API url, the origin
 * code and a page payload are passed through unchanged.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * The payload is declared as PageShowEventPayload here, while the base class is parameterised with
 * EventPayload.
 */
data class PageShowEvent(
        override val timestamp: Long,
        override val applet_id: String,//应用ID
        override var applet_ver: String?,//应用版本
        override var applet_sequence: Int?,//应用版本序号
        override var is_gray: Boolean?,//是否灰度版本
        override var basic_pack_version: String?,//基础包版本
        override var organ_id: String?,//所属机构ID
        override val api_url: String,//接口url
        override val payload: PageShowEventPayload,
        override val from: Int
) : Event<EventPayload>(
        event_type = "page_show",
        event_name = "页面显示",
        timestamp = timestamp,
        applet_id = applet_id,
        applet_ver = applet_ver,
        applet_sequence = applet_sequence,
        is_gray = is_gray,
        basic_pack_version = basic_pack_version,
        organ_id = organ_id,
        api_url = api_url,
        payload = payload,
        from = from
)
