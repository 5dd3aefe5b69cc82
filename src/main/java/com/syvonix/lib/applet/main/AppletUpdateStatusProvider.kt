/*
 * Supplies a new empty HashMap on each call, as a lazy initializer.
 */
package com.syvonix.lib.applet.main

internal object AppletUpdateStatusProvider : () -> HashMap<String, Boolean> {
    override fun invoke(): HashMap<String, Boolean> {
        return HashMap()
    }
}
