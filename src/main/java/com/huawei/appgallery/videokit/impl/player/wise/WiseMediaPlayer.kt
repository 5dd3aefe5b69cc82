/*
 * Adapts a WisePlayer instance to the AbstractPlayer interface: it forwards playback calls to that
 * instance and turns its callbacks into mPlayerEventListener events. initPlayer must run first,
 * because it releases any earlier instance, creates a new one and attaches the six callback
 * listeners; before that, calls do nothing and getters return 0 or false. Exceptions from
 * state-changing calls are caught and reported through mPlayerEventListener.onError instead of
 * being thrown. When preparation finishes, playback starts on its own unless the activity-pause
 * flag is true or null.
 */
package com.huawei.appgallery.videokit.impl.player.wise

import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder

import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.wiseplayerimp.IMediaPlayer
import com.huawei.wisevideo.WisePlayer
import com.huawei.wisevideo.entity.DataSourceOptions

import java.io.IOException

internal class WiseMediaPlayer() : AbstractPlayer() {

    private val TAG = "WiseMediaPlayer"
    private var mWisePlayer: WisePlayer? = null
    /**
     * Last percentage from the buffering callback; it stays 0 until the first update and
     * initPlayer does not clear it.
     */
    private var mBufferedPercent = 0
    /**
     * Volatile so the prepared callback reads the latest value written by setActivityPause; only
     * an explicit false allows auto-start there.
     */
    @Volatile
    private var mIsPause: Boolean? = false

    override fun getBufferedPercentage(): Int {
        return mBufferedPercent
    }

    override fun getCurrentPosition(): Long {
        // Returns 0 when no player has been created yet.
        return mWisePlayer?.currentPosition?.toLong() ?: 0
    }

    override fun getDuration(): Long {
        return mWisePlayer?.duration?.toLong() ?: 0
    }

    override fun initPlayer(videoKey: String?) {
        // Releases the previous player before creating a new one, so calling initPlayer again
        // leaves only one instance held here.
        mWisePlayer?.release()

        mWisePlayer = null
        mWisePlayer = WisePlayer()
        // Runs before the listeners are attached; in this class it does nothing.
        setOptions()
        mWisePlayer?.setOnErrorListener(onErrorListener)
        mWisePlayer?.setOnCompletionListener(onCompletionListener)
        mWisePlayer?.setOnInfoListener(onInfoListener)
        mWisePlayer?.setOnBufferingUpdateListener(onBufferingUpdateListener)
        mWisePlayer?.setOnPreparedListener(onPreparedListener)
        mWisePlayer?.setOnVideoSizeChangedListener(onVideoSizeChangedListener)
    }

    override fun isActivityPause(): Boolean? {
        return mIsPause
    }

    override fun isPlaying(): Boolean {
        return try {
            // An IllegalStateException from a player in the wrong state is treated as not playing.
            mWisePlayer?.isPlaying?:false
        } catch (e: java.lang.IllegalStateException) {
            VideoKitLog.LOG.i(TAG, "isPlaying IllegalStateException")
            false
        }
    }

    override fun pause() {
        try {
            VideoKitLog.LOG.i(TAG, "WisePlayer Pause")
            mWisePlayer?.pause()
        } catch (e: java.lang.IllegalStateException) {
            // The same pair, 10006 and 10006, is reported by start, stop and both setDataSource
            // variants.
            mPlayerEventListener?.onError(10006, 10006)
        }
    }

    override fun prepareAsync() {
        try {
            mWisePlayer?.prepareAsync()
        } catch (e: IOException) {
            // An IOException here is reported to the listener as onError(0, 0).
            mPlayerEventListener?.onError(0, 0)
        }
    }

    override fun release() {
        // Detaches every listener before release, so later callbacks from this player are not
        // forwarded to mPlayerEventListener.
        mWisePlayer?.setOnErrorListener(null)
        mWisePlayer?.setOnCompletionListener(null)
        mWisePlayer?.setOnInfoListener(null)
        mWisePlayer?.setOnBufferingUpdateListener(null)
        mWisePlayer?.setOnPreparedListener(null)
        mWisePlayer?.setOnVideoSizeChangedListener(null)
        mWisePlayer?.release()
    }

    override fun seekTo(time: Long?) {
        try {
            // A null time seeks to 0. The Long is narrowed with toInt, so only positions within
            // Int range keep their value.
            mWisePlayer?.seekTo(time?.toInt() ?: 0)
        } catch (e: IllegalStateException) {
            mPlayerEventListener?.onError(0, 0)
        }
    }

    override fun setActivityPause(value: Boolean?) {
        mIsPause = value
    }

    override fun setDataSource(path: String?) {
        try {
            // Any exception raised while parsing or setting the path is logged and reported as
            // onError(10006, 10006).
            mWisePlayer?.setDataSource(Uri.parse(path).toString())
        } catch (e: Exception) {
            Log.e(TAG, "openMediaPlayer error Exception")
            mPlayerEventListener?.onError(10006, 10006)
        }
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        mWisePlayer?.setDisplay(holder)
    }

