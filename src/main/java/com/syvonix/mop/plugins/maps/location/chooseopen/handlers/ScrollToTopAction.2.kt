package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal object ScrollToTopAction : (LocationActivity) -> Unit {
    override fun invoke(activity: LocationActivity) {
        // Jumps straight to the first item, with no smooth-scroll animation.
        activity.findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(0)
    }
}
