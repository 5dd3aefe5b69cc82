/*
 * Commands a video controller receives: play and pause, full-screen and picture-in-picture
 * switching, muting, the no-network start paths, the next source, release, and auto-play from a
 * VideoBaseInfo.
 */
package com.huawei.appgallery.videokit.impl.observer

import com.huawei.appgallery.videokit.api.VideoBaseInfo

interface ControllerObserver {
    fun setNextSource(url: String?)

    fun start()
    fun pause()

    fun enterFullScreen()
    fun exitFullScreen()

    fun enterPipScreen()
    fun exitPipScreen()

    fun showOnlyStart()

    fun restartWithOutNet()

    fun startWithOutNet()

    fun mutePlay()
    fun unMutePlay()

    fun release()
    fun autoPlay(baseInfo: VideoBaseInfo)
}
