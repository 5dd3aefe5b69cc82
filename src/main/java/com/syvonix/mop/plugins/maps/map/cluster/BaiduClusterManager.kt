/*
 * Connects the shared marker clustering to the map in BaiduMapFragment. The base ClusterManager
 * gets a BaiduMarkerController, a BaiduClusterRenderer is initialized at construction, and
 * positions are Baidu MapStatus values.
 */
package com.syvonix.mop.plugins.maps.map.cluster

import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.cluster.renderer.BaiduClusterRenderer
import com.syvonix.mop.plugins.maps.map.marker.BaiduMarkerController
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem

/**
 * 百度地图的聚合管理类，继承自[ClusterManager]
 */
class BaiduClusterManager(private val mapFragment: BaiduMapFragment) : ClusterManager<MyClusterItem, Marker, MarkerOptions>(BaiduMarkerController(mapFragment)) {

    init {
        renderer = BaiduClusterRenderer(
            mapFragment.getContext().applicationContext,
            mapFragment.getBaiduMap(),
            this
        )
        renderer.initialize()
    }

    //获取地图状态对应的缩放级别
    override fun getZoomLevel(position: Any): Float {
        //百度地图的缩放级别减1后用于聚合
        return (position as MapStatus).zoom - 1
    }

    /**
     * Returns the live MapStatus, whose zoom carries the fragment's +1 offset; getZoomLevel
     * removes that offset, so Baidu zoom 17 clusters as level 16.
     */
    override fun getCurrentPosition(): Any {
        return mapFragment.getBaiduMap().mapStatus
    }
}
