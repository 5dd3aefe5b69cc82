/*
 * Keeps two separate nullable PoiResultListener slots, callback and listener, for PoiController
 * implementations; each setter overwrites the previous value and each getter returns the current
 * one.
 */
package com.syvonix.mop.plugins.maps.location.poi.presenter

internal abstract class BasePoiPresenter : PoiController {

    private var callback: PoiResultListener? = null
    private var listener: PoiResultListener? = null

    override fun setListener(listener: PoiResultListener?) {
        this.listener = listener
    }

    override fun setCallback(callback: PoiResultListener?) {
        this.callback = callback
    }

    /**
     * Only delegates to the interface's default bindView.
     */
    override fun bindView() {
        super.bindView()
    }

    override fun getCallback(): PoiResultListener? = callback

    fun getListener(): PoiResultListener? = listener


}
