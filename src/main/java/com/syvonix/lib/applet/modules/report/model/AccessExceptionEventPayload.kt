package com.syvonix.lib.applet.modules.report.model

/**
 *  ------------------- ------------
 * | 字段名称          | 字段类型    |
 * | ------------------| -----------|
 * | url               | String     |
 * | event_desc        | String     |
 * |------------------|-----------|
 */
data class AccessExceptionEventPayload(
        val url: String,
        val event_desc: String
) : EventPayload()
