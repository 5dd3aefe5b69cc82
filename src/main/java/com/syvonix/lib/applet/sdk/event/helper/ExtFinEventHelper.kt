package com.syvonix.lib.applet.sdk.event.helper

import com.syvonix.lib.applet.main.host.Host
import java.util.concurrent.CopyOnWriteArrayList

/** A handler of the page layer's component events that an SDK plugin registers (the map plugin's map events). */
interface ExtFinEventHandler {
    /** True when it took [event] (its [params] a JSON text) from the page [webViewId] of [host]'s applet. */
    fun handleEvent(host: Host, event: String, params: String?, webViewId: Int): Boolean
}

/**
 * Hands the page layer's component events to the handlers that the SDK's plugins register while they live
 * (MapPlugin from onCreate to onDestroy).
 */
object ExtFinEventHelper {

    private val handlers = CopyOnWriteArrayList<ExtFinEventHandler>()

    fun registerEventHandler(handler: ExtFinEventHandler) {
        handlers.addIfAbsent(handler)
    }

    fun unregisterEventHandler(handler: ExtFinEventHandler) {
        handlers.remove(handler)
    }

    /** The first registered handler that takes the event gets it; false when none does. */
    fun handleEvent(host: Host, event: String, params: String?, webViewId: Int): Boolean {
        return handlers.any { it.handleEvent(host, event, params, webViewId) }
    }
}
