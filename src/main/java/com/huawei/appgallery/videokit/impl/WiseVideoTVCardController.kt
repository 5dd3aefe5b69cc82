/*
 * Keeps the controls of a video card in step with the play state and view state that the base
 * controller passes in. It updates a seek bar, time labels, the poster, a loading indicator and a
 * play button to match. Entering full screen shows the landscape control strip and locks the
 * activity to landscape. After a short delay it also starts an orientation listener that rotates
 * and resizes the whole controller to follow the device. Touch drags and DPAD left/right presses
 * seek through the same start/stop tracking pair. The bottom bar is hidden again by a delayed
 * fade-out runnable, except while paused in full screen.
 */
package com.huawei.appgallery.videokit.impl

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.coordinatorlayout.R

import com.huawei.appgallery.ui.dialog.api.IAlertDialog
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.api.VideoEntireObserver
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.controller.GestureVideoController
import com.huawei.appgallery.videokit.impl.controller.OrientationEventListener
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.appgallery.videokit.impl.util.VideoKitUtil
import com.huawei.appgallery.videokit.impl.util.VideoLocalRuleAdapter
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog
import com.huawei.fastapp.vt5
import com.huawei.hmf.repository.ComponentRepository

import java.lang.ref.WeakReference

import kotlin.math.abs

