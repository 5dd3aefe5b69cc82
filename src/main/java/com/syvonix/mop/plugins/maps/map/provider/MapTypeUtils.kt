/*
 * Plain is-tests of a MapApi against the per-SDK map interfaces, true for any implementing class,
 * plus a cleanup of the applet's parsed marker list; convertMarkers keeps the order and gives an
 * empty list when all entries are null.
 */
package com.syvonix.mop.plugins.maps.map.provider

import com.syvonix.mop.plugins.maps.map.MapApi
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.typeone.MapTypeOne
import com.syvonix.mop.plugins.maps.map.typethree.MapTypeThree
import com.syvonix.mop.plugins.maps.map.typetwo.MapTypeTwo

object MapTypeUtils {

    fun isMapTypeOne(map: MapApi): Boolean = map is MapTypeOne

    fun isMapTypeTwo(map: MapApi): Boolean = map is MapTypeTwo

    fun isMapTypeThree(map: MapApi): Boolean = map is MapTypeThree

    /** The parsed markers without the applet's null entries; null for no list. */
    fun convertMarkers(markers: List<Marker?>?): List<Marker>? = markers?.filterNotNull()
}
