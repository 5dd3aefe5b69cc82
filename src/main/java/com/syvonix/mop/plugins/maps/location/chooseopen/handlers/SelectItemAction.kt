package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.adapter.items.LocationListItem

/**
 * Selects a search result by index by moving both the bottom sheet camera and the controller's map
 * to it, with animation.
 */
internal class SelectItemAction(private val controller: LocationChooseController) {
    fun selectItem(index: Int) {
        val item = controller.searchAdapter.itemAt(index)
        // Rows that are not location items are ignored, and nothing moves.
        if (item is LocationListItem) {
            val location = item.item
            controller.withView(MoveCameraAction(location)::moveCamera)
            controller.moveTo(location.latitude, location.longitude, onComplete = null, animate = true)
        }
    }
}
