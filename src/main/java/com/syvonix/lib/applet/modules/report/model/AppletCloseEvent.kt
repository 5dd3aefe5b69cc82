/*
 * Describes an applet close as an Event under the fixed type "applet_close" with a display label.
 * Version, sequence, gray, base-pack and organ fields are var, so they can be filled in after
 * construction.
 */
package com.syvonix.lib.applet.modules.report.model

data class AppletCloseEvent(
        override val timestamp: Long,
        override val applet_id: String,
        override var applet_ver: String?,
        override var applet_sequence: Int?,
        override var is_gray: Boolean?,
        override var basic_pack_version: String?,
        override var organ_id: String?,
        override val api_url: String,
        override val payload: AppletCloseEventPayload,
        override val from: Int
) : Event<EventPayload>("applet_close", "小程序关闭", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)
