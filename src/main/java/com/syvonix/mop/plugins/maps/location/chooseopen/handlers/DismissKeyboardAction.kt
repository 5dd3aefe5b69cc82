/*
 * Hides the soft keyboard for the given location activity, the same work DefaultActivityAction
 * does.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.util.MapUtils

internal object DismissKeyboardAction : (LocationActivity) -> Unit {
    override fun invoke(activity: LocationActivity) {
        MapUtils.hideKeyboard(activity)
    }
}
