package com.syvonix.mop.plugins.maps.location.poi.presenter

/**
 * A POI searcher as the POI picker drives it: the listener and the callback that get its results,
 * and the binding to its screen (nothing to bind by default).
 */
internal interface PoiController {

    fun setListener(listener: PoiResultListener?)

    fun setCallback(callback: PoiResultListener?)

    fun getCallback(): PoiResultListener?

    fun bindView() {}
}
