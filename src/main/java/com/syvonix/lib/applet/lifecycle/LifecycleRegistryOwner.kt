package com.syvonix.lib.applet.lifecycle

/** Holds a [LifecycleRegistry] that others observe. */
interface LifecycleRegistryOwner {
    val lifecycleRegistry: LifecycleRegistry
}
