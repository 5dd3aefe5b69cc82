/*
 * Debounces search input. Each edit cancels the Timer held in the shared reference and schedules a
 * SearchTimerTask 200 ms later, so only the last edit of a quick burst triggers a search.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.text.Editable
import android.text.TextWatcher

import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

import java.util.Timer

internal class SearchTextWatcher2(
    val installer: ListenerInstaller,
    val activity: LocationActivity
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // Debounce: restart the search timer on every change
        (installer.timerRef.element as Timer?)?.cancel()
        // A new Timer is needed because a cancelled Timer cannot schedule further tasks.
        installer.timerRef.element = Timer()
        (installer.timerRef.element as Timer?)?.schedule(SearchTimerTask(this, s), 200)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
