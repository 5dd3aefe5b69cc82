package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.util.keyboard.KeyboardUtils
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal object HideKeyboardAction {
    /**
     * Hides the soft keyboard for the given activity.
     */
    fun hideKeyboard(activity: LocationActivity) {
        KeyboardUtils.hide(activity)
    }
}
