/*
 * Receives the result of a POI search: a possibly null item list with its keyword, or an error
 * message.
 */
package com.syvonix.mop.plugins.maps.location.poi.presenter

import com.syvonix.mop.plugins.maps.location.model.PoiItem

internal interface PoiResultListener {

    fun onPoiResult(pois: List<PoiItem>?, keyword: String?)

    fun onError(error: String?)

}
