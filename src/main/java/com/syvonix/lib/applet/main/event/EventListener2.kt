/*
 * Declares a callback that receives named events with a flag and optional parameters.
 */
package com.syvonix.lib.applet.main.event

interface EventListener2 {
    /**
     * 一些SDK提供的事件
     */
    fun onEvent(eventName: String, flag: Boolean, params: Map<String, Any>? = null)
}
