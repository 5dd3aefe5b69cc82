/*
 * Enables the complete button only when the search list uses a FooterAdapter whose inner adapter
 * reports a selection. With any other adapter the button keeps its current state.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.FooterAdapter
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal object CompleteButtonUpdater : (LocationActivity) -> Unit {
    override fun invoke(activity: LocationActivity) {
        // This type check guards the cast below.
        if (activity.findViewById<RecyclerView>(R.id.searchRv).adapter is FooterAdapter) {
            activity.findViewById<TextView>(R.id.completeBtn).isEnabled =
                (activity.findViewById<RecyclerView>(R.id.searchRv).adapter as FooterAdapter).innerAdapter.hasSelection()
        }
    }
}
