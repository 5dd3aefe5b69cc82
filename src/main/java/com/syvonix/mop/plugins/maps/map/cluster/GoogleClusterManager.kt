/*
 * Connects the shared marker clustering to Google Maps. A GoogleMarkerController backs the base
 * ClusterManager, a GoogleClusterRenderer is initialized at construction, and the zoom used for
 * clustering comes from the map's camera position.
 */
package com.syvonix.mop.plugins.maps.map.cluster

import com.syvonix.mop.plugins.maps.map.cluster.renderer.GoogleClusterRenderer
import com.syvonix.mop.plugins.maps.map.google.GoogleMapAdapter
import com.syvonix.mop.plugins.maps.map.marker.GoogleMarkerController
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * google地图的Marker聚合管理类，继承自[ClusterManager]
 */
class GoogleClusterManager(private val mapFragment: GoogleMapAdapter) : ClusterManager<MyClusterItem, Marker, MarkerOptions>(GoogleMarkerController(mapFragment)) {
    init {
        renderer = GoogleClusterRenderer(
            mapFragment.getContext().applicationContext,
            mapFragment.map,
            this
        )
        renderer.initialize()

    }

    //获取地图位置对应的缩放级别
    override fun getZoomLevel(position: Any): Float {
        // Casts to CameraPosition, the type getCurrentPosition returns; any other type throws
        // ClassCastException.
        return (position as CameraPosition).zoom
    }


    override fun getCurrentPosition(): Any {
        return mapFragment.map.cameraPosition
    }
}
