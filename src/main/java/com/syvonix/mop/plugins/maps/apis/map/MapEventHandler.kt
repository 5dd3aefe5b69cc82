package com.syvonix.mop.plugins.maps.apis.map

import android.widget.FrameLayout
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.event.helper.ExtFinEventHandler
import com.syvonix.mop.plugins.maps.map.typetwo.MapTypeTwo
import org.json.JSONObject

/**
 * The map components of [host]'s pages: the page layer's insertMap lays a map out at its style (page pixels) in the
 * applet's container and keeps it in [plugin]'s MapManager for the map context's calls; removeMap takes it away.
 * The map is the Baidu SDK's (MapTypeTwo), the one map SDK this host serves.
 */
internal class MapEventHandler(private val host: Host, private val plugin: MapPlugin) : ExtFinEventHandler {

    override fun handleEvent(host: Host, event: String, params: String?, webViewId: Int): Boolean {
        if (host !== this.host) {
            return false
        }
        val json = JSONObject(params ?: "{}")
        when (event) {
            "insertMap" -> insertMap(json)
            "removeMap" -> plugin.mapManager.removeMap(json.optString("mapId"))
            else -> return false
        }
        return true
    }

    private fun insertMap(json: JSONObject) {
        val mapId = json.optString("mapId")
        if (!json.has("latitude") || !json.has("longitude")) {
            FLog.e(TAG, "insertMap $mapId without its centre")
            return
        }
        val context = host.activity
        val map = MapTypeTwo(
            context, host, mapId,
            json.optDouble("latitude"), json.optDouble("longitude"),
            json.optDouble("scale", 16.0).toFloat(),
            json.optDouble("rotate", 0.0).toFloat(),
            json.optDouble("skew", 0.0).toFloat()
        )
        val style = json.optJSONObject("style") ?: JSONObject()
        val density = context.resources.displayMetrics.density
        val params = FrameLayout.LayoutParams(
            (style.optDouble("width", 0.0) * density).toInt(),
            (style.optDouble("height", 0.0) * density).toInt()
        )
        params.leftMargin = (style.optDouble("left", 0.0) * density).toInt()
        params.topMargin = (style.optDouble("top", 0.0) * density).toInt()
        host.getContainerView().addView(map.mapView, params)
        plugin.mapManager.addMap(map)
    }

    companion object {
        private const val TAG = "MapEventHandler"
    }
}
