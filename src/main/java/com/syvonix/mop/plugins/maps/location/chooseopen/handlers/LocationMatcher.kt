/*
 * Matches list items that are LocationListItem entries at exactly the given coordinates.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import com.syvonix.mop.plugins.maps.adapter.AdapterContext
import com.syvonix.mop.plugins.maps.adapter.ItemModel
import com.syvonix.mop.plugins.maps.adapter.item.LocationListItem
import com.syvonix.mop.plugins.maps.map.model.LatLng

internal class LocationMatcher(private val latLng: LatLng) : AdapterContext.Matcher {

    override fun matches(item: ItemModel<*>): Boolean {
        if (item is LocationListItem) {
            val model = item.location
            // Doubles are compared for exact equality, so points that differ only by rounding do
            // not match. Any other item type gives false.
            if (model.latitude == latLng.latitude
                && model.longitude == latLng.longitude
            ) {
                return true
            }
        }
        return false
    }
}
