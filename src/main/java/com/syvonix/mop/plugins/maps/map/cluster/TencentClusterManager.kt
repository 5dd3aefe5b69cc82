/*
 * Connects the shared marker clustering to the Tencent map. A TencentMarkerController backs the
 * base ClusterManager, a TencentClusterRenderer is initialized at construction, and the zoom used
 * for clustering comes from the map's camera position.
 */
package com.syvonix.mop.plugins.maps.map.cluster

import com.syvonix.mop.plugins.maps.map.cluster.renderer.TencentClusterRenderer
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapAdapter
import com.syvonix.mop.plugins.maps.map.marker.TencentMarkerController
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

/**
 * 腾讯地图的Marker聚合管理类，继承自[ClusterManager]
 */
class TencentClusterManager(private val mapFragment: TencentMapAdapter) : ClusterManager<MyClusterItem, Marker, MarkerOptions>(TencentMarkerController(mapFragment)) {
    init {
        // The fully qualified name refers to the same renderer class imported above.
        renderer = com.syvonix.mop.plugins.maps.map.cluster.renderer.TencentClusterRenderer(
            mapFragment.getContext().applicationContext,
            mapFragment.getMap(),
            this
        )
        renderer.initialize()

    }

    //获取地图位置对应的缩放级别
    override fun getZoomLevel(position: Any): Float {
        // Casts to the Tencent CameraPosition returned by getCurrentPosition; any other type
        // throws ClassCastException.
        return (position as CameraPosition).zoom
    }

    override fun getCurrentPosition(): Any {
        return mapFragment.getMap().cameraPosition
    }

}
