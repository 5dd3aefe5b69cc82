/*
 * Callbacks from a player: preparation, completion, info and error codes, track and video-size
 * changes, and playback state with its play-when-ready flag.
 */
package com.huawei.appgallery.videokit.impl.player.base

/**
 * 播放器事件监听
 */
interface PlayerEventListener {
    fun onPrepared()
    fun onCompletion()
    fun onInfo(what: Int, extra: Int)
    fun onError(what: Int, extra: Int)
    fun onTracksChanged()
    fun onVideoSizeChanged(width: Int, height: Int)
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
}
