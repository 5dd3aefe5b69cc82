/*
 * Connects the common marker controller to a Baidu map held by BaiduMapFragment. Only marker
 * clicks are forwarded to the base handler, and no info-window listener or adapter is set. The
 * inner creator adds or updates an overlay and registers it.
 */
package com.syvonix.mop.plugins.maps.map.marker

import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.marker2.BaiduMarkerUpdater

internal class BaiduMarkerController(private val holder: BaiduMapFragment) : BaseMarkerController<Marker, MarkerOptions>() {

    override fun bindListeners() {
        holder.baiduMap.also { map ->
            map.setOnMarkerClickListener { marker -> handleMarkerClick(marker) }
        }
    }

    override fun createCreator(): BaseMarkerController<Marker, MarkerOptions>.BaseMarkerCreator {
        return BaiduMarkerCreator()
    }

    override fun removeMarker(marker: Marker) {
        // Any info window the marker is showing is closed before the marker itself is taken off
        // the map.
        marker.hideInfoWindow()
        marker.remove()
    }

    internal inner class BaiduMarkerCreator : BaseMarkerController<Marker, MarkerOptions>.BaseMarkerCreator() {

        override fun create(options: MarkerOptions, source: com.syvonix.mop.plugins.maps.map.model.Marker?): Marker {
            val overlay = if (source == null) {
                holder.baiduMap.addOverlay(options)
            } else {
                BaiduMarkerUpdater.updateMarker(holder, source, options)
            }
            // Registration happens before the cast, on whichever overlay the chosen branch
            // returned.
            super.register(overlay)
            // Baidu returns a generic overlay for marker options
            return overlay as Marker
        }

    }

}
