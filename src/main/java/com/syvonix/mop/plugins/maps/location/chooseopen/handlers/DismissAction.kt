package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController

/**
 * Dismissing only hides the given bottom sheet controller.
 */
internal object DismissAction {
    fun dismiss(controller: BottomSheetController<*>) {
        controller.hide()
    }
}
