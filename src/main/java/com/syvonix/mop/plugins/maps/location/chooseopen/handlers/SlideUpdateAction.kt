/*
 * Applies one slide step to the activity. It shifts the map up by half the sheet top and passes
 * half that value to the controller. While the sheet is settling, it shows or hides the collapse
 * button according to the direction of travel.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class SlideUpdateAction(
    private val callback: BottomSheetSlideCallback,
    private val sheetTop: Float,
    private val offset: Float
) : (LocationActivity) -> Unit {

    override fun invoke(activity: LocationActivity) {
        // With sheetTop 301.7 the map moves by -150.85, while the controller gets 150 because the
        // value is truncated and then divided as an integer.
        activity.findViewById<FrameLayout>(R.id.mapLayout).translationY = (sheetTop / -2)
        callback.controller.setOffset((sheetTop.toInt() / 2))
        // Compares against the callback's stored offset: a rising offset shows the button, a
        // falling one hides it, and an equal one changes nothing.
        if (offset - callback.slideOffset > 0 && activity.findViewById<ImageView>(R.id.collapseBtn).visibility == View.GONE
            && callback.state == BottomSheetBehavior.STATE_SETTLING
        ) {
            activity.findViewById<ImageView>(R.id.collapseBtn).visibility = View.VISIBLE
        } else if (offset - callback.slideOffset < 0 && activity.findViewById<ImageView>(R.id.collapseBtn).visibility == View.VISIBLE
            && callback.state == BottomSheetBehavior.STATE_SETTLING
        ) {
            activity.findViewById<ImageView>(R.id.collapseBtn).visibility = View.GONE
        }
    }
}
