package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

/**
 * Callback that selects the first search result once a running search is ready.
 */
internal class SelectFirstOnSearchAction(private val action: SelectItemAction) : () -> Unit {
    override fun invoke() {
        action.selectItem(0)
    }
}
