package com.syvonix.mop.plugins.modules.location

import android.location.Location

/** Ranks position fixes for the location client. */
internal object LocationUtils {

    /** A fix this much newer or older than the other one wins or loses on age alone. */
    private const val SIGNIFICANT_TIME_MS = 2 * 60 * 1000L

    /** An accuracy this much worse (in metres) than the current fix is rejected. */
    private const val SIGNIFICANT_ACCURACY_M = 200

    /**
     * Whether location is a better fix than current: any fix beats none; a much newer fix wins and
     * a much older one loses; otherwise the more accurate fix wins, a newer one of equal accuracy
     * wins, and a newer one that is a little less accurate wins only from the same provider.
     */
    @JvmStatic
    fun isBetterLocation(location: Location, current: Location?): Boolean {
        if (current == null) {
            return true
        }
        val timeDelta = location.time - current.time
        if (timeDelta > SIGNIFICANT_TIME_MS) {
            return true
        }
        if (timeDelta < -SIGNIFICANT_TIME_MS) {
            return false
        }
        val isNewer = timeDelta > 0
        val accuracyDelta = (location.accuracy - current.accuracy).toInt()
        val isMoreAccurate = accuracyDelta < 0
        val isLessAccurate = accuracyDelta > 0
        val isSignificantlyLessAccurate = accuracyDelta > SIGNIFICANT_ACCURACY_M
        val isFromSameProvider = location.provider == current.provider
        return when {
            isMoreAccurate -> true
            isNewer && !isLessAccurate -> true
            isNewer && !isSignificantlyLessAccurate && isFromSameProvider -> true
            else -> false
        }
    }
}
