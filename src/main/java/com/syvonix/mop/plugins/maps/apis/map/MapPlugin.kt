/*
 * Exposes a single applet API, "invokeMapTask", which finds a registered map by "mapId", wraps it
 * in the task class matching its map type, and routes the request's "eventName" to a handler. Each
 * handler turns the "data" object into typed arguments with defaults and passes them to the task
 * together with the caller's callback. Input errors are reported through that callback and stop
 * the call before the task runs. The map registry lives in mapManager. onCreate and onDestroy
 * register and unregister the same event handler instance.
 */
package com.syvonix.mop.plugins.maps.apis.map

import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.sdk.event.helper.ExtFinEventHelper
import com.syvonix.mop.plugins.maps.map.MapManager
import com.syvonix.mop.plugins.maps.map.MapTask
import com.syvonix.mop.plugins.maps.map.typeone.MapTypeOne
import com.syvonix.mop.plugins.maps.map.typeone.MapTypeOneTask
import com.syvonix.mop.plugins.maps.map.typetwo.MapTypeTwo
import com.syvonix.mop.plugins.maps.map.typetwo.MapTypeTwoTask
import com.syvonix.mop.plugins.maps.map.typethree.MapTypeThree
import com.syvonix.mop.plugins.maps.map.typethree.MapTypeThreeTask
import com.syvonix.mop.plugins.maps.map.typefour.MapTypeFour
import com.syvonix.mop.plugins.maps.map.typefour.MapTypeFourTask
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.provider.MapTypeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * The host supplies the activity used as the AppletApi context. It is also passed to the event
 * handler, the location-icon call and the permission scope request.
 */
class MapPlugin(private val host: Host) : AppletApi(host.activity) {

    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * Lazy, so the one instance created on first use is both the one registered in onCreate and
     * the one unregistered in onDestroy.
     */
    private val mapEventHandler: MapEventHandler by lazy {
        MapEventHandler(host, this)
    }

    /**
     * Internal, so code in the same module can look up or register maps in the same registry this
     * plugin reads in invoke.
     */
    internal val mapManager: MapManager by lazy {
        MapManager()
    }

    override fun apis(): Array<String> {
        return arrayOf("invokeMapTask")
    }

    /**
     * A map must be registered and ready before any task is built. Both of those failures are
     * reported under the outer event name, not under eventName.
     */
    override fun invoke(
        appId: String,
        event: String,
        param: JSONObject,
        callback: ICallback
    ) {
        val mapId = param.optString("mapId")
        val mapApi = mapManager.getMap(mapId)
        if (mapApi == null) {
            callback.onFail(apiFail(event, "mapId does not exist"))
            return
        }
        if (!mapApi.isReady()) {
            callback.onFail(apiFail(event, "map not ready"))
            return
        }
        val handleName = param.optString("eventName")
        // A missing or non-object "data" becomes an empty object, so every handler falls back to
        // its own defaults.
        val data = param.optJSONObject("data") ?: JSONObject()

        // Checks types one to three in order, and the else branch casts to MapTypeFour. A map that
        // is none of the four would throw ClassCastException there. The context is also cast to
        // FragmentActivity for every task.
        val mapTask = if (MapTypeUtils.isMapTypeOne(mapApi)) {
            val mapTypeOne = mapApi as MapTypeOne
            MapTypeOneTask(context as FragmentActivity, mapId, mapTypeOne, event, callback)

        } else if (MapTypeUtils.isMapTypeTwo(mapApi)) {
            val mapTypeTwo = mapApi as MapTypeTwo
            MapTypeTwoTask(context as FragmentActivity, mapId, mapTypeTwo, event, callback)

        } else if (MapTypeUtils.isMapTypeThree(mapApi)) {
            val mapTypeThree = mapApi as MapTypeThree
            MapTypeThreeTask(context as FragmentActivity, mapId, mapTypeThree, event, callback)

        } else {
            val mapTypeFour = mapApi as MapTypeFour
            MapTypeFourTask(context as FragmentActivity, mapId, mapTypeFour, event, callback)
        }
        dispatchMapCommand(mapTask, appId, handleName, data, callback)
    }

