package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.util.keyboard.KeyboardUtils
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.util.MapUtils

/**
 * Hides the keyboard in two ways: the named method goes through KeyboardUtils, while calling the
 * object as a function goes through MapUtils.
 */
internal object HideKeyboardAction : (LocationActivity) -> Unit {
    fun hideKeyboard(activity: LocationActivity) {
        KeyboardUtils.hide(activity)
    }

    override fun invoke(activity: LocationActivity) {
        MapUtils.hideKeyboard(activity)
    }
}
