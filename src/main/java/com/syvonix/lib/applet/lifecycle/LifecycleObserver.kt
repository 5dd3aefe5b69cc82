package com.syvonix.lib.applet.lifecycle

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Told of each lifecycle step. It observes a [LifecycleRegistry] of this package and, as a LifecycleEventObserver,
 * an androidx lifecycle as well.
 */
interface LifecycleObserver : LifecycleEventObserver {
    fun onCreate()

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    override fun onStateChanged(source: LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        when (event) {
            androidx.lifecycle.Lifecycle.Event.ON_CREATE -> onCreate()
            androidx.lifecycle.Lifecycle.Event.ON_START -> onStart()
            androidx.lifecycle.Lifecycle.Event.ON_RESUME -> onResume()
            androidx.lifecycle.Lifecycle.Event.ON_PAUSE -> onPause()
            androidx.lifecycle.Lifecycle.Event.ON_STOP -> onStop()
            androidx.lifecycle.Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> Unit
        }
    }
}