    private fun dispatchMapCommand(mapTask: MapTask, appId: String, handleName: String, data: JSONObject, callback: ICallback) {
        // Handlers that can reject their input receive handleName as the event name for their
        // failure messages. An unknown name fails under that name too.
        when (handleName) {
            "includePoints" -> includePoints(mapTask, data, callback)
            "setCenterOffset" -> setCenterOffset(event = handleName, mapApi = mapTask, json= data, callback = callback)
            "setLocMarkerIcon" -> setLocMarkerIcon(mapApi = mapTask, json = data, host = host, callback = callback)
            "translateMarker" -> translateMarker(event = handleName, mapApi = mapTask, json= data, callback = callback)
            "initMarkerCluster" -> initMarkerCluster(mapApi = mapTask, json = data, callback = callback)
            "addMarkers" -> addMarkers(event = handleName, mapApi = mapTask, json = data, callback = callback)
            "moveToLocation" -> moveToLocation(appId, event = handleName, mapApi = mapTask, json = data, callback = callback)
            "getSkew" -> getSkew(mapApi = mapTask, callback = callback)
            "getCenterLocation" -> setIconPath(mapApi = mapTask, json= data, callback = callback)
            "openMapApp" -> openMapApp(mapApi = mapTask, json = data, callback = callback)
            "getRegion" -> getRegion(mapApi = mapTask, callback = callback)
            "getRotate" -> getRotate(mapApi = mapTask, callback = callback)
            "moveAlong" -> moveAlong(event = handleName, mapApi = mapTask, json= data, callback = callback)
            "toScreenLocation" -> toScreenLocation(mapApi = mapTask, json = data, callback = callback)
            "getScale" -> getScale(mapApi = mapTask, callback = callback)
            "removeMarkers" -> removeMarkers(event = handleName, mapApi = mapTask, json = data, callback = callback)
            "fromScreenLocation" -> fromScreenLocation(mapApi = mapTask, json = data, callback = callback)
            else -> {
                callback.onFail(apiFail(handleName, "eventName not supported"))
            }
        }
    }

    /**
     * Null entries in "points" are skipped, and a point without latitude or longitude yields NaN
     * from optDouble. An absent "points" array sends an empty list.
     */
    private fun includePoints(mapApi: MapTask, json: JSONObject, callback: ICallback) {
        val points = mutableListOf<LatLng>()
        val geoPoints = json.optJSONArray("points")
        geoPoints?.let {
            for (i in 0 until it.length()) {
                if (!it.isNull(i)) {
                    val point = it.getJSONObject(i)
                    val latLng = LatLng(
                        point.optDouble("latitude"),
                        point.optDouble("longitude")
                    )
                    points.add(latLng)
                }
            }
        }

        // Padding always has four slots, with missing ones set to 0, so [10, 20] becomes [10, 20,
        // 0, 0]. An absent "padding" key sends null.
        val array = json.optJSONArray("padding")
        val padding = array?.let {
            arrayOf(
                it.optInt(0),
                it.optInt(1),
                it.optInt(2),
                it.optInt(3)
            )
        }
        return mapApi.includePoints(points, padding, callback)
    }

    private fun getRegion(mapApi: MapTask, callback: ICallback) {
        return mapApi.getRegion(callback)
    }

    /**
     * markerId is null when the key is absent or JSON null. Otherwise its string form must parse
     * as a Long: 12 or "12" gives 12, while 12.5 or "abc" fails the call and returns before the
     * task runs.
     */
    private fun moveAlong(event: String, mapApi: MapTask, json: JSONObject, callback: ICallback) {
        val markerId = if (!json.isNull("markerId")) {
            kotlin.runCatching {
                json.getString("markerId").toLong()
            }.getOrElse {
                callback.onFail(apiFail(event, "markerId should be Long"))
                return
            }
        } else {
            null
        }
        val points = mutableListOf<LatLng>()
        val geoPoints = json.optJSONArray("path")
        geoPoints?.let {
            for (i in 0 until it.length()) {
                if (!it.isNull(i)) {
                    val point = it.getJSONObject(i)
                    val latLng = LatLng(
                        point.optDouble("latitude"),
                        point.optDouble("longitude")
                    )
                    points.add(latLng)
                }
            }
        }

        // autoRotate defaults to true here, unlike translateMarker where it defaults to false. A
        // missing duration is 0.
        val autoRotate = json.optBoolean("autoRotate", true)
        val duration = json.optInt("duration", 0)
        return mapApi.moveAlong(markerId, points, autoRotate, duration, callback)
    }

