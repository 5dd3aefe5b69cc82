/*
 * Reports true only when the search layout is VISIBLE. Both INVISIBLE and GONE give false.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.view.View
import android.widget.LinearLayout

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal object SearchVisibilityCheck : (LocationActivity) -> Boolean {
    override fun invoke(activity: LocationActivity): Boolean {
        return activity.findViewById<LinearLayout>(R.id.searchLayout).visibility == View.VISIBLE
    }
}
