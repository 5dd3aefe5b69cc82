/*
 * Keeps the clear icon in step with the search text: on empty text the icon is hidden and the
 * adapter reset, otherwise it is shown.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal class SearchTextWatcher(
    private val installer: ListenerInstaller,
    private val activity: LocationActivity,
) : TextWatcher {
    override fun beforeTextChanged(seq: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        // A null editable gives null rather than 0, so it falls to the else branch and shows the
        // icon.
        if (editable?.length == 0) {
            activity.findViewById<ImageView>(R.id.clearIv).visibility = View.GONE
            installer.controller.searchAdapter.reset()
        } else {
            activity.findViewById<ImageView>(R.id.clearIv).visibility = View.VISIBLE
        }
    }
}
