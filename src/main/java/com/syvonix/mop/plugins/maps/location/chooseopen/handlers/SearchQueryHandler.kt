/*
 * Decides what a changed query does: reuse the current results, wait for a running search, or
 * start a new one.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.widget.SearchEditText
import kotlin.math.max

internal class SearchQueryHandler(
    private val installer: ListenerInstaller,
    private val activity: LocationActivity,
) {
    fun onQueryChanged(keyword: String) {
        val controller = installer.controller
        val selector = SelectItemAction(controller)
        when {
            // The field still matches the current keyword and results exist, so the current item
            // is reselected instead of searching again.
            activity.findViewById<SearchEditText>(R.id.searchEdt)
                .text.toString() == controller.keyword.current() && controller.searchAdapter.itemCount() > 0 -> {
                // A negative selected index, such as -1, becomes 0, so the first result is chosen.
                val index = max(0, controller.searchAdapter.selector().selectedIndex())
                selector.selectItem(index)
                controller.withActivity(ScrollToPositionAction(index)::scrollToPosition)
            }
            // A search is already running, so the first result is selected once it is ready.
            controller.searchAdapter.isSearching() -> {
                controller.runWhenReady(SelectFirstOnSearchAction(selector))
            }
            else -> {
                // Otherwise a new search starts, and the first item is selected if it fails.
                installer.searchInvoker.search(keyword, onFail = SelectFirstOnFailAction(selector))
            }
        }
        // Runs after every branch.
        controller.notifyListChanged()
    }
}
