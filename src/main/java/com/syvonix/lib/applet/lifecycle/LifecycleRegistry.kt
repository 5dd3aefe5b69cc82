/*
 * Relays each lifecycle event to every registered observer by calling its matching step, in the
 * order the observers were added.
 */
package com.syvonix.lib.applet.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

/** Passes each lifecycle event on to its observers, in the order they were added. */
class LifecycleRegistry {
    /**
     * Copy-on-write: an observer may add or remove observers while an event is being passed on,
     * and that pass keeps the list it started with.
     */
    private val observers = CopyOnWriteArrayList<LifecycleObserver>()

    fun addObserver(observer: LifecycleObserver) {
        // Adding an observer twice keeps one entry, so it hears each event once.
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    fun handleLifecycleEvent(event: Lifecycle.Event) {
        for (observer in observers) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> observer.onCreate()
                Lifecycle.Event.ON_START -> observer.onStart()
                Lifecycle.Event.ON_RESUME -> observer.onResume()
                Lifecycle.Event.ON_PAUSE -> observer.onPause()
                Lifecycle.Event.ON_STOP -> observer.onStop()
                Lifecycle.Event.ON_DESTROY -> observer.onDestroy()
            }
        }
    }
}
