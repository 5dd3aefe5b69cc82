/*
 * Converts between the in-memory Event model and the ReportEvent database entity. toReportEvent
 * flattens an event into a row with a fresh random id and JSON-encoded payload and custom data.
 * toEvent rebuilds an Event, picking the payload class from the stored event type, so the type
 * keys here must match the ones written. One shared Gson instance handles both directions.
 */
@file:JvmName("EventKt")

package com.syvonix.lib.applet.modules.report.model

import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.modules.ext.nonNullString
import com.syvonix.lib.applet.modules.ext.parseJson
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.UUID

/**
 * Type keys stored in ReportEvent.eventType. toEvent switches on them to choose a payload class,
 * so renaming one stops rows stored under the old key from decoding to their class.
 */
internal const val REPORT_EVENT_TYPE_APPLET_START = "applet_start"
internal const val REPORT_EVENT_TYPE_APPLET_CLOSE = "applet_close"
internal const val REPORT_EVENT_TYPE_APPLET_HIDE = "applet_hide"
internal const val REPORT_EVENT_TYPE_APPLET_SHOW = "applet_show"

internal const val REPORT_EVENT_TYPE_APPLET_LAUNCH = "applet_launch"
private const val REPORT_EVENT_TYPE_APPLET_SHARE = "applet_share"
internal const val REPORT_EVENT_TYPE_PAGE_LOAD = "page_load"
internal const val REPORT_EVENT_TYPE_PAGE_SHOW = "page_show"
internal const val REPORT_EVENT_TYPE_PAGE_HIDE = "page_hide"
internal const val REPORT_EVENT_TYPE_CUSTOM_EVENT = "custom_event"
internal const val REPORT_EVENT_TYPE_JS_ERROR = "js_error"

private const val REPORT_EVENT_TYPE_ACCESS_EXCEPTION = "access_exception"
private const val REPORT_EVENT_TYPE_APPLET_START_FAIL = "start_fail"
private const val REPORT_EVENT_TYPE_ELEMENT_CLICK = "element_click"
private const val REPORT_EVENT_TYPE_SANDBOX_CRASH = "sandbox_crash"

/**
 * Event names paired one-to-one with the type keys above.
 */
private const val REPORT_EVENT_NAME_APPLET_START = "小程序启动"
private const val REPORT_EVENT_NAME_APPLET_CLOSE = "小程序关闭"
private const val REPORT_EVENT_NAME_APPLET_HIDE = "小程序切入后台"
private const val REPORT_EVENT_NAME_APPLET_SHOW = "小程序显示"

private const val REPORT_EVENT_NAME_APPLET_LAUNCH = "小程序启动调用"
private const val REPORT_EVENT_NAME_APPLET_SHARE = "小程序分享"
private const val REPORT_EVENT_NAME_PAGE_LOAD = "页面加载"
private const val REPORT_EVENT_NAME_PAGE_SHOW = "页面显示"
private const val REPORT_EVENT_NAME_PAGE_HIDE = "页面隐藏"
private const val REPORT_EVENT_NAME_CUSTOM_EVENT = "自定义事件"

private const val REPORT_EVENT_NAME_APPLET_START_FAIL = "启动失败"
private const val REPORT_EVENT_NAME_ELEMENT_CLICK = "小程序元素点击"
private const val REPORT_EVENT_NAME_ACCESS_EXCEPTION = "无法访问业务内容"
private const val REPORT_EVENT_NAME_SANDBOX_CRASH = "安全沙箱崩溃"

/**
 * Public labels for cold versus hot applet starts.
 */
const val APPLET_START_TYPE_COLD = "cold_start"
const val APPLET_START_TYPE_HOT = "hot_start"

/**
 * A single Gson instance shared by both conversion functions.
 */
private val gson: Gson = Gson()

/**
 * Rebuilds an Event from a stored row. appletId goes through nonNullString because Event needs a
 * non-null applet_id. userId is copied afterwards because Event takes it as a property. Example:
 * eventType "page_load" yields a PageLoadEventPayload, while an unlisted type yields a raw
 * JsonObject.
 */
fun ReportEvent.toEvent(): Event<Any> {
    return Event(
        eventType,
        eventName,
        timestamp,
        nonNullString(appletId),
        appletVersion,
        appletSequence,
        isGray,
        basicPackVersion,
        organId,
        apiUrl,
        when (eventType) {
            // Types with their own payload class decode into it. Launch, show, share, click and
            // custom events use the base EventPayload.
            REPORT_EVENT_TYPE_APPLET_START_FAIL ->
                gson.fromJson(payload, AppletStartFailEventPayload::class.java)
            REPORT_EVENT_TYPE_APPLET_CLOSE ->
                gson.fromJson(payload, AppletCloseEventPayload::class.java)
            REPORT_EVENT_TYPE_APPLET_HIDE ->
                gson.fromJson(payload, AppletHideEventPayload::class.java)
            REPORT_EVENT_TYPE_APPLET_SHOW ->
                gson.fromJson(payload, EventPayload::class.java)
            REPORT_EVENT_TYPE_APPLET_LAUNCH ->
                gson.fromJson(payload, EventPayload::class.java)
            REPORT_EVENT_TYPE_APPLET_SHARE ->
                gson.fromJson(payload, EventPayload::class.java)
            REPORT_EVENT_TYPE_APPLET_START ->
                gson.fromJson(payload, AppletStartEventPayload::class.java)
            REPORT_EVENT_TYPE_PAGE_HIDE ->
                gson.fromJson(payload, PageHideEventPayload::class.java)
            REPORT_EVENT_TYPE_PAGE_LOAD ->
                gson.fromJson(payload, PageLoadEventPayload::class.java)
            REPORT_EVENT_TYPE_PAGE_SHOW ->
                gson.fromJson(payload, PageShowEventPayload::class.java)
            REPORT_EVENT_TYPE_ACCESS_EXCEPTION ->
                gson.fromJson(payload, AccessExceptionEventPayload::class.java)
            // Matches the EventPayload type that ElementClickEvent declares.
            REPORT_EVENT_TYPE_ELEMENT_CLICK ->
                gson.fromJson(payload, EventPayload::class.java)
            REPORT_EVENT_TYPE_SANDBOX_CRASH ->
                gson.fromJson(payload, SandboxCrashEventPayload::class.java)
            REPORT_EVENT_TYPE_CUSTOM_EVENT ->
                gson.fromJson(payload, EventPayload::class.java)
            else -> gson.fromJson(payload, JsonObject::class.java)
        },
        from,
        customData.parseJson(JsonObject::class.java)
    ).also { it.userId = userId }
}

/**
 * Creates a row with a new random UUID, so converting the same event twice gives two distinct
 * rows. A String payload is stored as is, not re-encoded into a quoted JSON string. Any other
 * payload, including null, goes through gson.toJson. custom_data is encoded only when present.
 * api_url is copied directly, so its Gson exclusion does not drop it here.
 */
fun <Payload> Event<Payload>.toReportEvent(): ReportEvent {
    return ReportEvent(
        UUID.randomUUID().toString(),
        event_type,
        event_name,
        timestamp,
        applet_id,
        applet_ver,
        applet_sequence,
        is_gray,
        basic_pack_version,
        organ_id,
        api_url,
        payload?.takeIf { it is String } as? String ?: gson.toJson(payload),
        custom_data?.let { gson.toJson(custom_data) },
        from,
        userId
    )
}
