/*
 * A video player view that inflates its own layout and drives a VideoView together with a
 * thumbnail, a centre play button, a loading spinner, a seek bar and an auto-hiding controller.
 * Subclasses supply the media work through loadVideo, downloadVideo, getVideoFile and
 * loadThumbnail. setVideoSource stores the source and flags, then start or startOnVideoFileExist
 * sets the path and either plays after 100 ms or waits for a tap on the centre button. Two
 * runnables posted on this view share its message queue: one hides the controller after a delay,
 * the other copies the playback position into the seek bar every 20 ms. release, also run on
 * detach, removes both.
 */
package com.syvonix.lib.applet.modules.media

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast
import android.widget.VideoView
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.log.FLog
import java.io.File

open class AbsVideoPlayer<T> : FrameLayout {

    companion object {
        private const val LOG_TAG = "AbsVideoPlayer"
        /**
         * Milliseconds the controller stays visible after showControllerForDuration before the
         * hiding runnable fires.
         */
        private const val SHOW_CONTROLLER_DURATION = 4000
    }

    // Used to hide the controller
    private var hidingControllerRunnable: Runnable? = null

    // Used to update progress
    private var updatingProgressRunnable: Runnable? = null

    /**
     * Set when a seek-bar drag begins, so that onStopTrackingTouch resumes playback only if it was
     * running before the drag.
     */
    private var isPlayingBeforeTracking = false

    var source: MediaSource<T>? = null
    /**
     * Written by setVideoSource and read only by start, which decides between delayed playback and
     * showing the centre button.
     */
    private var autoPlay = false
    var thumbnailFile: File? = null
    var videoFile: File? = null

    lateinit var videoView: VideoView
    lateinit var ivCenterPlay: ImageView
    lateinit var ivThumbnail: ImageView
    lateinit var ivClose: ImageView
    lateinit var ivBottomPlayPause: ImageView
    lateinit var progressBar: ProgressBar
    lateinit var videoSeekBar: VideoSeekBar
    lateinit var controllerLayout: FrameLayout

    /**
     * Cancels the pending hide and progress callbacks so neither runnable keeps re-posting itself;
     * the VideoView itself is not stopped here.
     */
    open fun release() {
        stopHidingController()
        stopUpdatingProgress()
    }

    open fun loadVideo() {}

    open fun downloadVideo(callback: DownloadCallback) {}

    open fun getVideoFile(callback: DownloadCallback) {}

    interface DownloadCallback {
        fun onSuccess(file: File)

        fun onFailure()
    }

    /**
     * Every constructor calls initView, so the lateinit view fields are assigned before any other
     * method can use them.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Runs isValid only when videoFile is non-null, exists and has a length above zero; a
     * zero-byte file, for example, only shows a short toast.
     */
    private fun checkVideo(isValid: () -> Unit) {
        val file = videoFile
        if (file == null || !file.exists() || file.length() <= 0L) {
            Toast.makeText(context, R.string.fin_applet_video_element_video_cant_play, Toast.LENGTH_SHORT).show()
            return
        }
        isValid()
    }

