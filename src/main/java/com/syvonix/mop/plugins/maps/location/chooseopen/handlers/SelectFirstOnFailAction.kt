package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

/**
 * Callback that selects the first search result when a search fails.
 */
internal class SelectFirstOnFailAction(private val action: SelectItemAction) : () -> Unit {
    override fun invoke() {
        action.selectItem(0)
    }
}
