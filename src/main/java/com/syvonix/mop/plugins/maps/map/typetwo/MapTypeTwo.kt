/*
 * Drives one TextureMapView for an applet's map and translates between the applet's units and the
 * SDK's: scale against zoom, clockwise against inverted angles, and dp against pixels through the
 * screen density. It keeps its own record of markers by id beside the SDK overlays, so getMarker
 * and moveMarker work on the applet's values without reading the SDK back. isReady turns true only
 * after the SDK reports the map loaded. release clears the records and overlays, destroys the view
 * and detaches it from its parent.
 */
package com.syvonix.mop.plugins.maps.map.typetwo

import android.content.Context
import android.graphics.Point
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLngBounds
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.MapApi
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.Marker

/**
 * A map of type two: the Baidu map SDK's (MapProvider's order), the SDK this host serves (MapUtils.resolveMapType
 * takes the first SDK present). Its view is the SDK's TextureMapView; the component's camera converts as
 * BaiduMapFragment's does: zoom is scale + 1, overlook is -skew, the rotation turns the other way.
 */
class MapTypeTwo(
    private val context: Context,
    private val host: Host,
    override val mapId: String,
    latitude: Double,
    longitude: Double,
    scale: Float,
    rotate: Float,
    skew: Float
) : MapApi {

    /**
     * Pixels per dp, used to convert the applet's dp to the view's pixels and back; it is 3 on a
     * density-3 screen.
     */
    private val density = context.resources.displayMetrics.density

    /**
     * The first camera comes from the constructor: scale 16 opens at zoom 17, rotate 90 at SDK
     * rotation 270, and skew 30 at overlook -30.
     */
    val mapView = TextureMapView(
        context, BaiduMapOptions().mapStatus(
            MapStatus.Builder()
                .target(com.baidu.mapapi.model.LatLng(latitude, longitude))
                .zoom(scale + 1)
                .rotate(invertAngle(rotate))
                .overlook(-skew)
                .build()
        )
    )

    /**
     * Read from the view on each use rather than kept in a field.
     */
    private val baiduMap: BaiduMap
        get() = mapView.map

    /**
     * Set by the loaded callback registered in init; until then isReady answers false.
     */
    private var loaded = false

    /** The markers by id, each with the SDK's marker that shows it. */
    private val markers = LinkedHashMap<Long?, Pair<Marker, com.baidu.mapapi.map.Marker>>()

    /** The SDK's markers of earlier markers without an id; the last one without an id stays in [markers]. */
    private val unnamedMarkers = mutableListOf<com.baidu.mapapi.map.Marker>()

    /**
     * The single icon pinned by setCenterIcon; a later call replaces it rather than adding a
     * second one.
     */
    private var centerIcon: com.baidu.mapapi.map.Marker? = null

    init {
        baiduMap.setOnMapLoadedCallback { loaded = true }
    }

    override fun isReady(): Boolean = loaded

    override fun getCenter(): LatLng = baiduMap.mapStatus.target.let { LatLng(it.latitude, it.longitude) }

    override fun getRotate(): Float = invertAngle(baiduMap.mapStatus.rotate)

    override fun getSkew(): Float = -baiduMap.mapStatus.overlook

    override fun getScale(): Float = baiduMap.mapStatus.zoom - 1

    override fun getRegion(): Pair<LatLng, LatLng> {
        val bound = baiduMap.mapStatus.bound ?: return getCenter() to getCenter()
        return LatLng(bound.southwest.latitude, bound.southwest.longitude) to
            LatLng(bound.northeast.latitude, bound.northeast.longitude)
    }

    override fun moveTo(latitude: Double?, longitude: Double?) {
        val center = baiduMap.mapStatus.target
        // A null coordinate keeps the current one, so moveTo(null, 116.4) moves only east or west.
        // The camera animates for 400 ms.
        val target = com.baidu.mapapi.model.LatLng(latitude ?: center.latitude, longitude ?: center.longitude)
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(target), 400)
    }

    override fun includePoints(points: List<LatLng>, padding: Array<Int>?) {
        // An empty list leaves the camera as it is.
        if (points.isEmpty()) {
            return
        }
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(com.baidu.mapapi.model.LatLng(it.latitude, it.longitude)) }
        val bounds = builder.build()
        val update = if (padding == null) {
            MapStatusUpdateFactory.newLatLngBounds(bounds)
        } else {
            // padding holds top, right, bottom and left in dp and needs at least four entries.
            // With density 2 and [10, 20, 10, 20] on a 1080 x 1920 view, the pixels are 20, 40,
            // 20, 40. The remaining area is then 1000 x 1880 and its centre is 540, 960, and these
            // values go to newLatLngBounds.
            val (top, right, bottom, left) = padding.map { (it * density).toInt() }
            val width = mapView.width - left - right
            val height = mapView.height - top - bottom
            MapStatusUpdateFactory.newLatLngBounds(bounds, width, height, left + width / 2, top + height / 2)
        }
        baiduMap.animateMapStatus(update, 400)
    }

    override fun setCenterOffset(x: Double, y: Double) {
        // x and y are fractions of the view, so (0.5, 0.5) on a 1080 x 1920 view puts the map
        // target at pixel (540, 960).
        val screen = Point((x * mapView.width).toInt(), (y * mapView.height).toInt())
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().targetScreen(screen).build()))
    }

    override fun toScreenLocation(point: LatLng): Point {
        val screen = baiduMap.projection.toScreenLocation(com.baidu.mapapi.model.LatLng(point.latitude, point.longitude))
        // The SDK answers in pixels and the applet expects dp, so pixel (300, 600) at density 3
        // becomes (100, 200), truncated.
        return Point((screen.x / density).toInt(), (screen.y / density).toInt())
    }

    override fun fromScreenLocation(x: Int, y: Int): LatLng {
        // The reverse of toScreenLocation: dp (100, 200) at density 3 is read at pixel (300, 600).
        val point = baiduMap.projection.fromScreenLocation(Point((x * density).toInt(), (y * density).toInt()))
        return LatLng(point.latitude, point.longitude)
    }

    override fun addMarkers(markers: List<Marker>, clear: Boolean) {
        // clear removes every marker overlay this map added, both named and unnamed, before the
        // new list goes on.
        if (clear) {
            this.markers.values.forEach { it.second.remove() }
            this.markers.clear()
            unnamedMarkers.forEach { it.remove() }
            unnamedMarkers.clear()
        }
        markers.forEach { marker ->
            val previous = this.markers.remove(marker.id)?.second
            // A replaced marker with an id leaves the map. A replaced one without an id stays
            // visible and moves to unnamedMarkers, so two id-less markers in one call both show.
            if (marker.id == null) previous?.let { unnamedMarkers += it } else previous?.remove()
            // The anchor is the bottom centre, so the pin's tip sits on the position. A missing
            // rotate, alpha or zIndex defaults to 0, 1 or 0, and zIndex 2.7 truncates to 2.
            val options = MarkerOptions()
                .position(com.baidu.mapapi.model.LatLng(marker.latitude, marker.longitude))
                .icon(icon(marker.iconPath))
                .anchor(0.5f, 1f)
                .rotate(invertAngle(marker.rotate ?: 0f))
                .alpha(marker.alpha ?: 1f)
                .title(marker.title)
                .zIndex(marker.zIndex?.toInt() ?: 0)
            // Stores the applet's marker with its overlay under its id, null included, replacing
            // any earlier entry.
            this.markers[marker.id] = marker to baiduMap.addOverlay(options) as com.baidu.mapapi.map.Marker
        }
    }

    override fun removeMarker(markerId: Long?) {
        // An unknown id does nothing. null removes only the marker under the null key, not those
        // in unnamedMarkers.
        markers.remove(markerId)?.second?.remove()
    }

    override fun getMarker(markerId: Long?): Marker? = markers[markerId]?.first

    override fun moveMarker(markerId: Long?, position: LatLng, rotate: Float) {
        // An id this map does not hold is ignored silently; MapTask checks it first with
        // getMarker.
        val (marker, mapMarker) = markers[markerId] ?: return
        mapMarker.position = com.baidu.mapapi.model.LatLng(position.latitude, position.longitude)
        mapMarker.rotate = invertAngle(rotate)
        // The record keeps the applet's clockwise angle while the overlay gets the inverted one,
        // so getMarker and later moves read the applet's value.
        markers[markerId] = marker.copy(latitude = position.latitude, longitude = position.longitude, rotate = rotate) to
            mapMarker
    }

    override fun setLocationMarkerIcon(path: String?) {
        val icon = path?.let { icon(it) }
        // Uses NORMAL mode with direction off; a null path passes a null icon.
        baiduMap.setMyLocationConfiguration(MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, icon))
    }

    override fun setCenterIcon(path: String) {
        centerIcon?.remove()
        val status = baiduMap.mapStatus
        // The icon sits at the target's screen point, or at the view centre when the SDK gives
        // none, such as (540, 960) on a 1080 x 1920 view.
        val screen = status.targetScreen ?: Point(mapView.width / 2, mapView.height / 2)
        centerIcon = baiduMap.addOverlay(MarkerOptions().icon(icon(path)).fixedScreenPosition(screen))
            as com.baidu.mapapi.map.Marker
    }

    override fun release() {
        // The records are emptied first. Then baiduMap.clear() removes the overlays, and the view
        // is destroyed and taken out of its parent layout.
        markers.clear()
        unnamedMarkers.clear()
        baiduMap.clear()
        mapView.onDestroy()
        (mapView.parent as? android.view.ViewGroup)?.removeView(mapView)
    }

    /** The image of an applet path; the default pin when the path names no image file here (a network image is not fetched). */
    private fun icon(path: String?): BitmapDescriptor {
        // getLocalFile resolves the applet path to a local file. No file, or no image from it,
        // falls back to the plugin's pin drawable.
        val file = path?.let { host.appConfig.getLocalFile(context, it) }
        return file?.let { BitmapDescriptorFactory.fromPath(it.path) }
            ?: BitmapDescriptorFactory.fromResource(R.drawable.ascf_location_pin)
    }

    /** The SDK turns the other way: 90 is 270; 0 stays 0. */
    private fun invertAngle(angle: Float): Float = if (angle == 0f) angle else 360 - angle
}
