/*
 * Fits the shared ClusterRenderer to an AMap map by supplying the map-specific steps: reading the
 * current projection and zoom, turning that projection into visible LatLngBounds, and testing
 * points against those bounds. It also converts between the plugin's own LatLng model and AMap's
 * LatLng for marker positions and new MarkerOptions. getProjection's value is what
 * getVisibleBounds expects back, since it is cast to Projection there. Cluster markers get the
 * highest z-index, and bitmaps become icons through BitmapDescriptorFactory.
 */
package com.syvonix.mop.plugins.maps.map.cluster.renderer

import android.content.Context
import android.graphics.Bitmap

import com.amap.api.maps.AMap
import com.amap.api.maps.Projection
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.syvonix.mop.plugins.maps.map.cluster.Cluster
import com.syvonix.mop.plugins.maps.map.cluster.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem

class AMapClusterRenderer(
    context: Context,
    private val map: AMap,
    clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>
) : ClusterRenderer<MyClusterItem, Marker, MarkerOptions, BitmapDescriptor>(
    context,
    clusterManager
) {

    /**
     * A value that is not an AMap Projection throws ClassCastException at the cast, which sits
     * outside the try.
     */
    override fun getVisibleBounds(projection: Any): Any {
        val mapProjection = projection as Projection
        return try {
            // Only this read is guarded; with the fallback bounds, containsPosition is true only
            // for a point at (0, 0).
            mapProjection.visibleRegion.latLngBounds
        } catch (e: Exception) {
            e.printStackTrace()
            // Falls back to bounds around (0, 0) when the visible region can't be read
            LatLngBounds.Builder().include(LatLng(0.0, 0.0)).build()
        }
    }

    override fun getProjection(): Any {
        return map.projection
    }

    override fun getZoom(): Float {
        return map.cameraPosition.zoom
    }

    override fun applyClusterOptions(cluster: Cluster<MyClusterItem>, options: MarkerOptions) {
        super.applyClusterOptions(cluster, options)
        // This runs after super, so it replaces any z-index the base set; Float.MAX_VALUE puts
        // cluster markers above every marker with a lower z-index.
        options.zIndex(Float.MAX_VALUE)
    }

    override fun containsPosition(bounds: Any, latLng: com.syvonix.mop.plugins.maps.map.model.LatLng): Boolean {
        // The bounds must be the LatLngBounds from getVisibleBounds; the plugin LatLng is copied
        // field by field into AMap's LatLng before the test.
        return (bounds as LatLngBounds).contains(LatLng(latLng.latitude, latLng.longitude))
    }

    override fun toBitmapDescriptor(bitmap: Bitmap): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun setIcon(options: MarkerOptions, icon: BitmapDescriptor) {
        options.icon(icon)
    }

    override fun getPosition(marker: Marker): com.syvonix.mop.plugins.maps.map.model.LatLng {
        // The marker is left unchanged; a new plugin LatLng is built from its latitude and
        // longitude.
        return marker.position.run { com.syvonix.mop.plugins.maps.map.model.LatLng(latitude, longitude) }
    }

    override fun setPosition(marker: Marker, latLng: com.syvonix.mop.plugins.maps.map.model.LatLng) {
        marker.position = latLng.run { LatLng(latitude, longitude) }
    }

    override fun toMarkerOptions(latLng: com.syvonix.mop.plugins.maps.map.model.LatLng): MarkerOptions {
        // Sets only the position; the icon comes later through setIcon.
        return MarkerOptions().position(latLng.run { LatLng(latitude, longitude) })
    }
}
