/*
 * Drives one MediaPlayer at a time for background audio and reports its state two ways: as
 * broadcast events to the applet and as Listener calls to the service. play2 tears down any old
 * player, stores the track details and prepares a new player asynchronously. onPrepared then
 * applies the start time and rate, and starts playback unless pause2 came first. The main-thread
 * handler runs the one-second onTimeUpdate loop and delivers cover-load results. releasePlayer is
 * the only place that drops the player and clears prepared; audio focus is requested on each start
 * and abandoned on stop, end or error.
 */
package com.syvonix.lib.applet.api.media.backgroundaudio

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.URLUtil
import com.syvonix.lib.applet.modules.common.broadcastPermission
import org.json.JSONObject
import java.net.URL

/**
 * The player behind BackgroundAudioService: one MediaPlayer for the current track, audio focus,
 * the cover bitmap, and the applet events ("onWaiting", "onCanplay", "onPlay", "onPause",
 * "onStop", "onEnded", "onError", "onSeeking", "onSeeked", "onTimeUpdate") that it broadcasts as
 * finclip.backgroundaudio.EVENT under the applet's category, where BackgroundAudioModule hands
 * them to the applet.
 */
internal class BackgroundAudioManager private constructor(
    private val context: Context,
    private var listener: Listener?
) {

    /** What the service shows in its notification follows these calls. */
    interface Listener {
        fun onCoverLoaded(bitmap: Bitmap)

        fun onError()

        fun onAudioFocusLost()

        fun onPlayStarted()

        fun onCompleted()
    }

    companion object {
        private const val TAG = "BackgroundAudioManager"
        private const val ACTION_EVENT = "finclip.backgroundaudio.EVENT"
        /**
         * Sets the period of onTimeUpdate while playing: one update per second of playback.
         */
        private const val TIME_UPDATE_INTERVAL_MS = 1000L

        fun create(context: Context, listener: Listener?): BackgroundAudioManager {
            // Uses the application context so the manager holds no Activity, whatever context is
            // passed.
            return BackgroundAudioManager(context.applicationContext, listener)
        }
    }

    /**
     * Bound to the main looper, so time updates and cover results run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val systemAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    private var player: MediaPlayer? = null
    /**
     * True only between onPrepared and the next releasePlayer; pause, seek and replay check it
     * before touching the player, because a MediaPlayer must be prepared before it can be started
     * or seeked.
     */
    private var prepared = false
    private var category: String? = null
    private var debug = false
    private var src: String? = null
    private var epname: String? = null
    /**
     * Stored in seconds; seekTo2 overwrites it while the track is still preparing, and replay
     * reuses it.
     */
    private var startTime = 0.0
    private var playbackRate = 1f

    var title: String? = null
        private set
    var artist: String? = null
        private set
    var coverUrl: String? = null
        private set
    var cover: Bitmap? = null
        private set

    /** True after pause2 until the next play; a stopped or ended track is not paused. */
    var isPaused = false
        private set

    /**
     * Only full and transient losses pause playback; a duckable loss and regained focus are
     * ignored, so playback never resumes by itself here.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { change ->
        if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            log("audio focus lost: $change")
            pause2()
            listener?.onAudioFocusLost()
        }
    }

    private val timeUpdate = object : Runnable {
        override fun run() {
            // The loop ends once the player is gone or has stopped playing; pause2, releasePlayer
            // and completion also remove it.
            val p = player ?: return
            if (prepared && p.isPlaying) {
                sendEvent("onTimeUpdate", JSONObject().apply {
                    // Milliseconds become seconds: a position of 65500 ms gives currentTime 65.5.
                    put("currentTime", p.currentPosition / 1000.0)
                    put("duration", p.duration / 1000.0)
                })
                handler.postDelayed(this, TIME_UPDATE_INTERVAL_MS)
            }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** The appId whose module receives the events. */
    fun setCategory(category: String?) {
        this.category = category
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /**
     * Plays src from startTime (seconds) at playbackRate, replacing the current track. The
     * track's cover is loaded in the background and reported through onCoverLoaded.
     */
    fun play2(
        src: String,
        title: String,
        epname: String?,
        singer: String?,
        coverImgUrl: String?,
        startTime: Double,
        playbackRate: Float
    ) {
        // Releasing first cancels the old player's time updates and marks it unprepared, and the
        // identity check in onPrepared ignores any late callback from it.
        releasePlayer()
        this.src = src
        this.title = title
        this.epname = epname
        this.artist = singer
        this.startTime = startTime
        this.playbackRate = playbackRate
        // A new cover URL clears the old bitmap; the same URL keeps it, and loadCover then skips
        // the fetch because cover is already set.
        if (coverImgUrl != this.coverUrl) {
            this.cover = null
        }
        this.coverUrl = coverImgUrl
        // Cleared before preparing, so onPrepared starts playback unless pause2 is called in the
        // meantime.
        isPaused = false
        loadCover(coverImgUrl)
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            mediaPlayer.setOnPreparedListener { onPrepared(it) }
            mediaPlayer.setOnCompletionListener {
                handler.removeCallbacks(timeUpdate)
                abandonFocus()
                sendEvent("onEnded")
                listener?.onCompleted()
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener { _, what, extra ->
                onPlayerError("media error what:$what extra:$extra", what)
                true
            }
            mediaPlayer.setOnSeekCompleteListener { sendEvent("onSeeked") }
            mediaPlayer.setDataSource(src)
            sendEvent("onWaiting")
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // Any exception thrown while setting up, such as a source setDataSource rejects, is
            // reported as onError with errCode -1.
            onPlayerError(e.toString(), -1)
        }
    }

    /** Resumes a paused track, or plays the last one again from its start time. */
    fun replay() {
        val p = player
        // A prepared player resumes in place; otherwise (never played, stopped, failed or still
        // preparing) the stored track is played again from startTime, which seekTo2 may have
        // moved.
        if (p != null && prepared) {
            startPlayback(p)
            return
        }
        val lastSrc = src ?: return
        // A missing title is replayed as an empty string, because play2 requires one.
        play2(lastSrc, title ?: "", epname, artist, coverUrl, startTime, playbackRate)
    }

    fun pause2() {
        val p = player ?: return
        // Pausing before preparation only sets isPaused, which onPrepared checks, so the track
        // then prepares without starting.
        if (prepared && p.isPlaying) {
            p.pause()
        }
        handler.removeCallbacks(timeUpdate)
        isPaused = true
        sendEvent("onPause")
    }

    fun stop2() {
        // onStop is sent only if a player existed, so a repeated stop2 stays silent.
        val hadTrack = player != null
        releasePlayer()
        isPaused = false
        abandonFocus()
        if (hadTrack) {
            sendEvent("onStop")
        }
    }

    /**
     * Seeks to position (seconds). Before the track is prepared the position becomes its start
     * time. With notify the applet gets onSeeking now and onSeeked when the player is there.
     */
    fun seekTo2(position: Double, notify: Boolean) {
        val p = player
        // Before preparation the position is only stored for onPrepared to apply, and no onSeeking
        // is sent.
        if (p == null || !prepared) {
            startTime = position
            return
        }
        if (notify) {
            sendEvent("onSeeking")
        }
        // Seconds become milliseconds, truncated: 12.3456 gives 12345 ms.
        p.seekTo((position * 1000).toInt())
    }

    private fun onPrepared(mediaPlayer: MediaPlayer) {
        // Ignores a prepare callback from a player that play2 or releasePlayer has already
        // replaced.
        if (mediaPlayer !== player) {
            return
        }
        prepared = true
        sendEvent("onCanplay")
        if (startTime > 0) {
            mediaPlayer.seekTo((startTime * 1000).toInt())
        }
        // PlaybackParams needs API 23; below that, or at rate 1, the player keeps its default
        // rate, and a rate the device rejects is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && playbackRate != 1f) {
            try {
                mediaPlayer.playbackParams = mediaPlayer.playbackParams.setSpeed(playbackRate)
            } catch (e: Exception) {
                log("playbackRate not applied: $e")
            }
        }
        if (isPaused) {
            return
        }
        startPlayback(mediaPlayer)
    }

    private fun startPlayback(mediaPlayer: MediaPlayer) {
        requestFocus()
        mediaPlayer.start()
        isPaused = false
        sendEvent("onPlay")
        // Removing first keeps a single time-update loop when playback is started on a player that
        // already runs one, as replay can do.
        handler.removeCallbacks(timeUpdate)
        handler.post(timeUpdate)
        listener?.onPlayStarted()
    }

    private fun onPlayerError(message: String, code: Int) {
        log("error: $message")
        releasePlayer()
        abandonFocus()
        sendEvent("onError", JSONObject().apply {
            put("errCode", code)
            put("errMsg", message)
        })
        listener?.onError()
    }

    private fun releasePlayer() {
        handler.removeCallbacks(timeUpdate)
        // The field is cleared before reset, so the player is forgotten even if reset or release
        // throws.
        val p = player ?: return
        player = null
        prepared = false
        try {
            p.reset()
            p.release()
        } catch (e: Exception) {
            log("release failed: $e")
        }
    }

    @Suppress("DEPRECATION")
    private fun requestFocus() {
        systemAudioManager?.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    @Suppress("DEPRECATION")
    private fun abandonFocus() {
        systemAudioManager?.abandonAudioFocus(focusChangeListener)
    }

    /** Network covers are fetched, other values read as local files; a failed load keeps none. */
    private fun loadCover(url: String?) {
        // Skips the load when there is no URL or when a bitmap is already kept for the current
        // URL.
        if (url.isNullOrBlank() || cover != null) {
            return
        }
        // Decoding runs on its own thread; a null decode is treated like a failure and is reported
        // to no one.
        Thread {
            val bitmap = try {
                if (URLUtil.isNetworkUrl(url)) {
                    URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                } else {
                    BitmapFactory.decodeFile(url)
                }
            } catch (e: Exception) {
                log("cover not loaded: $e")
                null
            }
            if (bitmap != null) {
                handler.post {
                    // Drops the bitmap if a track with a different cover has started while it was
                    // loading.
                    if (url == coverUrl) {
                        cover = bitmap
                        listener?.onCoverLoaded(bitmap)
                    }
                }
            }
        }.start()
    }

    private fun sendEvent(event: String, data: JSONObject? = null) {
        log("event $event $data")
        val intent = Intent(ACTION_EVENT)
        // Limits the broadcast to this app; the category lets receivers pick out one applet's
        // events, and with no category the intent carries none.
        intent.setPackage(context.packageName)
        category?.let { intent.addCategory(it) }
        intent.putExtra("event", event)
        if (data != null) {
            intent.putExtra("data", data.toString())
        }
        // Only receivers that hold the permission returned by broadcastPermission get the event.
        context.sendBroadcast(intent, broadcastPermission(context))
    }

    private fun log(text: String) {
        if (debug) {
            Log.d(TAG, text)
        }
    }
}
