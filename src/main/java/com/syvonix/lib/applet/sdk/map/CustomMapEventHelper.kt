/*
 * Turns map interactions into JSON event payloads and hands them to MapEventDispatcher. Most go to
 * the page as named events under the map's id. Marker-cluster clicks go to the service side as a
 * complete JSON string. The object also holds one shared, optional CustomMapEventHandler and keeps
 * no other state.
 */
package com.syvonix.lib.applet.sdk.map

import com.syvonix.lib.applet.main.host.Host
import org.json.JSONArray
import org.json.JSONObject

object CustomMapEventHelper {

    /**
     * Readable within the module but assignable only through setEventHandler. Passing null clears
     * it.
     */
    internal var eventHandler: CustomMapEventHandler? = null
        private set

    fun setEventHandler(handler: CustomMapEventHandler?) {
        eventHandler = handler
    }

    fun notifyOnAnchorPointTap(host: Host, mapId: String, longitude: Double, latitude: Double) {
        val json = JSONObject()
            .put("longitude", longitude)
            .put("latitude", latitude)
        MapEventDispatcher.dispatchMapEvent(host, mapId, "anchorpointtap", json)
    }

    fun notifyOnCalloutTap(host: Host, mapId: String, markerId: Long?) {
        val json = JSONObject()
            .put("markerId", markerId ?: JSONObject.NULL)
        MapEventDispatcher.dispatchMapEvent(host, mapId, "callouttap", json)
    }

    fun notifyOnMarkerClusterClick(
        host: Host,
        mapId: String,
        clusterId: Long?,
        latitude: Double,
        longitude: Double,
        markerIds: List<Long>,
    ) {
        val data = JSONObject().apply {
            put("mapId", mapId)
            put("cluster", JSONObject().apply {
                // A null clusterId leaves the key out entirely, unlike the tap events, which send
                // JSON null.
                clusterId?.let { put("clusterId", it) }
                put("center", JSONObject().apply {
                    put("longitude", longitude)
                    put("latitude", latitude)
                })
                put("markerIds", JSONArray(markerIds))
            })
        }.toString()
        // Goes to the service side, so mapId travels inside the payload rather than as a dispatch
        // option.
        MapEventDispatcher.notifyService(host, "mapMarkerClusterClick", data)
    }

    fun notifyOnMarkerTap(host: Host, mapId: String, markerId: Long?) {
        val json = JSONObject()
            .put("markerId", markerId ?: JSONObject.NULL)
        MapEventDispatcher.dispatchMapEvent(host, mapId, "markertap", json)
    }

    fun notifyOnPOITap(host: Host, mapId: String, poiName: String, longitude: Double, latitude: Double) {
        val json = JSONObject()
            .put("name", poiName)
            .put("longitude", longitude)
            .put("latitude", latitude)
        MapEventDispatcher.dispatchMapEvent(host, mapId, "poitap", json)
    }

    fun notifyOnRegionChange(
        host: Host, mapId: String, begin: Boolean,
        causedBy: String? = null,
        rotate: Float? = null, skew: Float? = null, scale: Float? = null,
        centerLocationLng: Double? = null, centerLocationLat: Double? = null,
        southwestLng: Double? = null, southwestLat: Double? = null,
        northeastLng: Double? = null, northeastLat: Double? = null,
    ) {
        val type = if (begin) "begin" else "end"
        val json = JSONObject().apply {
            put("type", type)
            // Begin events carry only causedBy, and end events carry the camera and bounds. In
            // org.json, put with a null value removes the key, so an omitted argument is simply
            // absent; for example, centerLocation can end up as an empty object.
            if (begin) {
                put("causedBy", causedBy)
            } else {
                put("rotate", rotate)
                put("skew", skew)
                put("scale", scale)
                put("centerLocation", JSONObject().apply {
                    put("longitude", centerLocationLng)
                    put("latitude", centerLocationLat)
                })
                put("region", JSONObject().apply {
                    put("southwest", JSONObject().apply {
                        put("longitude", southwestLng)
                        put("latitude", southwestLat)
                    })
                    put("northeast", JSONObject().apply {
                        put("longitude", northeastLng)
                        put("latitude", northeastLat)
                    })
                })
            }
        }

        // type is also passed as extra, so it is copied to the top level of the event JSON beside
        // mapId and eventName.
        MapEventDispatcher.dispatchMapEvent(
            host, mapId,
            "regionchange", json, JSONObject()
                .put("type", type)
        )
    }

    fun notifyOnTap(
        host: Host,
        mapId: String,
        longitude: Double,
        latitude: Double
    ) {
        val json = JSONObject()
            .put("longitude", longitude)
            .put("latitude", latitude)
        MapEventDispatcher.dispatchMapEvent(host, mapId, "tap", json)
    }

    fun notifyOnUpdated(host: Host, mapId: String) {
        // Has no detail, so the payload holds only mapId and eventName.
        MapEventDispatcher.dispatchMapEvent(host, mapId, "updated")
    }
}
