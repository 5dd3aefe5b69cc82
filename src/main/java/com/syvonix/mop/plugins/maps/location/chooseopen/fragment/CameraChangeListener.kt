/*
 * Turns AMap camera callbacks into start, move and finish events for a MapFragmentCallback. The
 * first change after a finish fires onMoveStart once, each change reports the camera target, and a
 * finish clears the flag. Null positions are ignored and leave the flag unchanged.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.fragment

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.syvonix.mop.plugins.maps.location.chooseopen.MapFragment
import com.syvonix.mop.plugins.maps.map.model.LatLng

internal class CameraChangeListener(
    private val callback: MapFragment.MapFragmentCallback
) : AMap.OnCameraChangeListener {

    private var moving = false

    override fun onCameraChange(position: CameraPosition?) {
        position?.let {
            if (!moving) {
                callback.onMoveStart()
                moving = true
            }
            callback.onMove(LatLng(it.target.latitude, it.target.longitude))
        }
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        position?.let {
            moving = false
            callback.onMoveFinish(LatLng(it.target.latitude, it.target.longitude))
        }
    }

}
