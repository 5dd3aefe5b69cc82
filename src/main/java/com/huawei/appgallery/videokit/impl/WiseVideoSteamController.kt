/*
 * Drives a stream video controller view: it turns numeric play states from the base controller
 * into the visibility of a centre start button, a poster background image and a delayed loading
 * indicator. setBaseInfo chooses which images show from the poster and video URLs, and initPlayer
 * inflates the player UI from a view stub and listens for clicks on the controller view.
 * setPlayState then sends each state to its own handler, which shows or hides the views and starts
 * or stops progress updates. The loading indicator appears only after a delay posted on a Handler,
 * and playing, pausing, completing, finishing buffering or going idle cancel it. Progress reads
 * the media player position and passes it to a shared observer keyed by videoKey.
 */
package com.huawei.appgallery.videokit.impl

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout

import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.api.VideoEntireObserver
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog
import com.huawei.fastapp.vt5

class WiseVideoSteamController : BaseVideoController, View.OnClickListener {
    private var viewStub: ViewStub? = null
    private var videoControllerView: View? = null
    private var mCenterStart: ImageView? = null
    private var mBgImage: ImageView? = null
    private var mLoading: LinearLayout? = null
    /**
     * Posted with a delay by startLoadingTimer, so a short load never shows the indicator at all.
     */
    private val loadingRunnable = Runnable { mLoading?.visibility = VISIBLE }
    /**
     * Created lazily and set back to null by cancelLoadTimer, so each loading cycle gets a new
     * Handler on the looper of the thread that calls startLoadingTimer.
     */
    private var loadingHandler: Handler? = null

