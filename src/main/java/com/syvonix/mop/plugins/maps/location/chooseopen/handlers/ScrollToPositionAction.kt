package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

/**
 * Binds a list position when it is built, so the scroll can later be passed as a reference taking
 * only the activity, as SearchQueryHandler does.
 */
internal class ScrollToPositionAction(private val position: Int) {
    fun scrollToPosition(activity: LocationActivity) {
        activity.findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(position)
    }
}
