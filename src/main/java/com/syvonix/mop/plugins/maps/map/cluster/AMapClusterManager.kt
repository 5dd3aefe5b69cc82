/*
 * Connects the shared marker clustering to AMap. The base ClusterManager gets an
 * AMapMarkerController, an AMapClusterRenderer is created and initialized at construction, and the
 * zoom used for clustering is read from the map's camera position.
 */
package com.syvonix.mop.plugins.maps.map.cluster

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.syvonix.mop.plugins.maps.map.cluster.renderer.AMapClusterRenderer
import com.syvonix.mop.plugins.maps.map.amap.AMapAdapter
import com.syvonix.mop.plugins.maps.map.marker.AMapMarkerController
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem

/**
 * 高德地图的聚合管理类，继承自[ClusterManager]
 */
class AMapClusterManager(private val mapFragment: AMapAdapter) : ClusterManager<MyClusterItem, Marker, MarkerOptions>(AMapMarkerController(mapFragment)) {

    init {
        renderer = AMapClusterRenderer(
            mapFragment.getContext().applicationContext,
            mapFragment.getMap(),
            this
        )
        renderer.initialize()
    }

    //获取地图位置对应的缩放级别
    override fun getZoomLevel(position: Any): Float {
        // The position must be a CameraPosition, as getCurrentPosition returns; any other type
        // throws ClassCastException.
        return (position as CameraPosition).zoom
    }


    override fun getCurrentPosition(): Any {
        return mapFragment.getMap().cameraPosition
    }
}
