/*
 * Sets the contract for a panel tied to the location activity's lifecycle, with bottom-sheet
 * observers and a state query.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.os.Bundle

import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal interface LocationPanel {
    fun onCreate(activity: LocationActivity, savedInstanceState: Bundle?)
    fun addObserver(observer: BottomSheetController<*>)
    /**
     * onResume does nothing and isExpanded reports false unless an implementation overrides them.
     */
    fun onResume() {}
    fun onDestroy()
    fun getState(): Int
    fun isExpanded(): Boolean = false
}
