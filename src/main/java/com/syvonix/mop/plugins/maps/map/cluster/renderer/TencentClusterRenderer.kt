/*
 * Fits the shared ClusterRenderer to a Tencent map. It reads the Projection and camera zoom from
 * the TencentMap, derives visible LatLngBounds, and tests plugin LatLng points against them after
 * converting them to TencentLatLng. Marker positions and new MarkerOptions are also converted both
 * ways between the two coordinate types. Cluster markers get Float.MAX_VALUE as z-index, and icons
 * come from BitmapDescriptorFactory.
 */
package com.syvonix.mop.plugins.maps.map.cluster.renderer

import android.content.Context
import android.graphics.Bitmap

import com.syvonix.mop.plugins.maps.map.cluster.Cluster
import com.syvonix.mop.plugins.maps.map.cluster.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.syvonix.mop.plugins.maps.map.model.TencentLatLng
import com.tencent.tencentmap.mapsdk.maps.Projection
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

class TencentClusterRenderer(
    context: Context,
    private val map: TencentMap,
    clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>
) : ClusterRenderer<MyClusterItem, Marker, MarkerOptions, BitmapDescriptor>(
    context,
    clusterManager
) {

    /**
     * The argument must be the Tencent Projection from getProjection; a wrong type fails at the
     * cast, before the try.
     */
    override fun getVisibleBounds(projection: Any): Any {
        val mapProjection = projection as Projection
        return try {
            // Only this read is guarded; the fallback bounds hold just (0, 0), so containsPosition
            // is then false for any other point.
            mapProjection.visibleRegion.latLngBounds
        } catch (e: Exception) {
            e.printStackTrace()
            // Falls back to bounds around (0, 0) when the visible region can't be read
            LatLngBounds.Builder().include(TencentLatLng(0.0, 0.0)).build()
        }
    }

    override fun getProjection(): Any {
        return map.projection
    }

    override fun getZoom(): Float {
        // The camera position can be null here; zoom then falls back to 0f, the most zoomed-out
        // value the base will see.
        return map.cameraPosition?.zoom ?: 0f
    }

    override fun applyClusterOptions(cluster: Cluster<MyClusterItem>, options: MarkerOptions) {
        super.applyClusterOptions(cluster, options)
        // Applied after super so this z-index wins over any the base set.
        options.zIndex(Float.MAX_VALUE)
    }

    override fun containsPosition(bounds: Any, latLng: LatLng): Boolean {
        // The bounds must be Tencent LatLngBounds from getVisibleBounds; the point is rebuilt as a
        // TencentLatLng for the check.
        return (bounds as LatLngBounds).contains(TencentLatLng(latLng.latitude, latLng.longitude))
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
        marker.position = latLng.run { TencentLatLng(latitude, longitude) }
    }

    override fun toMarkerOptions(latLng: LatLng): MarkerOptions {
        // Unlike the other renderers, the position goes through the MarkerOptions constructor
        // instead of a position call; nothing else is set.
        return MarkerOptions(latLng.run { TencentLatLng(latitude, longitude) })
    }
}
