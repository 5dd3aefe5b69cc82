/*
 * Wires up the search UI of the location activity: the text watchers, the clear and cancel
 * buttons, the search action and clicks on the search field. Each listener it creates gets this
 * installer and reaches the shared controller, search invoker and timer reference through it.
 * timerRef holds the pending debounce Timer across edits.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.widget.ImageView
import android.widget.TextView

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.widget.SearchEditText

import kotlin.jvm.internal.Ref

internal class ListenerInstaller(
    val controller: LocationChooseController,
    val searchInvoker: SearchInvoker,
    val timerRef: Ref.ObjectRef<Any?>
) : (LocationActivity) -> Unit {
    override operator fun invoke(activity: LocationActivity): Unit {
        activity.findViewById<SearchEditText>(R.id.searchEdt).addTextChangedListener(SearchTextWatcher(this, activity))
        activity.findViewById<ImageView>(R.id.clearBtn).setOnClickListener(ClearSearchClickListener(this, activity))
        activity.findViewById<TextView>(R.id.searchCancel).setOnClickListener(ClearAndRefreshClickListener(this, activity))
        activity.findViewById<SearchEditText>(R.id.searchEdt).setOnSearchListener(SearchQueryHandler(this, activity))
        activity.findViewById<SearchEditText>(R.id.searchEdt).setOnClickListener(RefreshClickListener(this))
        // Added after SearchTextWatcher, so this watcher runs second on each edit and restarts the
        // debounced search.
        activity.findViewById<SearchEditText>(R.id.searchEdt).addTextChangedListener(SearchTextWatcher2(this, activity))
    }
}