    private fun translateMarker(event: String, mapApi: MapTask, json: JSONObject, callback: ICallback) {
        val markerId = if (!json.isNull("markerId")) {
            kotlin.runCatching {
                json.getString("markerId").toLong()
            }.getOrElse {
                callback.onFail(apiFail(event, "markerId should be Long"))
                return
            }
        } else {
            null
        }
        // Missing destination coordinates default to 0.0. A missing duration defaults to 1000.
        val destJson = json.getJSONObject("destination")
        val dest = LatLng(destJson.optDouble("latitude", 0.0), destJson.optDouble("longitude", 0.0))
        val autoRotate = json.optBoolean("autoRotate")
        val rotate = json.optDouble("rotate", 0.0)
        val moveWithRotate = json.optBoolean("moveWithRotate")
        val duration = json.optInt("duration", 1000)
        return mapApi.translateMarker(markerId, dest, autoRotate, rotate, moveWithRotate, duration, callback)
    }

    /**
     * Absent coordinates reach the task as NaN from optDouble. They are not checked here.
     */
    private fun openMapApp(mapApi: MapTask, json: JSONObject, callback: ICallback) {
        val longitude = json.optDouble("longitude")
        val latitude = json.optDouble("latitude")
        val destination = json.optString("destination")
        return mapApi.openMapApp(longitude, latitude, destination, callback)
    }

    private fun setCenterOffset(event: String, mapApi: MapTask, json: JSONObject, callback: ICallback) {
        // The offset array is always two elements long, and a missing or non-numeric entry becomes
        // 0.5, so [0.3] becomes [0.3, 0.5]. A missing or non-array "offset" makes getJSONArray
        // throw, which is caught and reported as a failure.
        val offset = kotlin.runCatching {
            val array = json.getJSONArray("offset")
            Array<Double?>(2) { i ->
                array.optDouble(i, 0.5)
            }
        }.getOrElse {
            callback.onFail(apiFail(event, "offset should be Array.<number>"))
            return
        }
        return mapApi.setCenterOffset(offset, callback)
    }

    private fun removeMarkers(event: String, mapApi: MapTask, json: JSONObject, callback: ICallback) {
        val array = json.getJSONArray("markerIds")
        // Array's constructor is inline, so the return inside the initializer exits removeMarkers
        // itself. The first unparsable id fails the whole call and no markers are removed. JSON
        // null entries are kept as null elements.
        val markerIds = Array<Long?>(array.length()) { i ->
            if (!array.isNull(i)) {
                kotlin.runCatching {
                    array.getString(i).toLong()
                }.getOrElse {
                    callback.onFail(apiFail(event, "markerId should be Long"))
                    return
                }
            } else {
                null
            }
        }
        return mapApi.removeMarkers(markerIds, callback)
    }

    private fun addMarkers(event: String, mapApi: MapTask, json: JSONObject, callback: ICallback) {
        val clear = json.optBoolean("clear")
        val markersJson = json.optJSONArray("markers")
        val markers = markersJson?.let {
            kotlin.runCatching {
                // The anonymous TypeToken keeps the List<Marker> element type at runtime, so Gson
                // builds Marker objects. Any parse exception is reported with its text and ends
                // the call.
                gson.fromJson<List<Marker>>(it.toString(), object : TypeToken<List<Marker>>() {}.type)
            }.getOrElse {
                callback.onFail(apiFail(event, "json parse error:$it"))
                return
            }
        }
        // Reached when "markers" is absent or not an array, because the let block above then
        // yields null.
        if (markers == null) {
            callback.onFail(apiFail(event, "markers is null"))
            return
        }
        // The parsed markers go through MapTypeUtils.convertMarkers before they reach the task. A
        // missing "clear" means false.
        markers.let {
            MapTypeUtils.convertMarkers(it)!!
        }.let {
            return mapApi.addMarkers(it, clear, callback)
        }
    }

