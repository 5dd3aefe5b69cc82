package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController

/**
 * Releasing only hides the given bottom sheet controller.
 */
internal object ReleaseAction {
    fun release(controller: BottomSheetController<*>) {
        controller.hide()
    }
}
