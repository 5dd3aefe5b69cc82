/*
 * Fits the shared ClusterRenderer to a Baidu map. Here the projection value is the map's
 * MapStatus, and its bound field serves as the visible bounds. Zoom is reported one level below
 * Baidu's value. Positions are converted between the plugin LatLng and Baidu's LatLng, and cluster
 * markers get the highest integer z-index.
 */
package com.syvonix.mop.plugins.maps.map.cluster.renderer

import android.content.Context
import android.graphics.Bitmap

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLngBounds
import com.syvonix.mop.plugins.maps.map.cluster.Cluster
import com.syvonix.mop.plugins.maps.map.cluster.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem

class BaiduClusterRenderer(
    context: Context,
    private val map: BaiduMap,
    clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>
) : ClusterRenderer<MyClusterItem, Marker, MarkerOptions, BitmapDescriptor>(
    context,
    clusterManager
) {
    /**
     * Expects the MapStatus from getProjection; any other type throws ClassCastException, and
     * unlike the other renderers there is no fallback bounds.
     */
    override fun getVisibleBounds(mapStatus: Any): Any {
        return (mapStatus as MapStatus).bound
    }

    override fun getProjection(): Any? {
        return map.mapStatus
    }

    override fun getZoom(): Float {
        // Shifts Baidu's zoom down by one, so a map at zoom 15 is reported to the base as 14.
        return map.mapStatus.zoom - 1
    }

    override fun containsPosition(bounds: Any, latLng: LatLng): Boolean {
        // The bounds must be the LatLngBounds taken from MapStatus.bound; the point is copied into
        // Baidu's LatLng before the test.
        return (bounds as LatLngBounds).contains(com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude))
    }

    override fun applyClusterOptions(cluster: Cluster<MyClusterItem>, options: MarkerOptions) {
        super.applyClusterOptions(cluster, options)
        // Baidu's zIndex takes an Int, so Int.MAX_VALUE is used in place of a float maximum; it is
        // set after super so it overrides the base.
        options.zIndex(Int.MAX_VALUE)
    }

    override fun toBitmapDescriptor(bitmap: Bitmap): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun setIcon(options: MarkerOptions, icon: BitmapDescriptor) {
        options.icon(icon)
    }

    override fun getPosition(marker: Marker): LatLng {
        return marker.position.run { LatLng(latitude, longitude) }
    }

    override fun setPosition(marker: Marker, latLng: LatLng) {
        marker.position = latLng.run { com.baidu.mapapi.model.LatLng(latitude, longitude) }
    }

    override fun toMarkerOptions(latLng: LatLng): MarkerOptions {
        // The plugin LatLng is copied into Baidu's LatLng, and the options carry only that
        // position.
        return MarkerOptions().position(latLng.run { com.baidu.mapapi.model.LatLng(latitude, longitude) })
    }

}
