/*
 * Shows a player's video in a floating, draggable picture-in-picture window and moves the player's
 * output between this window and the player's own view. attachPlayer stores the player, sets the
 * progress bar's visibility from its options, registers listeners and hands it this window's
 * Surface, waiting for the TextureView to create one if none exists yet. detachPlayer removes the
 * listeners and, for players that are not live, hands output back to the player's own view. close
 * stops a live player or pauses any other before detaching it and clearing the window manager's
 * pip player. Detaching this view from the window stops and releases both the manager's pip player
 * and the attached player.
 */
package com.syvonix.lib.applet.media.video

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.server.PlayerServiceManager
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager

@SuppressLint("ViewConstructor")
class PipVideoView(host: Host) : PipViewContainer(host) {

    /**
     * Wraps the TextureView's SurfaceTexture and is non-null only between the texture becoming
     * available and being destroyed.
     */
    private var surface: Surface? = null
    private var player: VideoSurfaceRenderer.MediaPlayerCore? = null
    private var closeCallback: (() -> Unit)? = null
    /**
     * Pending attach request saved by whenSurfaceReady while no surface exists; it fires at most
     * once.
     */
    private var surfaceCallback: ((Surface) -> Unit)? = null

    private val textureView by lazy {
        findViewById<TextureView>(R.id.fin_applet_ui_video_in_pip_mode_texture)
    }
    private val closeBtn by lazy {
        findViewById<ImageView>(R.id.fin_applet_ui_video_in_pip_mode_close)
    }
    private val progressBar by lazy {
        findViewById<ProgressBar>(R.id.fin_applet_ui_video_in_pip_mode_progress)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fin_applet_layout_video_in_pip_mode, this, true)
        id = R.id.fin_applet_ui_video_in_pip_mode
        setBackgroundColor(Color.BLACK)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

            override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
                // Builds the Surface, then runs any pending attach once and clears it so a later
                // texture does not run it again.
                surface = Surface(st)
                surfaceCallback?.invoke(surface!!)
                surfaceCallback = null
            }

            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {

            }

            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                // Drops any pending attach and releases the Surface, so a later attach waits for a
                // new texture.
                surfaceCallback = null
                surface?.release()
                surface = null
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {

            }

        }
        // Tapping the floating window navigates back until the player's page is on top.
        setOnClickListener {
            player?.run {
                val backKeyHandler = getHost().backKeyHandler
                // An unknown page id falls back to -1; if no page is found, playerPage is null and
                // the loop does not run.
                val playerPage = backKeyHandler?.findPage(this.pageInfo?.pageId
                        ?: -1)
                while (playerPage != null && backKeyHandler?.currentPage != playerPage) {
                    getHost().goBack()
                }
            }
        }

        closeBtn.setOnClickListener {
            close()
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The manager's pip player and this view's player are each stopped and released, then both
        // references are cleared.
        PlayerWindowManager.getVideoPlayerInPipMode()?.let {
            it.stopPlayback()
            it.release()
        }
        player?.let {
            it.stopPlayback()
            it.release()
        }
        PlayerWindowManager.setVideoPlayerInPipMode(null)
        player = null
    }

    fun getPageId(): Int {
        // Throws when no player is attached, for example after close or detachPlayer.
        return this.player?.getPageId() ?: throw IllegalStateException("No remote player.")
    }

    fun getPlayerId(): String {
        return this.player?.getPlayerId() ?: throw IllegalStateException("No remote player.")
    }

    fun setOnInternalClose(callback: () -> Unit) {
        this.closeCallback = callback
    }

    fun detachPlayer() {
        this.player?.let {
            it.removeStateListener(stateListener)
            it.removeProgressListener(progressListener)
            // A pending surface attach must not fire for a player that has left this window.
            surfaceCallback = null
            player = null
            // Hand the output back to the player's own view.
            if (!it.isLive()) {
                it.videoView?.addSurfaceListener { surface ->
                    it.attachSurface(surface)
                }
            }
        }
    }

    fun attachPlayer(player: VideoSurfaceRenderer.MediaPlayerCore) {
        this.player = player
        // The bar is shown only when the option is explicitly true; null options hide it.
        if (player.getOptions()?.pictureInPictureShowProgress == true) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
        whenSurfaceReady {
            player.attachSurface(it)
        }
        player.addStateListener(stateListener)
        player.addProgressListener(progressListener)
    }

    private object NoopStateListener : VideoSurfaceRenderer.PlayerCallbacks.PlayerStateListener {
        override fun onStateChanged(player: VideoSurfaceRenderer.PlayerCallbacks, state: Int) {

        }
    }

    fun close() {
        player?.let {
            // A live stream is torn down through the service manager, while any other player is
            // paused and flagged to resume playing later.
            if (it.isLive()) {
                PlayerServiceManager.destroyPlayerContext(it.getHost().appId, it.getPageId(), it.getPlayerId())
                it.setActive(false)
            } else {
                it.pause()
                it.setFlag("autoPlayIfResume", true)
            }
            // The callback runs before detachPlayer, while this view still holds the player.
            closeCallback?.invoke()
            detachPlayer()
            // Uses the captured player, because detachPlayer has already cleared the field.
            PlayerWindowManager.videoNotifyEnterOrLeave(it.getHost(), it, false)
            PlayerWindowManager.setVideoPlayerInPipMode(null)
        }
    }

    // Runs the callback now if the surface exists, otherwise once it becomes available.
    private fun whenSurfaceReady(callback: (Surface) -> Unit) {
        surface?.let {
            callback(it)
        } ?: run {
            surfaceCallback = callback
        }
    }

    private val stateListener = NoopStateListener

    private val progressListener = object : VideoSurfaceRenderer.PlayerCallbacks.PlayerProgressListener {
        override fun onProgressChanged(player: VideoSurfaceRenderer.PlayerCallbacks, progress: Int, duration: Int) {
            progressBar.run {
                // The duration becomes the bar's max, so progress is measured in the same units
                // the player reports.
                max = duration
                val progress = progress
                this.progress = progress
            }
        }
    }

}
