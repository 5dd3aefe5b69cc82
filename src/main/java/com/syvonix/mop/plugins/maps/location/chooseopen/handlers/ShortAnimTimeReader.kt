package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

/**
 * Reads the platform's short animation duration, in milliseconds, from the activity's resources
 * and returns it as Long.
 */
internal object ShortAnimTimeReader {
    fun readShortAnimTime(activity: LocationActivity): Long {
        return activity.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }
}
