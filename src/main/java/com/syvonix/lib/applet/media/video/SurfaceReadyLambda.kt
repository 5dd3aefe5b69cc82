/*
 * A function object that passes each surface it receives to the wrapped player core through
 * setSurface.
 */
package com.syvonix.lib.applet.media.video

import android.view.Surface

private class SurfaceReadyLambda(private val player: VideoSurfaceRenderer.MediaPlayerCore) :
    (Surface) -> Unit {
    override fun invoke(surface: Surface) {
        player.setSurface(surface)
    }
}
