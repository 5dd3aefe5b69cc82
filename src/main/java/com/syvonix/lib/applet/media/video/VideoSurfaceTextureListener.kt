/*
 * Connects TextureView surface events to a VideoView2. A new SurfaceTexture is wrapped in a
 * Surface and passed on. Destruction releases the view, and size changes trigger a relayout. Frame
 * updates are ignored.
 */
package com.syvonix.lib.applet.media.video

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.syvonix.lib.applet.modules.log.FLog

class VideoSurfaceTextureListener(private val videoView: VideoView2) :
    TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        FLog.d("VideoView", "onSurfaceTextureAvailable")
        videoView.onSurfaceAvailable(Surface(surface))
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        FLog.d("VideoView", "onSurfaceTextureDestroyed")
        videoView.release()
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback, since nothing here keeps rendering into it.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        FLog.d("VideoView", "onSurfaceTextureSizeChanged")
        videoView.relayout()
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