    /**
     * Poster URL from the base info; setBaseInfo and setPosterVisible use it to show or hide the
     * background image.
     */
    private var postUrl: String? = null
    private var dialog: VideoNetChangeDialog? = null

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        mContext = context
    }

    override fun getBackImage(): ImageView? = mBgImage

    override fun getLayoutId(): Int = R.layout.controller_wise_video_stream

    /**
     * Binds the start button and background image; setBaseInfo and the state handlers reach them
     * through null-safe calls, so before this runs those calls change nothing.
     */
    override fun inflateInitView() {
        super.inflateInitView()
        mCenterStart = mControllerView?.findViewById(R.id.video_player_center_start)
        mBgImage = mControllerView?.findViewById(R.id.video_player_center_bg)
    }

    /**
     * The early return keeps the stub from being inflated a second time, which a ViewStub does not
     * allow. mLoading comes from the inflated stub, so before this runs the loading timer has no
     * view to show.
     */
    override fun initPlayer() {
        if (videoControllerView != null) {
            return
        }
        if (viewStub == null) {
            viewStub = mControllerView?.findViewById(R.id.declarative_video_ui_stub);
        }
        if (videoControllerView == null) {
            videoControllerView = viewStub?.inflate()
        }
        mLoading = videoControllerView?.findViewById(R.id.video_player_loading)
        mLoading?.isClickable = false
        mCenterStart?.contentDescription = context.resources.getString(R.string.video_start_desc)
        mControllerView?.setOnClickListener(this)
    }

    /**
     * In an Activity, back first leaves full screen and consumes the event; otherwise the base
     * class decides.
     */
    override fun onBackPressed(): Boolean {
        if (mContext is Activity && isFullScreen()) {
            stopFullScreen()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * A click anywhere on the controller view starts playback through the listener when idle or in
     * error, and toggles pause and resume in every other state.
     */
    override fun onClick(v: View) {
        if (isInIdleState()) {
            centerClick()
        } else if (isError()) {
            centerClick()
        } else {
            doPauseResume()
        }
    }

    override fun setBaseInfo(baseInfo: VideoBaseInfo) {
        super.setBaseInfo(baseInfo)
        postUrl = baseInfo.postUrl
        initControllerImage(mBgImage, postUrl)
        initControllerImage(mCenterStart, mUrl)
        if (isPaused() || isInIdleState()) {
            mCenterStart?.visibility = VISIBLE
        } else {
            mCenterStart?.visibility = GONE
        }
        // This check runs last, so the centre start button stays hidden when mUrl is empty,
        // whatever the play state.
        if (TextUtils.isEmpty(mUrl)) {
            mCenterStart?.visibility = GONE
        }
    }

    /**
     * Example: state 6 (buffering) starts the loading timer and hides the start button, then state
     * 7 cancels the timer. Other values are only logged and passed to super.
     */
    override fun setPlayState(playState: Int) {
        VideoKitLog.LOG.d(TAG, playState.toString())
        super.setPlayState(playState)
        when (playState) {
            0 -> doIdleEvent()
            -1 -> doErrorEvent()
            1 -> doPreParingEvent()
            2 -> doPreparedEvent()
            3 -> doPlayingEvent()
            4 -> doPauseEvent()
            5 -> doCompletedEvent()
            6 -> doBufferingEvent()
            7 -> doBufferedEvent()
            else -> {
            }
        }
    }

    private fun centerClick() {
        val listener = videoEventListener
        listener?.doStart()
    }

    /**
     * Error (-1) reuses this handler, so after a failure the poster and start button come back as
     * they are at idle, and progress updates stop.
     */
    private fun doIdleEvent() {
        cancelLoadTimer()
        setPosterVisible()
        if (TextUtils.isEmpty(mUrl)) {
            mCenterStart?.visibility = GONE
        } else {
            mCenterStart?.visibility = VISIBLE
        }
        removeCallbacks(mShowProgress)
    }

    private fun doPreParingEvent() {
        startLoadingTimer()
        mCenterStart?.visibility = GONE
    }

    private fun doPreparedEvent() {}


    /**
     * mShowProgress is posted here and removed again by the idle, pause and completed handlers.
     */
    private fun doPlayingEvent() {
        post(mShowProgress)
        setBgImageVisibility(GONE)
        cancelLoadTimer()
        mCenterStart?.visibility = GONE
        show()
    }

    private fun doPauseEvent() {
        removeCallbacks(mShowProgress)
        cancelLoadTimer()
        mCenterStart?.visibility = VISIBLE
    }

    private fun doCompletedEvent() {
        cancelLoadTimer()
        removeCallbacks(mShowProgress)
        mCenterStart?.visibility = GONE
    }

    private fun doErrorEvent() {
        doIdleEvent()
    }

    private fun doBufferingEvent() {
        startLoadingTimer()
        mCenterStart?.visibility = GONE
    }

    private fun doBufferedEvent() {
        cancelLoadTimer()
    }

    /**
     * If the indicator is already visible nothing is rescheduled; otherwise any pending show is
     * replaced, so it appears 1000 ms after the latest call unless cancelled first.
     */
    private fun startLoadingTimer() {
        if (mLoading?.visibility == VISIBLE) {
            return
        }
        if (loadingHandler == null) {
            loadingHandler = Handler()
        }
        loadingHandler?.removeCallbacks(loadingRunnable)
        loadingHandler?.postDelayed(loadingRunnable, LOADING_SHOW_DELAY.toLong())
    }

    /**
     * Dropping the handler reference means the next startLoadingTimer builds a new one.
     */
    private fun cancelLoadTimer() {
        loadingHandler?.removeCallbacks(loadingRunnable)
        loadingHandler = null
        mLoading?.visibility = GONE
    }

    /**
     * Returns 0 without a player or before state 3; otherwise returns the current position and
     * also pushes position and duration to VideoEntireObserver under videoKey.
     */
    override fun setProgress(): Int? {
        if (mediaPlayer == null) {
            return 0
        }
        // progress is only reported from the playing state (3) onwards
        if (mCurrentPlayState < 3) {
            return 0
        }
        val current = mediaPlayer?.getCurrentPosition()?.toInt() ?: 0
        VideoEntireObserver.instance.setCurrentPosition(videoKey, mediaPlayer?.getCurrentPosition())
        VideoEntireObserver.instance.setDuration(videoKey, mediaPlayer?.getDuration())
        return current
    }

    /**
     * When vt5.p(mContext) is false, the method returns false and the base class is not asked.
     */
    override fun showNetWarning(): Boolean {
        if (!vt5.p(mContext)) {
            return false
        }
        return super.showNetWarning()
    }

    /**
     * Builds a dialog with wifiWLanStr only when no dialog exists and that text is set; otherwise
     * a context-only dialog is built, replacing the field. A null mContext returns from the whole
     * method, so nothing is shown.
     */
    override fun showNetDialog() {
        dialog = if (dialog == null && wifiWLanStr != null) VideoNetChangeDialog(
            mContext ?: return,
            wifiWLanStr ?: return
        ) else VideoNetChangeDialog(mContext ?: return)
        dialog?.setOnclickListener(object : VideoNetChangeDialog.EduVideoNetChangeCallBack {
            override fun continuePlaying() {
                mCenterStart?.visibility = GONE
                if (videoEventListener != null) {
                    videoEventListener?.doStart()
                }
            }

            // Cancelling outside playback reports the paused state, except in full screen, where
            // nothing is sent.
            override fun onCancel() {
                if (!isInPlaybackState()) {
                    if (isFullScreen()) {
                        return
                    }
                    // report the paused state (4)
                    sendState(4, 1)
                }
            }
        })
        dialog?.show()
    }

    /**
     * Only sets visibility from whether the URL is empty; no image is loaded here.
     */
    private fun initControllerImage(view: ImageView?, url: String?) {
        if (TextUtils.isEmpty(url)) {
            view?.visibility = GONE
        } else {
            view?.visibility = VISIBLE
        }
    }

    private fun setBgImageVisibility(visibility: Int) {
        mBgImage?.visibility = visibility
    }

    /**
     * Without a media player the poster visibility is left unchanged.
     */
    private fun setPosterVisible() {
        mediaPlayer ?: return
        if (TextUtils.isEmpty(postUrl)) {
            setBgImageVisibility(GONE)
        } else {
            setBgImageVisibility(VISIBLE)
        }
    }

    companion object {
        private const val TAG = "WiseVideoSteamController"

        //Loading尝试一秒后才展示
        private const val LOADING_SHOW_DELAY = 1000
    }
}
