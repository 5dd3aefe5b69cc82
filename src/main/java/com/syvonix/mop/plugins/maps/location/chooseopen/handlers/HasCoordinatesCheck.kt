package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.content.Intent
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

/**
 * True only when the launching intent carries both a latitude and a longitude extra; one alone
 * gives false.
 */
internal object HasCoordinatesCheck {
    fun hasCoordinates(activity: LocationActivity): Boolean {
        val intent: Intent = activity.intent
        return intent.hasExtra("latitude") && intent.hasExtra("longitude")
    }
}
