/*
 * Gets device positions from the platform LocationManager and reports them through the callback
 * inherited from AbstractLocationClient. startLocation registers one listener with the network
 * provider and, for high accuracy or continuous updates, with GPS. Each fix replaces lastLocation
 * when LocationUtils rates it better, and GPS altitude, speed and vertical accuracy are merged
 * into a non-GPS best fix. A single request ends through stopLocation on a good enough fix or
 * after a 25 second timeout that falls back to the best fix or cached fixes. Continuous requests
 * report the best fix on every update. toModelLocation builds the SDK model, converting
 * coordinates when coordType is set.
 */
package com.syvonix.mop.plugins.modules.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.location.AbstractLocationClient
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.Coordinate
import com.syvonix.lib.applet.sdk.location.LocationCallback
import java.util.Locale

@SuppressLint("MissingPermission")
internal class LocationClient(
    private val context: Context,
    singleUpdate: Boolean,
    allowBackground: Boolean,
    highAccuracy: Boolean,
    coordType: CoordType?,
    callback: LocationCallback
) : AbstractLocationClient(singleUpdate, allowBackground, highAccuracy, coordType, callback) {

    /**
     * Lazily resolved and null when the system gives no location service; startLocation checks
     * this before anything else dereferences it.
     */
    private val locationManager: LocationManager? by lazy {
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }
    /**
     * The no-argument Handler binds to the creating thread's looper, so the client must be built
     * on a thread that has one, and the timeout runs on that thread.
     */
    private val handler = Handler()
    /**
     * Best fix of the current session; startLocation clears it so a fix from an earlier session is
     * not reused.
     */
    private var lastLocation: Location? = null;
    /**
     * Posted only for single requests; it stops updates, then reports this session's best fix or,
     * if no fix arrived within the delay, falls back to callbackLastKnownLocation.
     */
    private val timeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            stopLocation()
            if (lastLocation != null) {
                FLog.d(TAG, "定位超时，取最优结果返回")
                callback.onLocationResult(toModelLocation(lastLocation!!))
            } else {
                FLog.d(TAG, "定位超时，从LastKnownLocation取结果")
                callbackLastKnownLocation(locationManager!!)
            }
        }
    }

    private var locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            FLog.d(
                TAG,
                "locationResult: provider:${location?.provider}, latitude:${location?.latitude}, longitude:${location?.longitude}, accuracy:${location?.accuracy}, altitude:${location?.altitude}, speed:${location?.speed}" +
                if (Build.VERSION.SDK_INT >= 26) ", verticalAccuracyMeters:${location?.verticalAccuracyMeters}" else ""
            )
            if (location != null) {
                // 取定位最优结果（精度最高）
                if (LocationUtils.isBetterLocation(location, lastLocation)) {
                    lastLocation = location
                }
                // 最优结果不是GPS定位时，用本次GPS定位的altitude、speed、verticalAccuracyMeters补充
                if (location.provider == LocationManager.GPS_PROVIDER && lastLocation!!.provider != LocationManager.GPS_PROVIDER) {
                    lastLocation!!.apply {
                        if (location.hasAltitude()) {
                            this.altitude = location.altitude
                        }
                        if (location.hasSpeed()) {
                            this.speed = location.speed
                        }
                        if (Build.VERSION.SDK_INT >= 26 && location.hasVerticalAccuracy()) {
                            this.verticalAccuracyMeters = location.verticalAccuracyMeters
                        }
                    }
                }
                // For a single request with high accuracy on a GPS-capable device, only a GPS fix
                // under 30 meters ends the session, so a 45 meter GPS fix or any network fix only
                // updates lastLocation and waits for a better fix or the timeout. Without GPS, or
                // without high accuracy, the first fix ends the session, and the current fix is
                // reported rather than lastLocation.
                if (singleUpdate) {
                    when {
                        highAccuracy -> {
                            when {
                                locationManager!!.allProviders.contains(
                                    LocationManager.GPS_PROVIDER
                                ) -> {
                                    when {
                                        location.provider == LocationManager.GPS_PROVIDER && location.hasAccuracy() && location.accuracy < 30 -> {
                                            FLog.d(
                                                TAG,
                                                "onLocationChanged，高精度模式定位，GPS定位成功，终止定位"
                                            )
                                            stopLocation()
                                            callback.onLocationResult(toModelLocation(lastLocation!!))
                                        }
                                    }
                                }
                                highAccuracy -> {
                                    FLog.d(
                                        TAG,
                                        "onLocationChanged，高精度模式定位，设备不支持GPS定位，网络定位成功，终止定位"
                                    )
                                    stopLocation()
                                    callback.onLocationResult(toModelLocation(location))
                                }
                            }
                        }
                        else -> {
                            FLog.d(TAG, "onLocationChanged，非高精度模式定位，定位成功，终止定位")
                            stopLocation()
                            callback.onLocationResult(toModelLocation(location))
                        }
                    }
                } else {
                    // Continuous mode reports the best fix so far on every update, so the same
                    // location is delivered again when a new fix is rated worse.
                    callback.onLocationResult(toModelLocation(lastLocation!!))
                }
            }
        }

        override fun onProviderEnabled(provider: String?) {

        }

        override fun onProviderDisabled(provider: String?) {

        }

        @Deprecated("")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

        }
    }

    override fun startLocation() {
        if (locationManager == null) {
            FLog.e(TAG, "location service is null!")
            callback.onFailure("location service is null!")
            return
        }
        // clear last location
        lastLocation = null

        // Records whether any provider got the listener; if none did, the caller gets onFailure
        // instead of waiting for a result that cannot come. It also keeps onStartLocation to one
        // call when both providers register.
        var isRegistered = false
        // use network first
        if (locationManager!!.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            onStartLocation()
            locationManager!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                1000,
                0f,
                locationListener
            )
            isRegistered = true
        }
        // try use gps to update location
        if (highAccuracy || !singleUpdate) {
            if (locationManager!!.allProviders!!.contains(LocationManager.GPS_PROVIDER)) {
                if (!isRegistered) {
                    onStartLocation()
                }

                // Single requests take GPS fixes every 2 seconds and continuous ones every second;
                // the distance threshold of 0 means updates are not filtered by movement.
                val minTime: Long = if (singleUpdate) 2000 else 1000
                locationManager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    minTime,
                    0F,
                    locationListener
                )
                isRegistered = true
            }
        }

        if (isRegistered) {
            if (singleUpdate) {
                // Only single requests get a timeout; continuous updates run until stopLocation is
                // called.
                handler.postDelayed(timeoutRunnable, 25_000)
            }
        } else {
            callback.onFailure("all location providers not supported!")
        }
    }

    /**
     * Removes the listener from the providers it was registered with and cancels any pending
     * timeout, so a stop from either the listener or the timeout ends both.
     */
    override fun stopLocation() {
        super.stopLocation()
        locationManager?.removeUpdates(locationListener)
        handler.removeCallbacks(timeoutRunnable)
    }

    /**
     * True when either provider is enabled in system settings; used only to choose the failure
     * message.
     */
    private fun isLocationServiceEnabled(lm: LocationManager): Boolean {
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun callbackLastKnownLocation(locationManager: LocationManager) {
        var locationNet: Location? = null
        // Each provider is read in its own try, so an exception from one still lets the other be
        // tried.
        try {
            locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            FLog.d(
                TAG,
                "callbackLastKnownLocation networkLocation:" + locationNet
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var locationGPS: Location? = null
        try {
            locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            FLog.d(
                TAG,
                "callbackLastKnownLocation gpsLocation:" + locationGPS
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (locationNet != null || locationGPS != null) {
            // With only a GPS fix, GPS is chosen; otherwise the network fix is used only when
            // isBetterLocation rates it above the GPS fix.
            val bastLocation = when {
                locationNet == null -> locationGPS!!
                !LocationUtils.isBetterLocation(locationNet, locationGPS) -> locationGPS!!
                else -> locationNet
            }
            FLog.d(TAG, "callbackLastKnownLocation bastLocation:" + bastLocation)
            callback.onLocationResult(toModelLocation(bastLocation))
        } else {
            FLog.d(TAG, "callbackLastKnownLocation failure!");
            // 定位服务未开启
            if (!isLocationServiceEnabled(locationManager)) {
                // 提示开启定位服务的字符串资源
                val errorMsg = context.getString(1897006460)
                FLog.d(TAG, errorMsg);
                callback.onFailure(errorMsg)
            } else {
                // Location service is enabled but there is no cached fix, so the failure carries
                // no message.
                callback.onFailure()
            }
        }
    }

    /**
     * Missing accuracy, altitude, speed or vertical accuracy become 0, and vertical accuracy is
     * always 0 below API 26, so 0 can mean unknown. Platform fixes are treated as WGS84 and
     * converted only when coordType is set. The reported coordType is that enum's name in
     * lowercase, or wgs84 when none is set.
     */
    private fun toModelLocation(location: Location): com.syvonix.lib.applet.sdk.location.model.Location {
        // baseline inner location
        val accuracy: Float = if (location.hasAccuracy()) location.accuracy else 0F
        val altitude: Double = if (location.hasAltitude()) location.altitude else 0.0
        val speed = if (location.hasSpeed()) location.speed else 0f
        val verticalAccuracyMeters: Double = if (Build.VERSION.SDK_INT >= 26) {
            if (location.hasVerticalAccuracy()) location.verticalAccuracyMeters.toDouble() else 0.0
        } else 0.0

        // convert coordinate
        var coordinate =
            Coordinate(location.latitude, location.longitude)
        this.coordType?.let {
            coordinate = convertCoordinate(coordinate, CoordType.WGS84, it)
        }
        val latitude = coordinate.latitude
        val longitude = coordinate.longitude
        val coordTypeStr = this.coordType?.name?.lowercase(Locale.getDefault()) ?: "wgs84"
        return com.syvonix.lib.applet.sdk.location.model.Location(
            coordType = coordTypeStr,
            latitude = latitude,
            longitude = longitude,
            horizontalAccuracy = accuracy.toDouble(),
            altitude = altitude,
            speed = speed.toDouble(),
            verticalAccuracy = verticalAccuracyMeters,
            accuracy = accuracy.toDouble()
        )
    }

    companion object {
        private const val TAG = "LocationClient"
    }

}
