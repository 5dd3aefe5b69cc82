/*
 * Timer task that, when it fires, reports a loading error to the listener if the player is still
 * buffering.
 */
package com.huawei.appgallery.videokit.impl.player.exo

import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.appgallery.videokit.impl.player.base.PlayerEventListener

import java.lang.ref.WeakReference
import java.util.TimerTask

class LoadingTimerTask(exoPlayer: ExoMediaPlayer?, listener: PlayerEventListener?) : TimerTask() {
    /**
     * Weak references let the player and listener be collected while the task waits; if either is
     * gone, run does nothing.
     */
    private val exoMediaPlayer: WeakReference<ExoMediaPlayer?>? = WeakReference(exoPlayer)
    private val playerEventListener: WeakReference<PlayerEventListener?>? = WeakReference(listener)
    override fun run() {
        if (exoMediaPlayer?.get()?.mIsBuffering == true) {
            VideoKitLog.LOG.i(TAG, "Exo Loading Error")
            // LOADING_ERROR (10008) is sent as both what and extra.
            playerEventListener?.get()?.onError(AbstractPlayer.LOADING_ERROR, AbstractPlayer.LOADING_ERROR)
        }
    }

    companion object {
        private const val TAG = "LoadingTimerTask"
    }
}
