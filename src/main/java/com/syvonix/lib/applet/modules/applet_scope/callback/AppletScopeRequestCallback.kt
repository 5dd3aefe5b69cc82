package com.syvonix.lib.applet.modules.applet_scope.callback

/** The answer to one scope request: whether the user allows the scope. */
fun interface AppletScopeRequestCallback {
    fun allow(allow: Boolean)
}
