package com.syvonix.lib.applet.modules.report.model

import com.google.gson.JsonObject

/**
 *  ------------------- ------------ ---------------------------
 * | 字段名称          | 字段类型    | 描述                       |
 * | ------------------| -----------| ---------------------------|
 * | event_type        | String     | 事件类型                   |
 * | event_name        | String     | 具体的事件名称              |
 * | timestamp         | integer    | 时间戳，毫秒                |
 * | api_url           | String     | 接口 URL                   |
 * | payload           | Payload    | 接口数据                   |
 * |------------------|-----------|---------------------------|
 */

data class ApmMonitorEvent(
    override val event_type: String,
    override val event_name: String,
    override val timestamp: Long,
    override val applet_id: String,
    override var applet_ver: String?,
    override var applet_sequence: Int?,
    override var is_gray: Boolean?,
    override var basic_pack_version: String?,
    override var organ_id: String?,
    override val api_url: String,
    override val payload: JsonObject,
    override val from: Int
) : Event<JsonObject>(event_type, event_name, timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)
