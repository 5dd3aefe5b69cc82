package com.syvonix.lib.applet.anim

/**
 * A screen transition: the enter and exit animation resources, and the transition that undoes it (used when the
 * screen closes).
 */
abstract class Anim {
    abstract val enterAnim: Int

    abstract val exitAnim: Int

    abstract fun reverse(): Anim
}
