/*
 * Common contract for concrete players, which implement lifecycle, data source, surface and
 * playback settings. They report events through the single PlayerEventListener held here. That
 * field starts as null, so nothing can be delivered until a listener is set.
 */
package com.huawei.appgallery.videokit.impl.player.base

import android.view.Surface
import android.view.SurfaceHolder

abstract class AbstractPlayer {
    companion object {
        /**
         * 701, 702 and 3 equal the Android MediaPlayer info codes for buffering start, buffering
         * end and rendering start.
         */
        const val MEDIA_INFO_BUFFERING_START = 701
        const val MEDIA_INFO_BUFFERING_END = 702
        /**
         * LoadingTimerTask passes LOADING_ERROR as both arguments of onError when buffering has
         * not finished in time.
         */
        const val MEDIA_THROW_ERROR = 10006
        const val LOADING_ERROR = 10008

        /**
         * 视频开始播放
         */
        const val MEDIA_INFO_VIDEO_RENDERING_START = 3
    }
    /**
     * Each setPlayerEventListener call replaces this listener rather than adding one, so only the
     * latest listener gets events.
     */
    var mPlayerEventListener: PlayerEventListener? = null

    /**
     * 设置事件监听
     */
    fun setPlayerEventListener(playerEventListener: PlayerEventListener) {
        mPlayerEventListener = playerEventListener
    }

    abstract var isActivityPause: Boolean?
    abstract fun initPlayer(videoKey: String?)

    /**
     * 准备开始播放（异步）
     */
    abstract fun prepareAsync()

    /**
     * 开始播放
     */
    abstract fun start()

    /**
     * 暂停播放
     */
    abstract fun pause()

    /**
     * 停止播放
     */
    abstract fun stop()

    /**
     * 播放器释放
     */
    abstract fun release()

    abstract val duration: Long

    abstract val currentPosition: Long

    /**
     * 缓冲百分比
     */
    abstract val bufferedPercentage: Int
    abstract fun seekTo(time: Long?)

    abstract fun setNextPlaySource(url: String?)

    /**
     * 是否正在播放
     */
    abstract val isPlaying: Boolean

    /**
     * 设置是否循环播放
     */
    abstract fun setLooping(isLooping: Boolean)

    /**
     * 设置是否启用MediaCodec解码
     */
    abstract fun setEnableMediaCodec(isEnable: Boolean)

    /**
     * 设置音量
     */
    abstract fun setVolume(v1: Float, v2: Float)

    /**
     * 设置播放速度
     */
    abstract fun setSpeed(speed: Float)
    abstract fun setDataSource(path: String?)
    abstract fun setDisplay(holder: SurfaceHolder?)
    abstract fun setSurface(surface: Surface?)
    abstract fun setOptions()
}
