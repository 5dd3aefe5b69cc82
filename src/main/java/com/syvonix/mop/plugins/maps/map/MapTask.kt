/*
 * Carries out an applet's map context calls on one MapApi and answers each call through the
 * callback it is handed. A method with a required input checks it first and fails with apiFail
 * under the task's event name. Otherwise it calls the map and answers onSuccess, with null or a
 * JSONObject. Positions go out as longitude/latitude objects built by point, and headings are
 * worked out here by bearing before the map applies them.
 */
package com.syvonix.mop.plugins.maps.map

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.Marker
import org.json.JSONObject
import kotlin.math.atan2

/**
 * One map context call (MapPlugin's invokeMapTask) on the map [mapId]: it runs on the map and answers [event]'s
 * callback. The map draws no animation, so a marker's move is answered once it stands at its end.
 */
abstract class MapTask(
    protected val activity: FragmentActivity,
    protected val mapId: String,
    private val map: MapApi,
    protected val event: String,
    protected val callback: ICallback
) {

    fun includePoints(points: List<LatLng>, padding: Array<Int>?, callback: ICallback) {
        // An empty list leaves MapTypeTwo's camera unchanged, yet the call still succeeds.
        map.includePoints(points, padding)
        callback.onSuccess(null)
    }

    fun getRegion(callback: ICallback) {
        // Before the map has bounds, MapTypeTwo returns its center as both corners.
        val (southwest, northeast) = map.getRegion()
        callback.onSuccess(JSONObject().put("southwest", point(southwest)).put("northeast", point(northeast)))
    }

    /**
     * An unknown marker fails before the path is looked at. Only the path's last point is used,
     * and the marker jumps there at once.
     */
    fun moveAlong(markerId: Long?, points: List<LatLng>, autoRotate: Boolean, duration: Int, callback: ICallback) {
        val marker = map.getMarker(markerId)
        if (marker == null) {
            callback.onFail(apiFail(event, "markerId does not exist"))
            return
        }
        if (points.isEmpty()) {
            callback.onFail(apiFail(event, "path is empty"))
            return
        }
        // the marker heads along the path's last step
        val from = if (points.size > 1) points[points.size - 2] else LatLng(marker.latitude, marker.longitude)
        // Without autoRotate the marker keeps the rotation it was added or last moved with, or 0
        // when it had none.
        val rotate = if (autoRotate) bearing(from, points.last()) else marker.rotate ?: 0f
        map.moveMarker(markerId, points.last(), rotate)
        callback.onSuccess(null)
    }

    fun translateMarker(
        markerId: Long?, dest: LatLng, autoRotate: Boolean, rotate: Double, moveWithRotate: Boolean, duration: Int,
        callback: ICallback
    ) {
        val marker = map.getMarker(markerId)
        if (marker == null) {
            callback.onFail(apiFail(event, "markerId does not exist"))
            return
        }
        // With autoRotate the heading runs from the marker's current place to dest, so (0,0) to
        // (0,1) gives atan2(1, 0) = 90, east. Otherwise the given rotate is used as it is.
        val angle = if (autoRotate) bearing(LatLng(marker.latitude, marker.longitude), dest) else rotate.toFloat()
        map.moveMarker(markerId, dest, angle)
        callback.onSuccess(null)
    }

    /** Opens a map app on the destination; fails when the device has none. */
    fun openMapApp(longitude: Double, latitude: Double, destination: String, callback: ICallback) {
        // Latitude goes first and destination becomes the label. For example, 39.9, 116.4 and "A
        // B" give geo:39.9,116.4?q=39.9,116.4(A%20B).
        val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude(${Uri.encode(destination)})")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // A missing receiving app is reported to the applet as a failure, and no activity start is
        // tried.
        if (intent.resolveActivity(activity.packageManager) == null) {
            callback.onFail(apiFail(event, "no map app"))
            return
        }
        activity.startActivity(intent)
        callback.onSuccess(null)
    }

    fun setCenterOffset(offset: Array<Double?>, callback: ICallback) {
        // offset needs at least two entries, and a null entry means 0.5, the middle of that axis.
        // So [null, 0.25] puts the center mid-width, a quarter down the view.
        map.setCenterOffset(offset[0] ?: 0.5, offset[1] ?: 0.5)
        callback.onSuccess(null)
    }

    /** Ids the map does not hold are passed over. */
    fun removeMarkers(markerIds: Array<Long?>, callback: ICallback) {
        // A null id is passed on too; in MapTypeTwo it removes the marker kept under the null key.
        markerIds.forEach { map.removeMarker(it) }
        callback.onSuccess(null)
    }

    fun addMarkers(markers: List<Marker>, clear: Boolean, callback: ICallback) {
        map.addMarkers(markers, clear)
        callback.onSuccess(null)
    }

    fun fromScreenLocation(x: Int?, y: Int?, callback: ICallback) {
        if (x == null || y == null) {
            callback.onFail(apiFail(event, "x and y should be number"))
            return
        }
        // x and y are in the map's screen units, which MapTypeTwo reads as dp.
        callback.onSuccess(point(map.fromScreenLocation(x, y)))
    }

    fun moveToLocation(longitude: Double?, latitude: Double?, callback: ICallback) {
        // The applet gives longitude first, but MapApi takes latitude first. A null keeps that
        // coordinate of the current center.
        map.moveTo(latitude, longitude)
        callback.onSuccess(null)
    }

    fun setLocMarkerIcon(host: Host, iconPath: String, callback: ICallback) {
        // An empty path becomes null, so the map is given no custom icon.
        map.setLocationMarkerIcon(iconPath.ifEmpty { null })
        callback.onSuccess(null)
    }

    fun toScreenLocation(longitude: Double?, latitude: Double?, callback: ICallback) {
        if (longitude == null || latitude == null) {
            callback.onFail(apiFail(event, "longitude and latitude should be number"))
            return
        }
        val screen = map.toScreenLocation(LatLng(latitude, longitude))
        callback.onSuccess(JSONObject().put("x", screen.x).put("y", screen.y))
    }

    fun getSkew(callback: ICallback) {
        // Skew, rotate and scale come back as Float and are widened to Double for the JSON answer.
        callback.onSuccess(JSONObject().put("skew", map.getSkew().toDouble()))
    }

    fun getCenterLocation(iconPath: String, callback: ICallback) {
        // A non-empty iconPath first pins that image at the center, and then the center is read.
        if (iconPath.isNotEmpty()) {
            map.setCenterIcon(iconPath)
        }
        callback.onSuccess(point(map.getCenter()))
    }

    fun getRotate(callback: ICallback) {
        callback.onSuccess(JSONObject().put("rotate", map.getRotate().toDouble()))
    }

    fun getScale(callback: ICallback) {
        callback.onSuccess(JSONObject().put("scale", map.getScale().toDouble()))
    }

    /** The cluster managers (map/cluster) are not in this build: the markers stay single. */
    fun initMarkerCluster(enableDefaultStyle: Boolean, zoomOnClick: Boolean, gridSize: Int, callback: ICallback) {
        callback.onFail(apiFail(event, "marker cluster not supported"))
    }

    /**
     * Builds the longitude/latitude object that getRegion, fromScreenLocation and
     * getCenterLocation answer with.
     */
    private fun point(latLng: LatLng): JSONObject =
        JSONObject().put("longitude", latLng.longitude).put("latitude", latLng.latitude)

    /** Degrees clockwise from north, from one point to the other. */
    private fun bearing(start: LatLng, end: LatLng): Float =
        (atan2(end.longitude - start.longitude, end.latitude - start.latitude) / Math.PI * 180).toFloat()
}