class WiseVideoTVCardController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GestureVideoController(context, attrs, defStyle), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Looked up once, then inflated lazily by initPlayer.
     */
    private var viewStub: ViewStub? = null
    /**
     * Copied from the base info. When set, a portrait screen first gets a forced 90 degree turn,
     * and the first sensor reading equal to firstDegree is ignored.
     */
    private var isInitLandscape = false
    private var mBgImage: ImageView? = null
    private var subtitleView: FrameLayout? = null
    private var mLandPlay: ImageView? = null
    private var mDivision: TextView? = null
    private var mLoading: LinearLayout? = null
    private var mLandPosition: TextView? = null
    private var mLandDuration: TextView? = null
    private var mLandControl: FrameLayout? = null
    private var mSeek: SeekBar? = null
    private var mFocusView: View? = null
    private var postUrl: String? = null
    private var title: String? = null
    private var titleName: TextView? = null
    /**
     * Latches true on the first sensor angle that differs from firstDegree in initial-landscape
     * mode; startFullScreen clears it.
     */
    private var isDoFirstSensor = false
    /**
     * Non-null once the stub is inflated, which makes later initPlayer calls return at once.
     */
    private var videoControllerView: View? = null
    /**
     * Set between the start and stop of a drag or DPAD seek; while set, setProgress leaves the bar
     * alone so the chosen position is not overwritten.
     */
    private var mIsDragging = false
    /**
     * Last angle applied from the sensor; -1 means none yet, so the first reading always applies.
     */
    private var rotationAngle = -1
    /**
     * The view's rotation at the first setControllerRotation call; -1 means not yet recorded.
     */
    private var firstDegree = -1.0f
    /**
     * Added to each sensor angle; nothing in this class changes it from 0.
     */
    private var initDegree = 0
    private var sensorListener: OrientationSensorListener? = null
    /**
     * Rotation applied by the previous setControllerRotation call, used to tell a 180 degree flip
     * from a quarter turn.
     */
    private var lastDegree = 0.0f

    override fun setProgress(): Int? {
        // Returns 0 when there is no player, during a drag or outside playback; otherwise returns
        // the player position and pushes position and duration to the observer.
        val mediaPlayer: AbstractPlayer = mediaPlayer ?: return 0
        if (!mIsDragging && isInPlaybackState) {
            // progress is only shown from the playing state (3) on
            if (mCurrentPlayState < 3) {
                return 0
            }
            val position: Long? = mediaPlayer.currentPosition
            val duration = mediaPlayer.duration.toInt()
            VideoEntireObserver.getInstance().setCurrentPosition(videoKey, mediaPlayer.currentPosition)
            VideoEntireObserver.getInstance().setDuration(videoKey, mediaPlayer.duration)
            if (mSeek != null) {
                if (duration > 0) {
                    mSeek!!.isEnabled = true
                    // Scales position into the bar's range: position 30000 of duration 120000 with
                    // max 1000 gives progress 250.
                    val pos: Double = 1.0 * position!! / duration
                    val progress = (pos * mSeek!!.max).toInt()
                    mSeek!!.progress = progress
                } else {
                    mSeek!!.isEnabled = false
                }
                // A buffer of 95% or more fills the bar; below that percent*10 is used, so 40%
                // gives 400.
                val percent: Int = mediaPlayer.bufferedPercentage
                if (percent >= 95) {
                    mSeek!!.secondaryProgress = mSeek!!.max
                } else {
                    mSeek!!.secondaryProgress = percent * 10
                }
                if (mLandDuration != null) {
                    mLandDuration!!.text = stringForTime(duration)
                }
                if (mLandPosition != null) {
                    mLandPosition!!.text = stringForTime(position!!.toInt())
                }
                if (mDivision != null) {
                    mDivision!!.visibility = VISIBLE
                }

                if (titleName != null) {
                    titleName!!.text = title
                }
            }

            // The observer gets a whole percentage only while playing: 30000 of 120000 gives 25.
            // The zero check avoids dividing by zero.
            if (mediaPlayer.isPlaying) {
                val rate = mediaPlayer.duration.toInt()
                val progress = if (rate != 0) (mediaPlayer.currentPosition * 100 / rate).toInt() else 0
                VideoEntireObserver.getInstance().setProgress(videoKey, progress)
            }
            return position!!.toInt()
        }
        return 0
    }

    override fun getBackImage(): ImageView? {
        return mBgImage
    }

    override fun getLayoutId(): Int {
        return 1896678537
    }

    override fun hide() {
        // Acts only while showing and clears mShowing, which show() and tap handling check.
        if (mShowing) {
            if (mBottom != null) {
                (mBottom)!!.visibility = GONE
            }
            mShowing = false
        }
    }

    override fun inflateInitView() {
        // The base class creates mControllerView first, so the poster lookup must follow super.
        super.inflateInitView()
        mBgImage = mControllerView?.findViewById<View>(1896482452) as ImageView?
    }

    override fun setBaseInfo(baseInfo: VideoBaseInfo) {
        super.setBaseInfo(baseInfo)
        postUrl = baseInfo.postUrl
        title = baseInfo.name
        // Old subtitle content is removed before the new view is added, so a reused card never
        // holds two. subtitleView stays null until initPlayer runs, so before then these calls do
        // nothing.
        subtitleView?.removeAllViews()
        if (baseInfo.subtitleView != null) {
            subtitleView?.addView(baseInfo.subtitleView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
        isInitLandscape = baseInfo.isInitLandscape
        // This only shows or hides the poster view depending on whether the URL is empty; no image
        // is loaded here.
        initControllerImage(mBgImage, postUrl)
    }

    override fun initPlayer() {
        // Inflation happens once; later calls keep the existing views and listeners.
        if (videoControllerView != null) {
            return
        }
        if (viewStub == null) {
            viewStub =
                mControllerView?.findViewById<View>(1896484397) as ViewStub?
        }
        if (videoControllerView == null) {
            videoControllerView = viewStub?.inflate()
        }
        // These casts are to non-null types, so the inflated layout must contain each view or the
        // cast throws.
        mBottom = videoControllerView?.findViewById<View>(R.id.bottom) as RelativeLayout
        mLandControl = videoControllerView?.findViewById<View>(1896482627) as FrameLayout

        mLandPosition = videoControllerView?.findViewById<View>(androidx.constraintlayout.widget.R.id.position) as TextView
        mLandDuration = videoControllerView?.findViewById<View>(1896481732) as TextView
        mDivision = videoControllerView?.findViewById<View>(1896481689) as TextView
        titleName = videoControllerView?.findViewById<View>(1896481585) as TextView

        subtitleView = videoControllerView?.findViewById<View>(1896481584) as FrameLayout
        mSeek = videoControllerView?.findViewById<View>(1896483682) as SeekBar
        mLandPlay = videoControllerView?.findViewById<View>(1896482632) as ImageView
        mLoading = videoControllerView?.findViewById<View>(1896482865) as LinearLayout
        mFocusView = videoControllerView?.findViewById(1896481989)

        if (null != mLandPlay) {
            mLandPlay!!.setOnClickListener(this)
        }

        // The focus view takes clicks, which toggle pause/resume in onClick, and a key listener
        // that swallows DPAD up and down.
        if (null != mFocusView) {
            mFocusView!!.setOnClickListener(this)
        }

        if (null != mFocusView) {
            mFocusView!!.setOnKeyListener(ButtonInterceptor())
        }

        if (null != mSeek) {
            mSeek!!.setOnSeekBarChangeListener(this)
        }
        if (mLoading != null) {
            mLoading!!.isClickable = false
        }

        if (mLandPlay != null) {
            mLandPlay!!.contentDescription = context.resources.getString(1897007840)
        }
        // The controller itself is not focusable, which leaves key focus to the focus view.
        isFocusable = false
    }

    override fun setViewState(viewState: Int) {
        super.setViewState(viewState)
        // Only 10 and 11 get extra handling: 10 returns to the card layout and 11 sets up full
        // screen.
        when (viewState) {
            10 -> doNormalEvent()
            11 -> doFullScreenEvent()
            else -> {
            }
        }
    }

    private fun doNormalEvent() {
        // Stops the orientation listener so the card no longer rotates. INVISIBLE hides the bars
        // but keeps their layout space.
        releaseSensor()
        if (mBottom != null) {
            mBottom!!.visibility = INVISIBLE
        }
        if (mLandControl != null) {
            mLandControl!!.visibility = INVISIBLE
        }
        if (null != mFocusView) {
            mFocusView!!.clearFocus()
        }
    }

    private fun doFullScreenEvent() {
        // The sensor start is posted 30 ms later, while progress updates and the bottom bar start
        // at once; the activity is then locked to landscape.
        doOrientationEvent()
        if (mLandControl != null) {
            mLandControl!!.visibility = VISIBLE
        }

        if (null != mFocusView) {
            mFocusView!!.requestFocusFromTouch()
        }
        post(mShowProgress)
        show()
        lockScreenOrientation()
    }

    inner class HandlerRunnable : Runnable {
        override fun run() {

            // With initial landscape, a portrait screen gets a one-time 90 degree rotation before
            // the sensor listener is enabled.
            if (isInitLandscape) {
                doFirstInitDegreeEvent(0)
            }
            initSensor(context)
        }
    }

    private fun doOrientationEvent() {
        val context: Context = mContext ?: return
        if (context is Activity) {
            // Only Activity contexts start the sensor. Handler() binds to the calling thread's
            // looper, so this must run on a thread that has one.
            Handler().postDelayed(HandlerRunnable(), 30L)
        }
    }

    override fun setPlayState(playState: Int) {
        VideoKitLog.LOG.d(TAG, playState.toString())
        super.setPlayState(playState)
        // Each handler only adjusts views; unlisted states reach only super.
        when (playState) {
            -1 -> doErrorEvent()
            0 -> doIdleEvent()
            1 -> doPreParingEvent()
            2 -> doPreparedEvent()
            3 -> doPlayingEvent()
            4 -> doPauseEvent()
            5 -> doCompletedEvent()
            6 -> doBufferingEvent()
            7 -> doBufferedEvent()
        }
    }

    private fun doErrorEvent() {
        val isFullScreen: Boolean = isFullScreen
        if (isFullScreen) {
            val isFull: Boolean = isFullScreen
            if (isFull) {
                // In full screen the error is shown in a dialog looked up under "AGDialog";
                // outside full screen the views simply return to idle.
                val alertDialog: IAlertDialog = ComponentRepository.getRepository()
                    .lookup("AGDialog")
                        .create(IAlertDialog::class.java)
                if (mLoading != null) {
                    mLoading!!.visibility = GONE
                }
                // The fade-out is cancelled so the bottom bar stays visible behind the dialog.
                removeCallbacks(mCardFadeOut)
                if (mBottom != null) {
                    mBottom!!.visibility = VISIBLE
                }
                alertDialog.setButtonVisibility(DialogInterface.BUTTON_NEGATIVE, GONE)
                // The remaining button leaves full screen through the listener and resets the
                // views to idle.
                alertDialog.setOnClickListener { activity, dialogInterface, which ->
                    if (videoEventListener != null) {
                        videoEventListener!!.doExitFullScreen()
                    }
                    doIdleEvent()
                }
                // Which of two message strings appears depends on vt5.p for the current context.
                if (vt5.p(mContext)) {
                    alertDialog.setContent(mContext?.getString(1897007832))
                } else {
                    alertDialog.setContent(mContext?.getString(1897007837))
                }
                alertDialog.show(mContext, "showFailedDialog")
            } else {
                doIdleEvent()
            }
        } else {
            doIdleEvent()
        }
    }

    private fun doIdleEvent() {
        // Hides controls and loading, and shows the poster when a player exists and a URL was
        // given.
        hide()
        setPosterVisible()
        if (mBottom != null) {
            mBottom!!.visibility = GONE
        }
        if (mLoading != null) {
            mLoading!!.visibility = GONE
        }
    }

    private fun doPreParingEvent() {
        hide()
        if (mLoading != null) {
            mLoading!!.visibility = VISIBLE
        }
    }

    private fun doPreparedEvent() {
        // Progress updates start once the player is prepared, before playback begins.
        post(mShowProgress)
    }

    private fun doPlayingEvent() {
        // The bottom bar appears on play only in full screen. The poster always goes away, and the
        // play button is marked selected.
        if (isFullScreen) {
            post(mShowProgress)
            show()
        }
        setBgImageVisibility(GONE)
        if (mLoading != null) {
            mLoading!!.visibility = GONE
        }
        if (mLandPlay != null) {
            mLandPlay!!.isSelected = true
        }
    }

    private fun doPauseEvent() {
        if (mLoading != null) {
            mLoading!!.visibility = GONE
        }
        // A pause in full screen cancels the fade-out, so the bottom bar stays until something
        // hides it.
        if (isFullScreen) {
            removeCallbacks(mCardFadeOut)
            if (mBottom != null) {
                mBottom!!.visibility = VISIBLE
            }
        }
        if (mLandPlay != null) {
            mLandPlay!!.isSelected = false
        }
    }

    private fun doCompletedEvent() {
        if (mLoading != null) {
            mLoading!!.visibility = GONE
        }
        // Progress updates stop, leaving the bar at its last value, and the poster returns.
        removeCallbacks(mShowProgress)
        hide()
        setPosterVisible()
    }

    private fun doBufferingEvent() {
        if (mLoading != null) {
            mLoading!!.visibility = VISIBLE
        }
        if (isFullScreen && mLandPlay != null) {
            // The play button reflects whether the player still reports playing; a missing player
            // counts as not playing.
            mLandPlay!!.isSelected = mediaPlayer?.isPlaying ?: false
        }
    }

    private fun doBufferedEvent() {
        if (mLoading != null) {
            mLoading!!.visibility = GONE
        }

        if (isFullScreen && mLandPlay != null) {
            mLandPlay!!.isSelected = mediaPlayer?.isPlaying ?: false
        }
    }

    // Rotates the whole controller and swaps its size so it fills the screen in the new orientation
    override fun setControllerRotation(rotation: Float) {
        // The view's rotation at the first call becomes the reference angle.
        if (firstDegree < 0) {
            firstDegree = getRotation()
        }

        // Angles within 0.001 of the current rotation are ignored, so repeated sensor readings
        // change nothing.
        if (abs(rotation - getRotation()) <= 0.001) {
            return
        }
        // Size is read before rotating; it is the box used for the offsets and the swapped size.
        val screenWith: Int = getWidth()
        val screenHeight: Int = getHeight()
        super.setRotation(rotation)
        when {
            rotation.toDouble() == 0.0 -> {
                translationX = 0.0f
                translationY = 0.0f
            }
            // Turning to the angle opposite the first one keeps the view unshifted, as does
            // returning to 0.
            abs(firstDegree - rotation) == 180f -> {
                translationX = 0.0f
                translationY = 0.0f
            }
            else -> {
                // For a quarter turn the view is shifted by half the size difference so the
                // swapped box stays centred. For example, width 1080 and height 1920 give
                // translationX -420 and translationY 420, with the X sign reversed in
                // right-to-left layouts. A 180 degree flip from the last angle keeps the current
                // offset.
                if (abs(lastDegree - rotation) != 180f) {
                    var translation: Float =
                        if (VideoLocalRuleAdapter.isRTL(context)) (screenHeight - screenWith).toFloat() else (screenWith - screenHeight).toFloat()
                    translation /= 2
                    translationX = translation
                    translationY = (screenHeight - screenWith).toFloat() / 2
                }
            }
        }
        val layoutParams: ViewGroup.LayoutParams = layoutParams
        // A quarter turn swaps the dimensions, so 1080x1920 becomes 1920 wide and 1080 high. A 180
        // degree flip from the last angle keeps them.
        if (abs(lastDegree - rotation) == 180f) {
            layoutParams.height = screenHeight
            layoutParams.width = screenWith
        } else {
            layoutParams.height = screenWith
            layoutParams.width = screenHeight
        }
        lastDegree = rotation
        // Above API 23 the landscape strip is also marked for layout so it measures against the
        // new size.
        if (Build.VERSION.SDK_INT > 23) {
            if (mLandControl != null) {
                mLandControl!!.forceLayout()
            }
        }
        requestLayout()
    }

    private fun lockScreenOrientation() {
        val context: Context = mContext ?: return
        if (context is Activity) {
            (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun startFullScreen() {
        // Cleared so that, in initial-landscape mode, the first sensor reading equal to
        // firstDegree is skipped again.
        isDoFirstSensor = false
        super.startFullScreen()
    }

    override fun reverseRotation() {
        super.reverseRotation()

        // Resetting lastDegree makes the next setControllerRotation measure its turn from an
        // unrotated view.
        lastDegree = 0.0f
    }

    override fun show() {
        if (!mShowing) {
            if (mBottom != null) {
                (mBottom)!!.visibility = VISIBLE
            }
            mShowing = true
        }
        // Every show restarts the DEFAULT_TIME_HIDE fade-out, so the bar stays up for 5000 ms
        // after the latest interaction.
        removeCallbacks(mCardFadeOut)
        postDelayed(mCardFadeOut, DEFAULT_TIME_HIDE.toLong())
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        // A tap on shown controls hides them, but a paused full-screen player keeps its bottom
        // bar. A tap on hidden controls shows them only when paused, playing, buffered or in full
        // screen.
        if (mShowing) {
            hide()
            if (isPaused) {
                if (isFullScreen) {
                    if (mBottom != null) {
                        (mBottom)!!.visibility = VISIBLE
                    }
                } else {
                    if (mBottom != null) {
                        (mBottom)!!.visibility = GONE
                    }
                }
            }
        } else {
            if (isPaused || isPlaying || isBuffered || isFullScreen) {
                show()
            }
        }
        // The tap is always consumed.
        return true
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        // Double taps are left unhandled.
        return false
    }

    override fun onClick(view: View) {
        if (view === mFocusView) {
            doPauseResume()
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user changes update the labels; progress set from code, as setProgress and onKey
        // do, arrives with fromUser false. With duration 120000, progress 250 and max 1000, the
        // label shows 30000. This only previews the time; the seek happens in onStopTrackingTouch.
        if (fromUser) {
            if (!isInPlaybackState) {
                return
            }
            val mediaPlayer: AbstractPlayer = mediaPlayer ?: return
            val duration: Long? = mediaPlayer.duration
            val rate = mSeek?.max ?: 0
            val nowPosition =
                if (rate != 0) (if (duration != null) duration * progress else 0L) / rate else 0L
            if (mLandPosition != null) {
                mLandPosition!!.text = stringForTime(nowPosition.toInt())
            }
            if (mDivision != null) {
                mDivision!!.visibility = VISIBLE
            }
            if (mBottom != null) {
                (mBottom)!!.visibility = VISIBLE
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Stops progress updates and the fade-out so neither moves the bar nor hides it mid-drag.
        mIsDragging = true
        removeCallbacks(mShowProgress)
        removeCallbacks(mCardFadeOut)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Outside playback the drag simply ends without a seek.
        if (!isInPlaybackState) {
            mIsDragging = false
            return
        }
        val mediaPlayer = mediaPlayer ?: return
        val duration: Long? = mediaPlayer.duration
        val rate = mSeek?.max ?: 0
        // Maps bar progress back to a position: duration 120000, progress 500 and max 1000 give
        // 60000.
        val newPosition =
            if (rate != 0) (if (duration != null) duration * seekBar.progress else 0L) / rate else 0L
        mediaPlayer.seekTo(newPosition)
        mIsDragging = false
        // Progress updates resume, and the controls are shown again with a fresh fade-out.
        post(mShowProgress)
        show()
        // A seek while paused also asks the listener to start playback.
        if (isPaused) {
            if (videoEventListener != null) {
                videoEventListener!!.doStart()
            }
        }
    }

    private fun setBgImageVisibility(visibility: Int) {
        if (mBgImage != null) {
            mBgImage!!.visibility = visibility
        }
    }

    private fun initControllerImage(imageView: ImageView?, url: String?) {
        // Only visibility changes here, based on whether the URL is empty.
        if (TextUtils.isEmpty(url)) {
            if (imageView != null) {
                imageView.visibility = GONE
            }
        } else {
            if (imageView != null) {
                imageView.visibility = VISIBLE
            }
        }
    }

    // The seek step in seconds grows with the key repeat count, bounded by SEEK_MIN and SEEK_MAX
    private fun getSeekProgress(event: KeyEvent): Int {
        // Repeat counts 0 to 3 give speed 0 and so SEEK_MIN. A count of 9 gives 9/4*10 = 20
        // seconds, and 48 or more reaches SEEK_MAX.
        val speed: Int = event.repeatCount / SEEK_RATE * SEEK_MIN
        val seekProgress: Int
        if (speed <= 0) {
            seekProgress = SEEK_MIN
        } else if (speed >= SEEK_MAX) {
            seekProgress = SEEK_MAX
        } else {
            seekProgress = speed
            VideoKitLog.LOG.i(TAG, "seekProgress = $seekProgress")
        }
        // A missing player or zero duration returns 0, which also avoids dividing by zero below.
        val duration = if (mediaPlayer != null) mediaPlayer!!.duration.toInt() else 0
        if (duration == 0) {
            return 0
        }
        val max: Int = mSeek?.max ?: 0
        // Converts seconds into bar units against a duration in milliseconds: 10 s with max 1000
        // and duration 200000 gives 10*1000*1000/200000 = 50.
        return seekProgress * max * 1000 / duration
    }

    override fun onKey(event: KeyEvent) {
        // Every key restarts the fade-out. A left/right press then starts tracking, which cancels
        // the fade-out again until the key is released.
        show()
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                val seekProgress: Int = getSeekProgress(event)
                if (mSeek != null) {
                    // Held keys keep arriving as ACTION_DOWN with a growing repeatCount, so each
                    // one moves the bar further. SeekBar clamps progress to 0..max.
                    onStartTrackingTouch(mSeek!!)
                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (mSeek != null) {
                        mSeek!!.progress = mSeek!!.progress + seekProgress
                    }
                } else {
                    if (mSeek != null) {
                        mSeek!!.progress = mSeek!!.progress - seekProgress
                    }
                }
                val nPlayer: AbstractPlayer = mediaPlayer ?: return
                val duration: Long? = nPlayer.duration
                val max: Int = mSeek?.max ?: 0
                // Uses the same mapping as onProgressChanged. The time is previewed here because
                // progress set from code does not reach onProgressChanged as a user change.
                val newPosition =
                    if (max != 0) (if (duration != null) duration * (mSeek?.progress ?: 0) else 0L) / max else 0L
                if (mLandPosition != null) {
                    mLandPosition!!.text = stringForTime(newPosition.toInt())
                }
                if (mDivision != null) {
                    mDivision!!.visibility = VISIBLE
                }
                if (mBottom != null) {
                    (mBottom)!!.visibility = VISIBLE
                }
            } else if (event.action == KeyEvent.ACTION_UP) {
                // Releasing the key performs the actual seek, but only if a press started
                // tracking.
                if (mIsDragging) {
                    if (mSeek != null) {
                        onStopTrackingTouch(mSeek!!)
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back in full screen with an Activity context leaves full screen and is consumed;
        // otherwise super decides.
        val context: Context = mContext ?: return super.onBackPressed()
        val isFull: Boolean = isFullScreen
        if (context is Activity) {
            if (isFull) {
                stopFullScreen()
                return true
            }
        }
        return super.onBackPressed()
    }

    override fun showNetDialog() {
        // Uses the wifiWLanStr text when present, else the dialog's default text.
        val mEduVideoNetChangeDialog: VideoNetChangeDialog = wifiWLanStr?.let {
            VideoNetChangeDialog(
                mContext,
                it
            )
        } ?: VideoNetChangeDialog(mContext)
        mEduVideoNetChangeDialog.setOnclickListener(object : VideoNetChangeDialog.EduVideoNetChangeCallBack {
            override fun continuePlaying() {
                if (videoEventListener != null) {
                    val listener: BaseVideoController.VideoEventListener? = videoEventListener
                    listener?.doStart()
                }
            }

            // Cancelling reports through sendState only when not in playback and not in full
            // screen; otherwise it does nothing.
            override fun onCancel() {
                if (!isInPlaybackState) {
                    if (isFullScreen) {
                        return
                    }
                    sendState(4, 1)
                }
            }
        })
        mEduVideoNetChangeDialog.show()
    }

    override fun showNetWarning(): Boolean {
        // Always reports that no warning was shown.
        return false
    }

    private fun setPosterVisible() {
        // Without a player the poster is left as it is.
        if (mediaPlayer == null) {
            return
        }
        if (TextUtils.isEmpty(postUrl)) {
            setBgImageVisibility(GONE)
        } else {
            setBgImageVisibility(VISIBLE)
        }
    }

    private fun releaseSensor() {
        // The listener is disabled but kept, so initSensor re-enables the same instance.
        if (sensorListener != null) {
            sensorListener!!.disable()
        }
    }

    private fun initSensor(context: Context?) {
        if (context == null) {
            return
        }
        // Created once and reused on later full-screen entries.
        if (sensorListener == null) {
            sensorListener = OrientationSensorListener(context, SensorManager.SENSOR_DELAY_NORMAL, this)
        }
        if (sensorListener != null) {
            sensorListener!!.enable()
        }
    }

    private fun doFirstInitDegreeEvent(degree: Int) {
        // Only a portrait screen at degree 0 gets the 90 degree turn; otherwise nothing changes.
        if (isScreenOrientationPortrait(mContext)) {
            if (degree == 0) {
                setControllerRotation(90f)
            }
        }
    }

    private fun isScreenOrientationPortrait(context: Context?): Boolean {
        // Returns false for a null context or missing configuration.
        return if (context == null) false else (context.resources != null && context.resources
            .configuration != null &&
                context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    /**
     * Uses the same paused rule as onSingleTapConfirmed: hide, but keep the bottom bar while
     * paused in full screen.
     */
    private val mCardFadeOut = Runnable {
        hide()
        if (isPaused) {
            if (isFullScreen) {
                if (mBottom != null) {
                    (mBottom)!!.visibility = VISIBLE
                }
            } else {
                if (mBottom != null) {
                    (mBottom)!!.visibility = GONE
                }
            }
        }
    }

    init {
        // mContext is what the orientation, dialog and back-press code read.
        mContext = context
    }

    // Consumes DPAD up/down so focus stays on the focus view
    class ButtonInterceptor : View.OnKeyListener {

        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // Returning true consumes DPAD up and down; other keys fall through.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true
            }
            return false
        }
    }

    /**
     * Turns raw device orientation into one of four controller angles and applies it only when the
     * angle changes.
     */
    class OrientationSensorListener(context: Context, rate: Int, controller: WiseVideoTVCardController) :
        OrientationEventListener(context, rate) {
        private var nowRotationAngle = 0
        /**
         * Holds the controller only weakly; once it has been collected, readings return early.
         */
        private val weakController: WeakReference<WiseVideoTVCardController>?
        init {
            weakController = WeakReference(controller)
        }

        override fun isNeedSensorChanged(): Boolean {
            // Rotation follows the sensor only when VideoKitUtil allows it for the controller's
            // context.
            return VideoKitUtil.isRotateEnabled(weakController?.get()?.context)
        }

        override fun onOrientationChanged(orientation: Int) {
            val controller: WiseVideoTVCardController = weakController?.get() ?: return
            // Readings 76–105 map to 270, 256–285 to 90, and above 345 or 0–15 to 0. Other
            // readings keep the previous angle, so small tilts cause no change.
            if (orientation in 76 until 106) {
                nowRotationAngle = controller.initDegree + 270
            } else if (orientation in 256 until 286) {
                nowRotationAngle = controller.initDegree + 90
            } else if (orientation > 345 || orientation in 0..15) {
                nowRotationAngle = controller.initDegree
            }
            // An unknown reading returns before anything is applied.
            if (orientation == ORIENTATION_UNKNOWN) {
                return
            }

            // Wraps sums of 360 or more back into range.
            if (nowRotationAngle >= 360) {
                nowRotationAngle -= 360
            }
            // In initial-landscape mode, readings equal to the starting rotation are skipped until
            // the first differing one.
            if (controller.isInitLandscape) {
                if (controller.firstDegree.toInt() == nowRotationAngle && !controller.isDoFirstSensor) {
                    return
                } else {
                    controller.isDoFirstSensor = true
                }
            }

            // Applies only a changed angle, so steady readings trigger no relayout.
            if (controller.rotationAngle != nowRotationAngle) {
                controller.rotationAngle = nowRotationAngle
                controller.setControllerRotation(controller.rotationAngle.toFloat())
            }
        }

        companion object {
            private const val ORIENTATION_UNKNOWN = -1
        }
    }

    companion object {
        private const val TAG: String = "WiseVideoTVCardController"
        /**
         * Fade-out delay in milliseconds.
         */
        private const val DEFAULT_TIME_HIDE = 5000
        /**
         * Seek step bounds in seconds; SEEK_RATE key repeats raise the step by SEEK_MIN.
         */
        const val SEEK_MIN = 10
        const val SEEK_MAX = 120
        const val SEEK_RATE = 4
    }
}
