/*
 * Click handler that empties the search field, hides the soft keyboard from that field and resets
 * the controller's search adapter, in that order.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.view.View
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.widget.SearchEditText
import com.syvonix.mop.plugins.maps.util.keyboard.KeyboardUtils

internal class ClearSearchClickListener(
    private val installer: ListenerInstaller,
    private val activity: LocationActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The field is looked up by id again on the next line, and both lookups return the same
        // view.
        activity.findViewById<SearchEditText>(R.id.searchEdt).setText(null)
        KeyboardUtils.hide(activity.findViewById<SearchEditText>(R.id.searchEdt))
        installer.controller.searchAdapter.reset()
    }
}
