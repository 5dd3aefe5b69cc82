package com.syvonix.lib.applet.sdk.location

/**
 * The settings and callback shared by the location clients. A client reports its fixes in
 * coordType (null leaves them as the provider gives them) and calls onStartLocation once a run
 * has begun.
 */
abstract class AbstractLocationClient(
    protected val singleUpdate: Boolean,
    protected val allowBackground: Boolean,
    protected val highAccuracy: Boolean,
    protected val coordType: CoordType?,
    protected val callback: LocationCallback
) : ILocationClient {

    /** True from onStartLocation until stopLocation. */
    var isLocating: Boolean = false
        private set

    protected fun onStartLocation() {
        isLocating = true
        callback.onStartLocation()
    }

    override fun stopLocation() {
        isLocating = false
    }

    /** Converts a coordinate from one system to another; the same system returns it unchanged. */
    protected fun convertCoordinate(coordinate: Coordinate, from: CoordType, to: CoordType): Coordinate {
        if (from == to) {
            return coordinate
        }
        val transform = CoordinateTransform()
        val lat = coordinate.latitude
        val lon = coordinate.longitude
        return when (from) {
            CoordType.WGS84 -> if (to == CoordType.GCJ02) {
                transform.wgs84ToGcj02(lat, lon)
            } else {
                val gcj = transform.wgs84ToGcj02(lat, lon)
                transform.gcj02ToBd09(gcj.latitude, gcj.longitude)
            }
            CoordType.GCJ02 -> if (to == CoordType.WGS84) {
                transform.gcj02ToWgs84(lat, lon)
            } else {
                transform.gcj02ToBd09(lat, lon)
            }
            CoordType.BD09LL -> if (to == CoordType.GCJ02) {
                transform.bd09ToGcj02(lat, lon)
            } else {
                transform.bd09ToWgs84(lat, lon)
            }
        }
    }
}
