package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

/**
 * Scrolls the search results list to its first row; the named method and calling the object as a
 * function do the same lookup and scroll, so either can be passed where an activity callback is
 * expected.
 */
internal object ScrollToTopAction : (LocationActivity) -> Unit {
    fun scrollListToTop(activity: LocationActivity) {
        activity.findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(0)
    }

    override fun invoke(activity: LocationActivity) {
        activity.findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(0)
    }
}
