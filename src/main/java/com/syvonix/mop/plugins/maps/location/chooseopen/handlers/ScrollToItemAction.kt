/*
 * Scrolls the activity's search result list to an adapter position that is fixed when the action
 * is built.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal class ScrollToItemAction(private val position: Int) : (LocationActivity) -> Unit {
    override fun invoke(activity: LocationActivity) {
        activity.findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(position)
    }
}
