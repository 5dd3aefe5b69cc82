package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.view.View

/**
 * Click handler that reruns the search through the installer's controller, whichever view was
 * clicked.
 */
internal class RefreshClickListener(private val installer: ListenerInstaller) : View.OnClickListener {
    override fun onClick(v: View) {
        installer.controller.refreshSearch()
    }
}
