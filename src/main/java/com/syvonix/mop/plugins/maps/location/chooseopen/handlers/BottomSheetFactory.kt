/*
 * Returns the Material BottomSheetBehavior attached to the activity's bottomSheet layout, so it
 * only works once the activity's content view holding that layout is set.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.widget.LinearLayout
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal object BottomSheetFactory {
    fun create(activity: LocationActivity): BottomSheetBehavior<LinearLayout> {
        return BottomSheetBehavior.from(activity.findViewById<LinearLayout>(R.id.bottomSheet))
    }
}
