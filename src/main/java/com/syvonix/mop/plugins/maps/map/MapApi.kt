package com.syvonix.mop.plugins.maps.map

import android.graphics.Point
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.Marker

/**
 * One map component of an applet page, as the map context's calls (MapTask) see it, whatever its SDK: the camera in
 * the component's terms (scale, rotate and skew as the page gives them), its markers by id, and its projection in
 * the page's pixels.
 */
interface MapApi {
    val mapId: String

    /** True once the map has loaded (laid out); calls before that are refused. */
    fun isReady(): Boolean

    fun getCenter(): LatLng

    fun getRotate(): Float

    fun getSkew(): Float

    fun getScale(): Float

    /** The shown box: southwest to northeast. */
    fun getRegion(): Pair<LatLng, LatLng>

    /** Centres the map on the point; a missing coordinate keeps the centre's. */
    fun moveTo(latitude: Double?, longitude: Double?)

    /** Shows all points, [padding] (top, right, bottom, left) in page pixels from the edges. */
    fun includePoints(points: List<LatLng>, padding: Array<Int>?)

    /** Puts the map's centre at this fraction of the component's width and height (0.5, 0.5: its middle). */
    fun setCenterOffset(x: Double, y: Double)

    fun toScreenLocation(point: LatLng): Point

    fun fromScreenLocation(x: Int, y: Int): LatLng

    /** Adds the markers (one per id: a later one replaces the marker with its id), after removing all when [clear]. */
    fun addMarkers(markers: List<Marker>, clear: Boolean)

    fun removeMarker(markerId: Long?)

    /** The marker with this id, null when the map has none. */
    fun getMarker(markerId: Long?): Marker?

    /** Moves the marker with this id to [position], turned to [rotate] degrees clockwise from north. */
    fun moveMarker(markerId: Long?, position: LatLng, rotate: Float)

    /** The own-location marker's image, a file path; null for the default. */
    fun setLocationMarkerIcon(path: String?)

    /** The image fixed at the map's centre (getCenterLocation's iconPath), a file path. */
    fun setCenterIcon(path: String)

    fun release()
}
