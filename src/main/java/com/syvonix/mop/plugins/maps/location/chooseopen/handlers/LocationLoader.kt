package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController
import com.syvonix.mop.plugins.maps.location.model.LocationItem

/**
 * Holds one location and moves the given controller's camera to its latitude and longitude through
 * the two-argument moveCamera.
 */
internal class LocationLoader(private val item: LocationItem) {
    fun showLocation(controller: BottomSheetController<*>) {
        controller.moveCamera(item.latitude, item.longitude)
    }
}
