package com.syvonix.lib.applet.lifecycle

/** A [LifecycleObserver] whose steps do nothing: an observer overrides only the ones it needs. */
abstract class LifecycleObserverAdapter : LifecycleObserver {
    override fun onCreate() {
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }
}
