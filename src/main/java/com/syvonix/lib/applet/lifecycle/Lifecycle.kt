package com.syvonix.lib.applet.lifecycle

/** The events a [LifecycleRegistry] is moved by. */
class Lifecycle private constructor() {
    enum class Event {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }
}
