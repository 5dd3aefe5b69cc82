/*
 * Adapts AMap's map-click callback to a plain lambda by unpacking the tapped LatLng into latitude
 * and longitude.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.fragment

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng

internal class MapClickListener(
    private val onClick: (latitude: Double, longitude: Double) -> Unit
) : AMap.OnMapClickListener {

    override fun onMapClick(latLng: LatLng) {
        onClick(latLng.latitude, latLng.longitude)
    }
}
