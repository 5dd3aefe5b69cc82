package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController
import com.syvonix.mop.plugins.maps.location.model.LocationItem

/**
 * Holds one location and moves the given controller's camera to its coordinates, passing a fixed
 * third argument through unchanged.
 */
internal class MoveCameraAction(private val item: LocationItem) {
    fun moveCamera(controller: BottomSheetController<*>) {
        controller.moveCamera(item.latitude, item.longitude, 1896350572)
    }
}
