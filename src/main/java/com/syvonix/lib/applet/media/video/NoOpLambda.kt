/*
 * A function object that takes nothing and does nothing, for places that need a callback.
 */
package com.syvonix.lib.applet.media.video

private object NoOpLambda : () -> Unit {
    override fun invoke() {}
}
