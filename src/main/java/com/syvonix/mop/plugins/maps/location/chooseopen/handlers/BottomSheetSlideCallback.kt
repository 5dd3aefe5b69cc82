/*
 * Forwards bottom-sheet slide and state events to the activity as action objects through the
 * chooser. It records the latest offset and state so that SlideUpdateAction can tell which way the
 * sheet is moving.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.view.View

import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetSlideCallback(
    private val chooser: LocationChooseController,
    val controller: BottomSheetController<*>
) : BottomSheetBehavior.BottomSheetCallback() {

    var state = 0
    var slideOffset = 0f

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Interpolates linearly from q0() at offset 0 to the sheet height at offset 1; q0 200,
        // height 1000 and offset 0.25 give 400.
        val sheetTop =
            chooser.bottomSheetOf().q0() + (bottomSheet.height - chooser.bottomSheetOf().q0()) * slideOffset
        chooser.withActivity(SlideUpdateAction(this, sheetTop, slideOffset))
        this.slideOffset = slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        chooser.withActivity(StateChangeAction(newState))
        state = newState
    }
}
