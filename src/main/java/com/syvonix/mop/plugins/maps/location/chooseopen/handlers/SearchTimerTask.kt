/*
 * Runs on the Timer thread and posts a SearchRunnable carrying the current text to the UI thread.
 * A null text posts nothing.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.text.Editable

import java.util.TimerTask

internal class SearchTimerTask(
    val watcher: SearchTextWatcher2,
    private val text: Editable?
) : TimerTask() {

    override fun run() {
        text?.toString()?.let {
            watcher.activity.runOnUiThread(SearchRunnable(this, it))
        }
    }
}
