package com.syvonix.mop.plugins.maps.location

import com.syvonix.lib.applet.sdk.location.Coordinate
import com.syvonix.lib.applet.sdk.location.CoordinateTransform

/**
 * Converts a point into GCJ-02, the datum that the map apps' route links take.
 */
class CoordinateConverter {
    private val transform = CoordinateTransform()

    fun fromBd09(latitude: Double, longitude: Double): Coordinate = transform.bd09ToGcj02(latitude, longitude)

    fun fromWgs84(latitude: Double, longitude: Double): Coordinate = transform.wgs84ToGcj02(latitude, longitude)
}
