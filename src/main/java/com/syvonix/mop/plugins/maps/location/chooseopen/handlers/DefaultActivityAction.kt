/*
 * Runs against the location activity and hides the soft keyboard through MapUtils.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.util.MapUtils

internal object DefaultActivityAction : (LocationActivity) -> Unit {
    override fun invoke(activity: LocationActivity) {
        MapUtils.hideKeyboard(activity)
    }
}
