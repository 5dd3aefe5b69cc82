/*
 * Declares callbacks that receive a FinRefreshLayout and getters for a minimum and maximum height
 * and two durations, so one implementer both reacts to refresh events and supplies sizing and
 * timing.
 */
package com.syvonix.lib.applet.page.view.refreshlayout

internal interface FinRefreshListener {
    
    fun onRefresh(layout: FinRefreshLayout)
    
    fun getMinHeight(): Int
    
    fun getMaxHeight(): Int
    
    fun getRefreshDuration(): Long
    
    fun getAnimationDuration(): Long
    
    fun onReset(layout: FinRefreshLayout)
    
    fun onFinish(layout: FinRefreshLayout, refresh: Boolean)
    
    fun onStart(layout: FinRefreshLayout)
    
    fun onMove(layout: FinRefreshLayout, isTopRefresh: Int, offset: Float, reachMaxHeight: Boolean)
    
}
