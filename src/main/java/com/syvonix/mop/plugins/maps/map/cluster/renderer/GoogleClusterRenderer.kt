/*
 * Fits the shared ClusterRenderer to a Google map. It reads the camera zoom and the Projection
 * from the GoogleMap, turns the Projection into the visible LatLngBounds, and checks whether each
 * plugin LatLng falls inside them. It also converts positions both ways between the plugin model
 * and Google's LatLng when moving markers or building MarkerOptions. Cluster markers get
 * Float.MAX_VALUE as z-index, and bitmaps become BitmapDescriptors.
 */
package com.syvonix.mop.plugins.maps.map.cluster.renderer

import android.content.Context
import android.graphics.Bitmap

import com.syvonix.mop.plugins.maps.map.cluster.Cluster
import com.syvonix.mop.plugins.maps.map.cluster.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleClusterRenderer(
    context: Context,
    private val map: GoogleMap,
    clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>
) : ClusterRenderer<MyClusterItem, Marker, MarkerOptions, BitmapDescriptor>(
    context,
    clusterManager
) {
    /**
     * Expects the Projection returned by getProjection; the cast is not guarded, so only errors
     * from reading visibleRegion reach the fallback.
     */
    override fun getVisibleBounds(projection: Any): Any {
        val mapProjection = projection as Projection
        return try {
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
        // Set after super so it overrides any z-index from the base; markers with a smaller
        // z-index draw beneath cluster markers.
        options.zIndex(Float.MAX_VALUE)
    }

    override fun containsPosition(viewBouds: Any, latLng: com.syvonix.mop.plugins.maps.map.model.LatLng): Boolean {
        // viewBouds must be the Google LatLngBounds from getVisibleBounds; the plugin LatLng is
        // rebuilt as Google's LatLng for the containment check.
        return (viewBouds as LatLngBounds).contains(LatLng(latLng.latitude, latLng.longitude))
    }

    override fun toBitmapDescriptor(bitmap: Bitmap): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun setIcon(options: MarkerOptions, icon: BitmapDescriptor) {
        options.icon(icon)
    }

    override fun getPosition(marker: Marker): com.syvonix.mop.plugins.maps.map.model.LatLng {
        return marker.position.run { com.syvonix.mop.plugins.maps.map.model.LatLng(latitude, longitude) }
    }

    override fun setPosition(marker: Marker, latLng: com.syvonix.mop.plugins.maps.map.model.LatLng) {
        // Moves an existing marker by converting the plugin LatLng to Google's type and assigning
        // it.
        marker.position = latLng.run { LatLng(latitude, longitude) }
    }

    override fun toMarkerOptions(latLng: com.syvonix.mop.plugins.maps.map.model.LatLng): MarkerOptions {
        // Only the position is set here; the icon is added separately through setIcon.
        return MarkerOptions().position(latLng.run { LatLng(latitude, longitude) })
    }
}
