package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.util.MapUtils

/**
 * Only hides the keyboard; same effect as DismissKeyboardAction and DefaultActivityAction.
 */
internal object HideKeyboardAction : (LocationActivity) -> Unit {
    override fun invoke(activity: LocationActivity) {
        MapUtils.hideKeyboard(activity)
    }
}
