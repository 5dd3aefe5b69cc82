package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController

/**
 * Closing only hides the given bottom sheet controller.
 */
internal object CloseAction {
    fun close(controller: BottomSheetController<*>) {
        controller.hide()
    }
}
