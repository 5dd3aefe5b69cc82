package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.adapter.AdapterContext
import com.syvonix.mop.plugins.maps.adapter.items.LocationListItem
import com.syvonix.mop.plugins.maps.location.model.LocationItem

/**
 * Stateless mapper that wraps each LocationItem in a LocationListItem for the adapter, always with
 * an empty string as the second argument.
 */
internal object LocationListItemMapper : AdapterContext.ItemCreator<LocationItem, LocationListItem> {
    override fun toListItem(item: LocationItem): LocationListItem {
        return LocationListItem(item, "")
    }
}
