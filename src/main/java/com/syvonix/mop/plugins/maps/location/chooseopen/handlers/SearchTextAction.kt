/*
 * Hides the soft keyboard using the search field as its source, rather than the whole activity.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.util.MapUtils
import com.syvonix.mop.plugins.maps.widget.SearchEditText

internal object SearchTextAction : (LocationActivity) -> Unit {
    override fun invoke(activity: LocationActivity) {
        MapUtils.hideKeyboardFrom(activity.findViewById<SearchEditText>(R.id.searchEdt))
    }
}
