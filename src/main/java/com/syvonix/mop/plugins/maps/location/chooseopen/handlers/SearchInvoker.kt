/*
 * Starts a keyword search around a point, taking the controller's last known point first and the
 * bottom sheet's point otherwise.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController

internal class SearchInvoker(
    private val controller: LocationChooseController,
    private val bottomSheet: BottomSheetController<*>,
) {
    fun search(
        keyword: String,
        retry: Boolean = true,
        onFail: (() -> Unit)? = null,
    ) {
        // With neither point known the search is skipped, and onFail is not called.
        val latLng = controller.lastLatLng ?: bottomSheet.latLng() ?: return
        controller.searchKeyword(keyword, latLng, onFail)
        // retry only controls whether the keyboard is hidden after the search starts.
        if (retry) {
            controller.withActivity(HideKeyboardAction::hideKeyboard)
        }
    }
}
