/*
 * Reacts to a bottom-sheet state change. An expanded sheet shows the collapse button, and a
 * collapsed one hides both the button and the soft keyboard. Other states, such as dragging or
 * settling, leave the UI untouched.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.view.View
import android.widget.ImageView

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.util.MapUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class StateChangeAction(private val newState: Int) : (LocationActivity) -> Unit {

    override fun invoke(activity: LocationActivity) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            activity.findViewById<ImageView>(R.id.collapseBtn).visibility = View.VISIBLE
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            activity.findViewById<ImageView>(R.id.collapseBtn).visibility = View.GONE
            MapUtils.hideKeyboard(activity)
        }
    }
}