    fun initView() {
        val context = context
        LayoutInflater.from(context).inflate(R.layout.fin_applet_video_player, this)
        videoView = findViewById(R.id.videoView)
        videoView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))
        // The VideoView starts hidden on a black background; play makes it visible and the
        // prepared listener turns the background transparent.
        videoView.visibility = View.GONE
        ivCenterPlay = findViewById(R.id.ivCenterPlay)
        ivThumbnail = findViewById(R.id.ivThumbnail)
        ivThumbnail.visibility = View.GONE
        ivClose = findViewById(R.id.ivClose)
        ivBottomPlayPause = findViewById(R.id.ivBottomPlayPause)
        progressBar = findViewById(R.id.progressBar)
        videoSeekBar = findViewById(R.id.videoSeekBar)
        controllerLayout = findViewById(R.id.rlController)
        controllerLayout.visibility = View.GONE

        // On completion the bar is filled to the duration and the controller is shown without a
        // hide timer, so it stays on screen.
        videoView.setOnCompletionListener {
            loadThumbnail()
            ivBottomPlayPause.setImageResource(R.drawable.fin_applet_video_player_controller_iv_play)
            ivCenterPlay.visibility = View.VISIBLE
            stopHidingController()
            stopUpdatingProgress()
            // Make the progress reach the end of the video
            videoSeekBar.progress = videoView.duration
            showController()
        }
        videoView.setOnInfoListener { mp, what, extra ->
            FLog.d(LOG_TAG, "onInfo $mp, $what, $extra")
            // The spinner is cleared only once the first frame renders; returning false leaves the
            // info event unconsumed.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                hideLoading()
            }
            false
        }
        // Returning false leaves the error unhandled by this listener, so VideoView continues with
        // its own error processing.
        videoView.setOnErrorListener { mp, what, extra ->
            FLog.d(LOG_TAG, "onError $mp, $what, $extra")
            loadThumbnail()
            stopHidingController()
            stopUpdatingProgress()
            // Make the progress reach the end of the video
            videoSeekBar.progress = videoView.duration
            false
        }
        videoView.setOnPreparedListener {
            hideLoading()
            videoView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            videoSeekBar.progress = videoView.currentPosition
            // Duration is known once the player is prepared, so the bar's maximum is set again
            // here.
            videoSeekBar.max = videoView.duration
            startUpdatingProgress()
        }
        ivCenterPlay.setOnClickListener {
            if (!videoView.isPlaying) {
                // Playback starts 100 ms after the tap rather than immediately.
                postDelayed({
                    play()
                }, 100)
            }
        }
        ivBottomPlayPause.setOnClickListener {
            if (videoView.isPlaying) {
                pause()
            } else {
                play()
            }
        }
        videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; the progress runnable's programmatic updates arrive
                // with fromUser false and cause no seek.
                if (fromUser) {
                    videoView.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                stopHidingController()
                isPlayingBeforeTracking = videoView.isPlaying
                // Playback is held paused while dragging and the hide timer is cancelled so the
                // controller stays up.
                videoView.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // A final seek to the released position, then the four-second hide window
                // restarts.
                videoView.seekTo(seekBar!!.progress)
                if (isPlayingBeforeTracking) {
                    videoView.start()
                }
                showControllerForDuration()
            }
        })
        ivClose.setOnClickListener {
            onClose()
        }
        (videoView.parent as View).setOnClickListener {
            // Toggle the visibility of the controller
            if (controllerLayout.visibility == View.VISIBLE) {
                hideController()
            } else {
                showControllerForDuration()
            }
        }
    }

    open fun onClose() {}

    /**
     * @param autoPlay Whether to play automatically once the video is started
     * @param showThumbnail Whether to load the thumbnail
     * @param preloadVideo Whether to load the video
     */
    open fun setVideoSource(
        source: MediaSource<T>,
        autoPlay: Boolean = false,
        showThumbnail: Boolean = true,
        preloadVideo: Boolean = true,
    ) {
        this.source = source
        this.autoPlay = autoPlay
        if (showThumbnail) {
            loadThumbnail()
        }
        if (preloadVideo) {
            loadVideo()
        }
    }

    /**
     * The base version only makes the thumbnail visible; subclasses are expected to fill the
     * image.
     */
    open fun loadThumbnail() {
        ivThumbnail.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    fun showLoading() {
        progressBar.visibility = View.VISIBLE
        ivCenterPlay.visibility = View.GONE
    }

    fun pause() {
        videoView.pause()
        // The centre button reappears only when the spinner is not showing.
        ivCenterPlay.visibility = if (progressBar.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        ivBottomPlayPause.setImageResource(R.drawable.fin_applet_video_player_controller_iv_play)
    }

    fun play() {
        // showLoading also hides the centre button; the spinner is cleared later by the info or
        // prepared listener.
        showLoading()
        ivCenterPlay.visibility = View.GONE
        ivThumbnail.visibility = View.GONE
        ivBottomPlayPause.setImageResource(R.drawable.fin_applet_video_player_controller_iv_pause)
        showControllerForDuration()
        // Progress updates are scheduled before playback begins, and any earlier schedule is
        // removed first.
        startUpdatingProgress()
        videoView.start()
        videoView.visibility = View.VISIBLE
    }

    fun start(path: String) {
        videoView.setVideoPath(path)
        // Both values are read right after setVideoPath; the prepared listener sets them again
        // once preparation finishes.
        videoSeekBar.max = videoView.duration
        videoSeekBar.progress = videoView.currentPosition
        // The controller starts hidden for each new path.
        hideController()
        if (autoPlay) {
            postDelayed({
                play()
            }, 100)
            return
        }
        ivCenterPlay.visibility = View.VISIBLE
    }

    fun startOnVideoFileExist() {
        checkVideo {
            // checkVideo has already ensured videoFile is non-null, so orEmpty only satisfies the
            // nullable type.
            start(videoFile?.absolutePath.orEmpty())
        }
    }

    fun stop() {
        // Stopping hides the VideoView and brings the thumbnail back; the centre button shows
        // unless the spinner is visible.
        videoView.stopPlayback()
        videoView.visibility = View.GONE
        loadThumbnail()
        ivCenterPlay.visibility = if (progressBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        ivBottomPlayPause.setImageResource(R.drawable.fin_applet_video_player_controller_iv_play)
    }

    // Back on pressed
    fun onBackPressed() {
        // Only the centre button and controller are hidden; playback state is left untouched.
        ivCenterPlay.visibility = View.GONE
        controllerLayout.visibility = View.GONE
    }

    /**
     * Show the controller
     */
    private fun showController() {
        controllerLayout.visibility = View.VISIBLE
    }

    /**
     * Hide the controller
     */
    private fun hideController() {
        controllerLayout.visibility = View.GONE
    }

    /**
     * Show the controller and then hide it after [SHOW_CONTROLLER_DURATION] milliseconds
     */
    @SuppressLint("StaticFieldLeak")
    private fun showControllerForDuration() {
        // Any pending hide is cancelled first, so repeated calls restart the four-second window
        // instead of stacking several hides.
        stopHidingController()
        showController()
        // The runnable is created once and reused, so removeCallbacks in stopHidingController can
        // find the same instance.
        if (hidingControllerRunnable == null) {
            hidingControllerRunnable = object : Runnable {
                override fun run() {
                    hideController()
                }
            }
        }
        postDelayed(hidingControllerRunnable!!, SHOW_CONTROLLER_DURATION.toLong())
    }

    private fun stopHidingController() {
        hidingControllerRunnable?.let { removeCallbacks(it) }
    }

    private fun startUpdatingProgress() {
        // Removing the previous schedule first keeps at most one update chain running; for
        // example, a 10-second clip gets about 500 updates.
        stopUpdatingProgress()
        if (updatingProgressRunnable == null) {
            updatingProgressRunnable = object : Runnable {
                override fun run() {
                    videoSeekBar.progress = videoView.currentPosition
                    // The runnable re-posts itself every 20 ms until stopUpdatingProgress removes
                    // it.
                    postDelayed(updatingProgressRunnable!!, 20)
                }
            }
        }
        postDelayed(updatingProgressRunnable!!, 20)
    }

    private fun stopUpdatingProgress() {
        updatingProgressRunnable?.let {
            removeCallbacks(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FLog.d(LOG_TAG, "onDetachedFromWindow")
        // Detaching from the window releases both runnables so they stop touching this view.
        release()
    }

}