    override fun setEnableMediaCodec(isEnable: Boolean) {
    }

    override fun setLooping(isLooping: Boolean) {
        mWisePlayer?.setLooping(isLooping)
    }

    override fun setNextPlaySource(url: String?) {
        // A null url leaves the current player without a next source.
        if (null == url) {
            return
        }
        try {
            // Builds and synchronously prepares a separate player, then hands it to the current
            // one as its next player.
            val player = WisePlayer()
            try {
                player.setDataSource(Uri.parse(url).toString())
                player.prepare()
            } catch (e: Throwable) {
                // If setup fails, the new player is released and the exception rethrown. Only
                // IllegalArgumentException is caught below, so other failures reach the caller.
                player.release()
                throw e
            }
            mWisePlayer?.setNextMediaPlayer(player)
        } catch (e: java.lang.IllegalArgumentException) {
            VideoKitLog.LOG.i(TAG, "setNextPlaySource IllegalArgumentException")
        }
    }

    override fun setOptions() {
    }

    override fun setSpeed(speed: Float) {
        mWisePlayer?.setPlaySpeed(speed)
    }

    override fun setSurface(surface: Surface?) {
        mWisePlayer?.setSurface(surface)
    }

    override fun setVolume(left: Float, right: Float) {
        mWisePlayer?.setVolume(left, right)
    }

    override fun start() {
        try {
            VideoKitLog.LOG.i(TAG, "WisePlayer Start")
            mWisePlayer?.start()
        } catch (e: java.lang.IllegalStateException) {
            mPlayerEventListener?.onError(10006, 10006)
        }
    }

    override fun stop() {
        try {
            mWisePlayer?.stop()
        } catch (e: java.lang.IllegalStateException) {
            mPlayerEventListener?.onError(10006, 10006)
        }
    }

    /**
     * Variant for a source given as a play parameter, app id and options instead of a path;
     * failures are handled the same way as in the path variant.
     */
    fun setDataSource(playParam: String?, appId: String?, options: DataSourceOptions?) {
        try {
            mWisePlayer?.setDataSource(playParam, appId, options)
        } catch (e: Exception) {
            Log.e(TAG, "setDataSource error Exception")
            mPlayerEventListener?.onError(10006, 10006)
        }

    }

    private val onErrorListener = object : IMediaPlayer.OnErrorListener {
        override fun onError(player: IMediaPlayer, what: Int, extra: Int): Boolean {
            Log.e(TAG, "what=" + what + "extra=" + extra)
            mPlayerEventListener?.onError(what, extra)
            return true
        }
    }

    private val onCompletionListener = object : IMediaPlayer.OnCompletionListener {
        override fun onCompletion(player: IMediaPlayer) {
            mPlayerEventListener?.onCompletion()
        }
    }

    private val onInfoListener = object : IMediaPlayer.OnInfoListener {
        override fun onInfo(player: IMediaPlayer, what: Int, extra: Int, obj: Any?): Boolean {
            // map WisePlayer buffering/rendering codes to the generic player info codes
            when (what) {
                // For example, what=204 reaches the listener as onInfo(701, extra). extra is
                // always passed on unchanged, and unlisted codes go through as they are.
                204 -> {
                    mPlayerEventListener?.onInfo(701, extra)
                }
                205 -> {
                    mPlayerEventListener?.onInfo(702, extra)
                }
                207 -> mPlayerEventListener?.onInfo(3, extra)
                else -> {
                    mPlayerEventListener?.onInfo(what, extra)
                }
            }
            return true
        }
    }

    private val onBufferingUpdateListener = object : IMediaPlayer.OnBufferingUpdateListener {
        override fun onBufferingUpdate(player: IMediaPlayer, percent: Int) {
            mBufferedPercent = percent
        }
    }

    private val onPreparedListener = object : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(player: IMediaPlayer) {
            mPlayerEventListener?.onPrepared()
            // true or null leaves the prepared player idle until start is called explicitly.
            if (false == mIsPause) {
                VideoKitLog.LOG.e(TAG, "not in pause")
                start()
            }
        }
    }

    private val onVideoSizeChangedListener = object : IMediaPlayer.OnVideoSizeChangedListener {
        override fun onVideoSizeChanged(player: IMediaPlayer, width: Int, height: Int) {
            // Reads the size from the player rather than from the callback arguments, and skips
            // the event while either side is 0, so the listener never receives a zero dimension.
            val videoWidth = player.videoWidth
            val videoHeight = player.videoHeight
            if (0 != videoWidth && 0 != videoHeight) {
                mPlayerEventListener?.onVideoSizeChanged(videoWidth, videoHeight)
            }
        }
    }
}
