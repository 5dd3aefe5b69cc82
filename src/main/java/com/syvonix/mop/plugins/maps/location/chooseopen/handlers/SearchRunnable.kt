/*
 * Runs one debounced search on the UI thread. It clears the results and the search state, then
 * either shows the empty state and cancels the POI search for an empty query, or starts a search.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

internal class SearchRunnable(
    private val timerTask: SearchTimerTask,
    private val query: String
) : Runnable {

    override fun run() {
        val ctl = timerTask.watcher.installer.controller
        ctl.searchAdapterOf().clear()
        ctl.resetSearchState()
        ctl.bindChooser(CloseAction)
        if (query.length == 0) {
            ctl.searchAdapterOf().showEmptyState()
            ctl.poiSearcherOf()?.cancelSearch()
        } else {
            timerTask.watcher.installer.searchInvoker.search(query, false)
        }
    }
}