    private fun fromScreenLocation(mapApi: MapTask, json: JSONObject, callback: ICallback) {
        // x and y are independently null when they are missing or cannot be read as ints. The task
        // receives them as they are.
        val x = kotlin.runCatching {
            json.getInt("x")
        }.getOrNull()
        val y = kotlin.runCatching {
            json.getInt("y")
        }.getOrNull()
        mapApi.fromScreenLocation(x, y, callback)
    }

    private fun moveToLocation(appId: String, event: String, mapApi: MapTask, json: JSONObject, callback: ICallback) {
        // has() separates an absent coordinate, sent as null, from a present one. A present value
        // that is not numeric becomes 0.0.
        val longitude =
            if (json.has("longitude")) json.optDouble("longitude", 0.0) else null
        val latitude =
            if (json.has("latitude")) json.optDouble("latitude", 0.0) else null

        // The move happens only after the "scope.userLocation" scope is granted for this appId.
        // The lambda runs when the scope request resolves, and a refusal answers with authDeny
        // under the outer event.
        val scopeManager = AppletScopeManager(context, appId)
        val request = ScopeRequest()
        request.addScope("scope.userLocation")
        scopeManager.requestScope(host, request) {
            if (it) {
                mapApi.moveToLocation(longitude, latitude, callback)
            } else {
                callback.authDeny(event)
            }
        }
    }

    private fun setLocMarkerIcon(mapApi: MapTask, json: JSONObject, host: Host, callback: ICallback) {
        val iconPath = json.optString("iconPath")
        mapApi.setLocMarkerIcon(host, iconPath, callback)
    }

    private fun toScreenLocation(mapApi: MapTask, json: JSONObject, callback: ICallback) {
        val longitude = json.optDouble("longitude")
        val latitude = json.optDouble("latitude")
        // When either coordinate is missing or not numeric, optDouble gives NaN and both are sent
        // as null. For example, latitude 30 with no longitude sends null and null.
        if (longitude.isNaN() || latitude.isNaN()) {
            mapApi.toScreenLocation(null, null, callback)
        } else {
            mapApi.toScreenLocation(longitude, latitude, callback)
        }
    }

    private fun getSkew(mapApi: MapTask, callback: ICallback) {
        return mapApi.getSkew(callback)
    }

    /**
     * Reads "iconPath" and forwards it to the task's getCenterLocation. The dispatcher routes the
     * "getCenterLocation" event here.
     */
    private fun setIconPath(mapApi: MapTask, json: JSONObject, callback: ICallback) {
        return mapApi.getCenterLocation(json.optString("iconPath"), callback)
    }

    private fun getRotate(mapApi: MapTask, callback: ICallback) {
        mapApi.getRotate(callback)
    }

    private fun getScale(mapApi: MapTask, callback: ICallback) {
        mapApi.getScale(callback)
    }

    private fun initMarkerCluster(mapApi: MapTask, json: JSONObject, callback: ICallback) {
        // Defaults when keys are missing are default style on, zoom on click on, and a grid size
        // of 60.
        val enableDefaultStyle = json.optBoolean("enableDefaultStyle", true)
        val zoomOnClick = json.optBoolean("zoomOnClick", true)
        val gridSize = json.optInt("gridSize", 60)
        mapApi.initMarkerCluster(enableDefaultStyle, zoomOnClick, gridSize, callback)
    }

    /**
     * Registration is paired with the unregistration in onDestroy and uses the same lazy instance.
     */
    override fun onCreate() {
        ExtFinEventHelper.registerEventHandler(mapEventHandler)
    }

    override fun onDestroy() {
        ExtFinEventHelper.unregisterEventHandler(mapEventHandler)
    }

}
