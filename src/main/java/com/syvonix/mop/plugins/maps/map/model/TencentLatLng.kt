/*
 * Extends the Tencent map LatLng with the same constructors and clamps each latitude given to
 * setLatitude into the valid range.
 */
package com.syvonix.mop.plugins.maps.map.model

import android.location.Location
import android.os.Parcel
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class TencentLatLng : LatLng {
    constructor() : super()
    constructor(parcel: Parcel) : super(parcel)
    constructor(latitude: Double, longitude: Double) : super(latitude, longitude)
    constructor(latitude: Double, longitude: Double, altitude: Double) : super(latitude, longitude, altitude)
    constructor(latLng: LatLng) : super(latLng)
    constructor(location: Location) : super(location)

    override fun setLatitude(latitude: Double) {
        // Out-of-range values are pinned to the nearest bound, so 95.0 becomes 90.0 and -120.0
        // becomes -90.0.
        super.setLatitude(latitude.coerceAtLeast(-90.0).coerceAtMost(90.0))
    }
}
