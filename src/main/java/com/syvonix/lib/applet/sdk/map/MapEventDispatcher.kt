/*
 * Sends map events to the host through ExtFinEventHelper. dispatchMapEvent builds a JSON string of
 * mapId, eventName, the optional detail and any extra keys, and posts it to the page under one
 * fixed event name. notifyService posts a prebuilt string to the service side.
 */
package com.syvonix.lib.applet.sdk.map

import com.syvonix.lib.applet.event.record.EventRecord
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.event.helper.ExtFinEventHelper
import org.json.JSONObject

internal object MapEventDispatcher {

    private fun buildEventJson(
        mapId: String, eventName: String,
        detail: JSONObject?, extra: JSONObject?
    ): String {
        val json = JSONObject()
        json.put("mapId", mapId)
        json.put("eventName", eventName)
        detail?.let { json.put("detail", it) }
        // Extra keys are copied to the top level after mapId and eventName, so an extra key with
        // either name overwrites that value.
        extra?.let { it.keys().forEach { key -> json.put(key, it[key]) } }
        return json.toString()
    }

    fun notifyService(host: Host, event: String, params: String) {
        ExtFinEventHelper.notifyServiceSubscribeHandler(
            host,
            event,
            params,
            0,
            EventRecord.create(event, params, 0)
        )
    }

    fun dispatchMapEvent(
        host: Host, mapId: String, eventName: String,
        detail: JSONObject? = null, extra: JSONObject? = null
    ) {
        val data = buildEventJson(mapId, eventName, detail, extra)
        val options = JSONObject().apply {
            put("mapId", mapId)
        }
        ExtFinEventHelper.notifyPageSubscribeHandler(
            host,
            "custom_event_onMapTask",
            data,
            null,
            EventRecord.create("custom_event_onMapTask", data, null),
            options
        )
    }
}
