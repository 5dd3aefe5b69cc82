/*
 * Pairs an event name and native view id with an arbitrary detail map.
 */
package com.syvonix.lib.applet.model

data class NativeViewEvent (
    val eventName: String,
    val nativeViewId: String,
    val detail: Map<String, Any>
)
