/*
 * Click handler that empties the search field and then asks the installer's controller to start
 * its center bounce.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.view.View
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.widget.SearchEditText

internal class ClearAndRefreshClickListener(
    private val installer: ListenerInstaller,
    private val activity: LocationActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Passing null leaves the field empty and fires its text watchers before the bounce
        // starts.
        activity.findViewById<SearchEditText>(R.id.searchEdt).setText(null)
        installer.controller.startCenterBounce()
    }
}
