/*
 * Drives the controls of an inline video card and its full-screen mode. It inflates the control
 * views and turns the state codes passed to setPlayState and setViewState into visibility, icon
 * and accessibility changes, and it turns seek bar drags into seeks on mediaPlayer. Entering full
 * screen sets initDegree and firstEnterDegree, pins the activity orientation and starts two
 * listeners: OrientationSensorListener rotates and shifts this view itself, and
 * OrientationResetListener restores the activity's requested orientation once the device returns
 * to the entry angle. show and hide share mShowing with the mCardFadeOut timer, and setProgress
 * pushes the player position into the seek bar, the time labels and VideoEntireObserver.
 */
package com.huawei.appgallery.videokit.impl

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewStub
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.coordinatorlayout.R
import androidx.lifecycle.g

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils
import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils
import com.huawei.appgallery.aguikit.device.ScreenReaderUtils
import com.huawei.appgallery.ui.dialog.api.IAlertDialog
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.api.VideoEntireController
import com.huawei.appgallery.videokit.api.VideoEntireManager
import com.huawei.appgallery.videokit.api.VideoEntireObserver
import com.huawei.appgallery.videokit.api.WiseVideoView
import com.huawei.appgallery.videokit.impl.controller.GestureVideoController
import com.huawei.appgallery.videokit.impl.controller.OrientationEventListener
import com.huawei.appgallery.videokit.impl.util.ActivityUtils
import com.huawei.appgallery.videokit.impl.util.PlayUtil
import com.huawei.appgallery.videokit.impl.util.Utils
import com.huawei.appgallery.videokit.impl.util.VideoKitUtil
import com.huawei.appgallery.videokit.impl.util.VideoLocalRuleAdapter
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog
import com.huawei.fastapp.gz1
import com.huawei.fastapp.hx4
import com.huawei.fastapp.mc3
import com.huawei.fastapp.vt5
import com.huawei.hmf.repository.ComponentRepository
import com.huawei.uikit.hwseekbar.widget.HwSeekBar

import java.lang.ref.WeakReference

import kotlin.math.abs

/**
 * mControllerView, mBottom, mShowing, mediaPlayer, mUrl, videoKey, mediaId and the play and view
 * state flags used below are inherited, not declared here. This class also serves as click
 * listener for its own buttons and as change listener for the seek bar.
 */
@SuppressLint("RestrictedApi")
open class WiseVideoCardController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GestureVideoController(context, attrs, defStyleAttr),
    View.OnClickListener,
    HwSeekBar.OnSeekBarChangeListener,
    mc3 {

    companion object {
        private const val TAG = "WiseVideoCardController"
        /**
         * Milliseconds to wait before accessibility focus moves to the pause button after the
         * center start is tapped.
         */
        private const val DELAY_MILLIS_FOCUSED = 500
        /**
         * Milliseconds the bottom bar stays up after show before mCardFadeOut hides it, unless a
         * screen reader is on.
         */
        private const val DEFAULT_TIME_HIDE = 3000

        /**
         * Divisors that split a millisecond time into hours, minutes and seconds in
         * strForTimeAccessibility.
         */
        private const val DIVISOR_SECOND = 1000

        private const val DIVISOR_MINUTE = 60

        private const val DIVISOR_HOUR = 3600

        /**
         * Value of HwFoldScreenDeviceUtils.foldDisplayMode for which lockScreenOrientation
         * requests SCREEN_ORIENTATION_LOCKED instead of an orientation taken from the display
         * rotation.
         */
        private const val FOLD_SCREEN_DISPLAY_MODE_GOBAL_FULL = 7
    }

    /**
     * Center play button on the card. Shown only when mUrl is non-empty and hidden while playing
     * or loading.
     */
    private var mCenterStart: ImageView? = null

    /**
     * Poster image. Shown only when postUrl is non-empty, and hidden once playback starts.
     */
    private var mBgImage: ImageView? = null

    private var mRestartPause: ImageView? = null

    /**
     * Public, so code outside the class can reach the card-mode full-screen and mute buttons
     * directly.
     */
    var mPortFullScreen: ImageView? = null

    private var mSeek: HwSeekBar? = null

    var mPortMute: ImageView? = null

    private var mLandFullScreen: ImageView? = null

    private var mLandMute: ImageView? = null

    private var mLandPlay: ImageView? = null

    private var mLoading: LinearLayout? = null

    /**
     * Stub that holds the player controls. initPlayer inflates it once into videoControllerView.
     */
    var viewStub: ViewStub? = null

    private var mLandPositionParent: RelativeLayout? = null

    private var mLandControl: RelativeLayout? = null

    private var mPortControl: RelativeLayout? = null

    private var mLandPosition: TextView? = null

    private var mLandDuration: TextView? = null

    /**
     * Created lazily by initReverOriSensor, which is called when full screen begins.
     * releaseReverOriSensor disables it.
     */
    private var mRevertListener: OrientationResetListener? = null

    private var postUrl: String? = null

    /**
     * Copied from VideoBaseInfo. When it is true, the first sensor reading that matches
     * firstDegree is ignored, and HandlerRunnable may rotate the view by 90 degrees when entering
     * full screen.
     */
    private var isInitLandscape: Boolean = false

    /**
     * Created lazily by initSensor. It is disabled in card mode and when the window is not
     * visible.
     */
    private var sensorListener: OrientationSensorListener? = null

    /**
     * Cleared by startFullScreen. Set once the sensor listener has let through its first reading
     * after entering full screen in a landscape-start video.
     */
    private var isDoFirstSensor = false
    private var videoControllerView: View? = null
    /**
     * Set only when the context is a ComponentActivity. onStateChanged keeps isDestory in step
     * with that activity.
     */
    private var lifecycle: g? = null
    /**
     * True after the activity reports ON_DESTROY and false again on ON_RESUME. It decides how
     * continuePlaying in showNetDialog starts playback.
     */
    private var isDestory = false

    /**
     * While true, setProgress returns early so that timed progress updates do not overwrite the
     * thumb the user is dragging.
     */
    private var mIsDragging = false

    /**
     * View rotation recorded on the first setControllerRotation call. -1 means it is not recorded
     * yet.
     */
    private var firstDegree = -1F

    /**
     * Angle last applied by the sensor listener. -1 means none, so the next reading is applied
     * even if it is 0.
     */
    private var rotationAngle = -1

    /**
     * Base angle from VideoKitUtil.getLockInitDegree, set on entering full screen. The sensor
     * listener adds 90, 180 or 270 to it.
     */
    private var initDegree = -1

    /**
     * Rotation applied last. setControllerRotation uses it to tell a 180-degree flip, which keeps
     * width and height, from a 90-degree turn, which swaps them.
     */
    private var lastDegree = 0F

    /**
     * Angle captured on entering full screen. OrientationResetListener compares it with the
     * current device angle, and HandlerRunnable passes it to doFirstInitDegreeEvent. Reset to -1
     * when that listener is released.
     */
    private var firstEnterDegree = -1

    /**
     * Both flags come from VideoBaseInfo. With unSupportHidePlay set and a non-Activity context,
     * continuePlaying does nothing. With isCannotPlay set, a center tap does not start playback.
     */
    private var unSupportHidePlay = false
    private var isCannotPlay = false


    /**
     * Hook called last in initPlayer, once all views exist. Empty here.
     */
    open fun adjustMaxDisPlayMode() {}

    init {
        mContext = context
    }

    override fun getBackImage(): ImageView? {
        return mBgImage
    }

    override fun getLayoutId(): Int {
        return 1896678530
    }

    /**
     * Runs on the base controller view, before the stub is inflated. Only the center start and the
     * poster are available at this point.
     */
    override fun inflateInitView() {
        super.inflateInitView()
        mCenterStart = mControllerView?.findViewById(R.id.start) as ImageView?
        mCenterStart?.setOnClickListener(this)
        mBgImage = mControllerView?.findViewById(R.id.image) as ImageView?
    }

    /**
     * Safe to call more than once. After the stub is inflated, videoControllerView is non-null and
     * later calls return here.
     */
    override fun initPlayer() {
        if (videoControllerView != null) {
            return
        }
        setViewStub()
        if (videoControllerView == null) {
            videoControllerView = viewStub?.inflate()
        }
        mBottom = videoControllerView?.findViewById(R.id.bottom) as RelativeLayout?
        mRestartPause = videoControllerView?.findViewById(R.id.restart_or_pause) as ImageView?
        mLandControl = videoControllerView?.findViewById(R.id.land_control) as RelativeLayout?
        mPortControl = videoControllerView?.findViewById(R.id.port_control) as RelativeLayout?

        mLandPositionParent = videoControllerView?.findViewById(R.id.land_position_parent) as RelativeLayout?
        mLandPositionParent?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // Making the time block clickable and important for accessibility lets a screen reader
        // focus it. setTimeLayoutAccessibility then fills in its spoken description when it gets
        // focus.
        mLandPositionParent?.isClickable = true
        // The position label is looked up through the constraintlayout R class. The other ids use
        // the coordinatorlayout R class imported above.
        mLandPosition = videoControllerView?.findViewById(androidx.constraintlayout.widget.R.id.position) as TextView?
        mLandDuration = videoControllerView?.findViewById(R.id.duration) as TextView?
        mSeek = videoControllerView?.findViewById(R.id.seek) as HwSeekBar?

        mLandFullScreen = videoControllerView?.findViewById(R.id.iv_land_fullscreen) as ImageView?
        mLandMute = videoControllerView?.findViewById(R.id.iv_land_mute) as ImageView?

        mPortFullScreen = videoControllerView?.findViewById(R.id.iv_port_fullscreen) as ImageView?
        mPortMute = videoControllerView?.findViewById(R.id.iv_port_mute) as ImageView?

        mLandPlay = videoControllerView?.findViewById(R.id.iv_land_play) as ImageView?
        mLoading = videoControllerView?.findViewById(R.id.loading) as LinearLayout?
        mRestartPause?.setOnClickListener(this)

        mLandFullScreen?.setOnClickListener(this)
        mPortFullScreen?.setOnClickListener(this)

        mLandMute?.setOnClickListener(this)
        mPortMute?.setOnClickListener(this)

        mLandPlay?.setOnClickListener(this)

        mSeek?.setOnSeekBarChangeListener(this)
        mLoading?.isClickable = false

        // Content descriptions must be set before any state event. The drawable setters below
        // replace them as playback toggles.
        mLandFullScreen?.contentDescription = context.resources.getString(1897007836)
        mPortFullScreen?.contentDescription = context.resources.getString(1897007836)
        mRestartPause?.contentDescription = context.resources.getString(1897007823)
        mLandPlay?.contentDescription = context.resources.getString(1897007823)

        mCenterStart?.contentDescription = context.resources.getString(1897007828)

        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            videoTimeLayoutAgeAdapter()
        }

        // Gives the time labels the seek bar's start padding on their outer sides. The sides are
        // mirrored for right-to-left layouts. For example, with a paddingStart of 24 px in
        // left-to-right layout, the position gets 24 px on its left and the duration gets 24 px on
        // its right.
        if (null != mSeek) {
            val minPadding = mSeek?.paddingStart
            if (VideoLocalRuleAdapter.isRTL(mSeek?.context)) {
                mLandDuration?.setPadding(minPadding ?: 0, 0, 0, 0)
                mLandPosition?.setPadding(0, 0, minPadding ?: 0, 0)
            } else {
                mLandPosition?.setPadding(minPadding ?: 0, 0, 0, 0)
                mLandDuration?.setPadding(0, 0, minPadding ?: 0, 0)
            }
        }
        // Only a ComponentActivity context gets the lifecycle link. For other contexts, isDestory
        // stays false.
        if (mContext is ComponentActivity) {
            lifecycle = (mContext as ComponentActivity).lifecycle
            lifecycle?.a(this)
        }

        // These calls depend on mSeek, mRestartPause, mLandPlay and mLandPositionParent, which
        // exist only after the stub is inflated above.
        setPlayResumeAccessibility()
        setSeekBarAccessibility()
        setTimeLayoutAccessibility()
        adjustMaxDisPlayMode()
    }

    // Scale factor for devices whose current density is above the default density
    private val ratioDpi: Float
        get() {
            // Returns 1 when either density is zero, so the callers never divide by zero. For
            // example, a default of 480 and a current value of 560 give 480 / 560 ≈ 0.857. A
            // current value at or below the default gives 1.
            val defaultDpi = Utils.getDefaultDpi()
            val currentDpi = gz1.e()
            if (defaultDpi != 0 && currentDpi != 0) {
                return if (currentDpi > defaultDpi) defaultDpi.toFloat() / currentDpi else 1F
            }
            VideoKitLog.LOG.w(TAG, "find dpi is zero")
            return 1F
        }

    /**
     * Called only from initPlayer, after isAgeAdaptMode was true. It resizes the time labels and
     * pins their parent to the bottom of the control bar.
     */
    private fun videoTimeLayoutAgeAdapter() {
        val width = context.resources.getDimensionPixelSize(1896284891)
        val dpi = 1F
        val mRatio = ratioDpi
        // At ratio 1, the HwConfigurationUtils level-2 sizing is applied. Otherwise the text size
        // is computed from the dimension divided by a scale and multiplied by the density ratio.
        if (mRatio == dpi) {
            HwConfigurationUtils.setFontSizeHugeLevel2(context, mLandPosition, width.toFloat())
            HwConfigurationUtils.setFontSizeHugeLevel2(context, mLandDuration, width.toFloat())
        } else {
            // The first check is the same one that led here, so this normally yields 1.75. For
            // example, a 42 px dimension with ratio 0.857 gives 42 / 1.75 * 0.857 ≈ 20.6 px.
            val agScale =
                if (HwConfigurationUtils.isAgeAdaptMode(context)) 1.75F else if (HwConfigurationUtils.isFontScaleHugeLevel2(
                        context
                    )
                ) 2.0F else if (HwConfigurationUtils.isFontScaleHugeLevel3(
                        context
                    )
                ) 3.2F else dpi
            mLandPosition?.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / agScale * mRatio)
            mLandDuration?.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / agScale * mRatio)
        }
        // Only RelativeLayout params can take these rules. Any other params type leaves the layout
        // untouched.
        val layoutParams = mLandPositionParent?.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.removeRule(RelativeLayout.BELOW)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.bottomMargin = context.resources.getDimensionPixelOffset(1896286811)
            mLandPositionParent?.layoutParams = layoutParams
        }
    }

    /**
     * Open so that subclasses can supply a different stub. This version looks one up only if none
     * is set, and initPlayer inflates whatever ends up here.
     */
    open fun setViewStub() {
        if (viewStub == null) {
            viewStub = mControllerView?.findViewById(R.id.views) as ViewStub?
        }
    }

    /**
     * Routes every registered button. The paired landscape and portrait buttons share a handler,
     * so both modes behave the same.
     */
    override fun onClick(view: View) {
        when (view) {
            mCenterStart -> {
                centerClick()
                // 点击播放键后，将焦点聚焦到暂停键上
                setRestartPauseFocused()
            }
            mRestartPause,
            mLandPlay -> {
                doPauseResume()
            }
            mLandMute,
            mPortMute -> {
                muteClick()
            }

            mLandFullScreen,
            mPortFullScreen -> {
                doStartStopFullScreen()
            }
        }
    }

    /**
     * Toggles the bottom bar. When it is visible, a tap hides it and, if paused, shows the bar
     * again in full screen or the center start on the card. When it is hidden, a tap shows it only
     * if there is playback state or the view is in full screen. Full-screen changes are announced
     * to screen readers. Returns true so the tap counts as handled.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (mShowing) {
            hide()
            if (isPaused) {
                if (isFullScreen) {
                    mBottom?.visibility = View.VISIBLE
                    val description =
                        context?.resources?.getString(1897007821)
                    populateForAnnounce(description)
                } else {
                    mBottom?.visibility = View.GONE
                    mCenterStart?.visibility = View.VISIBLE
                }
                mCenterStart?.setImageResource(1896352409)
            } else {
                if (isFullScreen) {
                    val description =
                        context?.resources?.getString(1897007820)
                    populateForAnnounce(description)
                }
            }
        } else {
            if (isPaused || isPlaying || isBuffered || isFullScreen) {
                mRestartPause?.visibility = View.VISIBLE
                show()
                if (isFullScreen) {
                    val description =
                        context?.resources?.getString(1897007821)
                    populateForAnnounce(description)
                }
            }
        }
        return true
    }


    /**
     * Returning false means double taps are not handled here.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        return false
    }


    /**
     * The base class is called first because it sets mUrl, which the visibility checks below read.
     */
    override fun setBaseInfo(data: VideoBaseInfo) {
        super.setBaseInfo(data)
        this.postUrl = data.postUrl
        isInitLandscape = data.isInitLandscape
        initControllerImage(mCenterStart, mUrl)
        initControllerImage(mBgImage, postUrl)
        isCannotPlay = data.isCannotPlay
        this.unSupportHidePlay = data.isUnSupportHidePlay
        if (TextUtils.isEmpty(mUrl)) {
            mCenterStart?.visibility = View.GONE
        } else {
            mCenterStart?.visibility = View.VISIBLE
        }
    }

    /**
     * Maps state codes to handlers: 6 buffering, 7 buffered, 1 preparing, 2 prepared, 3 playing,
     * -1 error, 5 completed, 4 paused, 0 idle. Unknown codes only reach the base class.
     */
    override fun setPlayState(playState: Int) {
        VideoKitLog.LOG.d(TAG, playState.toString())
        super.setPlayState(playState)
        when (playState) {
            6 -> {
                doBufferingEvent()
            }
            7 -> {
                doBufferedEvent()
            }
            1 -> {
                doPreParingEvent()
            }
            2 -> {
                doPreparedEvent()
            }
            3 -> {
                doPlayingEvent()
            }
            -1 -> {
                doErrorEvent()
            }
            5 -> {
                doCompletedEvent()
            }
            4 -> {
                doPauseEvent()
            }
            0 -> {
                doIdleEvent()
            }
            else -> {
            }
        }
    }


    /**
     * View state 10 switches the controls to card mode and 11 to full screen. Other values only
     * reach the base class.
     */
    override fun setViewState(viewState: Int) {
        super.setViewState(viewState)
        when (viewState) {
            10 -> {
                doNormalEvent()
            }
            11 -> {
                doFullScreenEvent()
            }
            else -> {
            }
        }
    }


    /**
     * Stops the progress updater and the fade-out timer while the thumb is dragged, so the thumb
     * does not jump and the bar does not vanish mid-drag.
     */
    override fun onStartTrackingTouch(seekBar: HwSeekBar) {
        sendState(5, 12)
        mIsDragging = true
        removeCallbacks(mShowProgress)
        removeCallbacks(mCardFadeOut)
    }


    /**
     * Maps the progress onto the duration. For example, with a duration of 120000 ms, a max of
     * 1000 and a progress of 250, the position is 120000 * 250 / 1000 = 30000 ms. A max of 0
     * yields 0.
     */
    override fun onProgressChanged(seekBar: HwSeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            if (!isInPlaybackState) {
                return
            }
            if (mediaPlayer != null) {
                val duration = mediaPlayer?.duration ?: 0L
                val max = mSeek?.max ?: 0
                val seekPosition = if (max != 0) (duration * progress / max).toInt() else 0
                mLandPosition?.text = stringForTime(seekPosition)
                // With a screen reader on, each user change seeks right away and resumes playback,
                // the same way onStopTrackingTouch does. Without one, this only updates the
                // position label.
                if (ScreenReaderUtils.getInstance().isEnable()) {
                    mediaPlayer?.seekTo(seekPosition.toLong())
                    mIsDragging = false
                    post(mShowProgress)
                    show()
                    if (isPaused) {
                        videoEventListener?.doStart()
                    }
                }
            }
        }
    }

    /**
     * mIsDragging is cleared before the playback check, so setProgress resumes even if the seek
     * itself is skipped.
     */
    override fun onStopTrackingTouch(seekBar: HwSeekBar) {
        mIsDragging = false
        if (!isInPlaybackState) {
            return
        }

        if (mediaPlayer != null) {
            val duration = mediaPlayer?.duration ?: 0L
            val max = mSeek?.max ?: 0
            val seekPosition = if (max != 0) (duration * seekBar.progress / max).toInt() else 0
            mediaPlayer?.seekTo(seekPosition.toLong())
            mIsDragging = false
            post(mShowProgress)
            show()
            if (isPaused) {
                videoEventListener?.doStart()
            }
        }
    }

    /**
     * Resets lastDegree to 0 so that the next setControllerRotation measures from upright.
     */
    override fun reverseRotation() {
        super.reverseRotation()
        lastDegree = 0F
    }

    /**
     * Rotates this view in place and keeps it filling the screen. A 90 or 270 degree turn swaps
     * width and height and shifts the view to stay centered. Changes under 0.001 degrees are
     * ignored.
     */
    override fun setControllerRotation(rotation: Float) {
        if (firstDegree < 0) {
            firstDegree = getRotation()
        }
        if (abs(rotation - getRotation()) > 0.001) {
            val width = getWidth()
            val height = getHeight()
            super.setRotation(rotation)
            when {
                rotation == 0F -> {
                    translationX = 0F
                    translationY = 0F
                }
                // A rotation 180 degrees away from the first recorded one, like a return to 0,
                // clears the translation.
                abs(firstDegree - rotation) == 180F -> {
                    translationX = 0F
                    translationY = 0F
                }
                // Flipping 180 degrees from the last rotation keeps the current translation,
                // because the size does not change.
                abs(lastDegree - rotation) == 180F -> {}
                else -> {
                    // For example, with a width of 1080 and a height of 600, translationX is (1080
                    // - 600) / 2 = 240 (or -240 when right to left) and translationY is (600 -
                    // 1080) / 2 = -240.
                    var translationXValue = (if (VideoLocalRuleAdapter.isRTL(context)) height - width else width - height) / 2F
                    translationX = translationXValue
                    val translationYValue = (height - width) / 2F
                    translationY = translationYValue
                }
            }
            // width and height were read before the rotation. A 90-degree turn swaps them in the
            // layout params, and a 180-degree flip from lastDegree keeps them.
            val layoutParams = layoutParams
            if (abs(lastDegree - rotation) == 180F) {
                layoutParams.height = height
                layoutParams.width = width
            } else {
                layoutParams.height = width
                layoutParams.width = height
            }
            lastDegree = rotation
            // On releases after Android 6.0, the landscape control bar is forced to lay out again
            // alongside this view.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mLandControl?.forceLayout()
            }
            requestLayout()
        }
    }

    /**
     * Setting rotationAngle to -1 makes the sensor listener apply its next reading, even if it
     * matches the angle used before.
     */
    override fun stopFullScreen() {
        rotationAngle = -1
        sensorListener?.resetOrientation()
        super.stopFullScreen()
    }

    /**
     * Clears isDoFirstSensor so that a landscape-start video skips the first sensor reading again
     * on each entry into full screen.
     */
    override fun startFullScreen() {
        isDoFirstSensor = false
        super.startFullScreen()
    }


    /**
     * In an Activity, Back leaves full screen and is consumed. Otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        if (mContext is Activity && isFullScreen) {
            stopFullScreen()
            return true
        }
        return super.onBackPressed()
    }


    fun setBottomVisible(visible: Int) {
        mBottom?.visibility = visible
    }


    /**
     * Turns the rotation sensor on and off with window visibility. Does nothing until initSensor
     * has created it.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        if (null == sensorListener) {
            return
        }
        if (visibility == View.VISIBLE) {
            sensorListener?.enable()
        } else {
            sensorListener?.disable()
        }
    }

    /**
     * Only in card mode is the reset listener released and firstEnterDegree cleared. A full-screen
     * detach keeps them.
     */
    override fun onDetachedFromWindow() {
        if (isNormal) {
            releaseReverOriSensor()
            firstEnterDegree = -1
        }
        super.onDetachedFromWindow()
    }

    /**
     * Posted by show after DEFAULT_TIME_HIDE. While paused, it keeps the bar in full screen, or
     * puts back the center play icon on the card, so a control stays reachable.
     */
    val mCardFadeOut: Runnable = Runnable {
        hide()
        if (isPaused) {
            if (isFullScreen) {
                mBottom?.visibility = View.VISIBLE
            } else {
                mBottom?.visibility = View.GONE
                mCenterStart?.visibility = View.VISIBLE
                mCenterStart?.setImageResource(1896352409)
            }
        }
    }

    /**
     * Returns 0 and leaves the UI untouched when there is no player, a drag is in progress, there
     * is no playback state, or the state code is below 3. Otherwise it returns the position in
     * milliseconds.
     */
    override fun setProgress(): Int? {
        if (mediaPlayer == null || mIsDragging || !isInPlaybackState) {
            return 0
        }
        val playState = mCurrentPlayState
        if (playState < 3) {
            return 0
        }
        val position = mediaPlayer?.currentPosition?.toInt()
        val duration = mediaPlayer?.duration?.toInt()
        // Publishes the raw position and duration under videoKey, so that other code can read them
        // through VideoEntireObserver.
        VideoEntireObserver.getInstance().setCurrentPosition(videoKey, mediaPlayer?.currentPosition)
        VideoEntireObserver.getInstance().setDuration(videoKey, mediaPlayer?.duration)
        if (mSeek != null) {
            if ((duration ?: 0) > 0) {
                mSeek?.isEnabled = true
                // For example, a position of 30000 ms in a duration of 120000 ms with a max of
                // 1000 gives 0.25 * 1000 = 250. A zero duration disables the seek bar instead.
                val pos = (position ?: 0) * 1.0 / (duration ?: 0)
                val progress = (pos * mSeek!!.max).toInt()
                mSeek?.progress = progress
            } else {
                mSeek?.isEnabled = false
            }
            val percent = mediaPlayer?.bufferedPercentage
            // A buffered percentage of 95 or more fills the secondary bar to max. Otherwise it is
            // scaled by 10, so 40 becomes 400.
            if ((percent ?: 0) >= 95) {
                mSeek?.secondaryProgress = mSeek!!.max
            } else {
                mSeek?.secondaryProgress = percent?.times(10) ?: 0
            }
        }

        mLandDuration?.text = stringForTime(duration ?: 0)
        mLandPosition?.text = stringForTime(position ?: 0)

        return if (null != position) {
            position
        } else {
            0
        }
    }


    /**
     * Only events from a ComponentActivity source change isDestory. All other events are ignored.
     */
    override fun onStateChanged(source: hx4, event: g.a_2) {
        if (source is ComponentActivity) {
            when (event) {
                g.a_2.ON_RESUME -> {
                    isDestory = false
                }
                g.a_2.ON_DESTROY -> {
                    isDestory = true
                }
                else -> {
                }
            }
        }
    }


    /**
     * The listener is created once, with rate 3, and enabled on every call. HandlerRunnable calls
     * this after entering full screen.
     */
    private fun initSensor(context: Context?) {
        if (null == context) {
            return
        }
        if (null == sensorListener) {
            sensorListener = OrientationSensorListener(context, Math.max(3, 0), this)
        }
        sensorListener?.enable()
    }

    /**
     * Open for subclasses. The listener is created once and enabled on each call.
     * doFullScreenEvent calls this.
     */
    open fun initReverOriSensor(context: Context?) {
        if (null == context) {
            return
        }

        if (null == mRevertListener) {
            mRevertListener = OrientationResetListener(context, Math.max(3, 0), this)
        }
        mRevertListener?.enable()
    }

    private fun releaseSensor() {
        sensorListener?.disable()
    }

    /**
     * Clearing firstEnterDegree means the reset listener has no entry angle to match until the
     * next full-screen entry sets it.
     */
    private fun releaseReverOriSensor() {
        if (null != mRevertListener) {
            if (mRevertListener != null) {
                mRevertListener?.disable()
            }
        }
        firstEnterDegree = -1
    }

    /**
     * Maps device tilt to a view rotation relative to initDegree and applies it through
     * setControllerRotation. The controller is held weakly, so this listener does not keep it
     * alive.
     */
    class OrientationSensorListener(context: Context, rate: Int, controller: WiseVideoCardController) :
        OrientationEventListener(context, rate) {
        private val weakController: WeakReference<WiseVideoCardController>?

        private var nowRotationAngle = 0

        init {
            weakController = WeakReference(controller)
        }

        override fun isNeedSensorChanged(): Boolean {
            return VideoKitUtil.isRotateEnabled(weakController?.get()?.context)
        }

        /**
         * Orientation bands are 76..105, 256..285 and above 345 or 0..15. Readings between
         * bands keep the previous angle, so small tilts do not flip the view.
         */
        override fun onOrientationChanged(orientation: Int) {
            // When the activity is locked to portrait and the view is not in full screen, the view
            // is forced upright and sensor angles are ignored.
            val controller = weakController?.get() ?: return
            if (VideoEntireManager.isLockActivityPortrait() && !controller.isFullScreen) {
                controller.setControllerRotation(0f)
                return
            }
            when {
                orientation in 76..105 -> {
                    // For example, with initDegree 90, a reading of 90 gives 90 + 270 = 360, which
                    // the wrap below turns into 0.
                    nowRotationAngle = controller.initDegree + 270
                }
                orientation in 256..285 -> {
                    nowRotationAngle = controller.initDegree + 90
                }
                orientation > 345 || orientation in 0..15 -> {
                    nowRotationAngle = controller.initDegree
                }
            }
            // Only when VideoKitUtil.isGobalFull is true does an upside-down reading, above 165
            // and up to 195, rotate by 180.
            if (VideoKitUtil.isGobalFull() && orientation > 165 && orientation <= 195) {
                nowRotationAngle = controller.initDegree + 180
            }
            // -1 falls in no band, so the angle has not changed, but the call stops here before
            // anything is applied.
            if (orientation == -1) {
                return
            }
            if (nowRotationAngle >= 360) {
                nowRotationAngle -= 360
            }
            // For a landscape-start video, a first reading equal to the rotation already recorded
            // is dropped. The first reading that passes sets isDoFirstSensor, and later readings
            // go through.
            if (controller.isInitLandscape) {
                if (controller.firstDegree.toInt() == nowRotationAngle && !controller.isDoFirstSensor) {
                    return
                }
                controller.isDoFirstSensor = true
            }
            // Only a new angle is applied, so repeated readings in the same band cost nothing.
            if (controller.rotationAngle != nowRotationAngle) {
                controller.rotationAngle = nowRotationAngle
                controller.setControllerRotation(controller.rotationAngle.toFloat())
            }
        }
    }

    /**
     * Watches for the device to return to the angle recorded on entering full screen, then
     * releases itself and hands orientation control back to the activity. It reports no need for
     * sensor changes while the controller is in full screen.
     */
    class OrientationResetListener(context: Context, rate: Int, controller: WiseVideoCardController) :
        OrientationEventListener(context, rate) {
        private var nowDegree = -1
        private val weakController: WeakReference<WiseVideoCardController>?

        override fun isNeedSensorChanged(): Boolean {
            if (weakController?.get()?.isFullScreen == true) {
                return false
            }
            return VideoKitUtil.isRotateEnabled(weakController?.get()?.context)
        }

        init {
            weakController = WeakReference(controller)
        }

        /**
         * Uses absolute angles (90, 270, 0 and, in global-full mode, 180), not offsets from
         * initDegree. A reading between bands keeps the previous nowDegree.
         */
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == -1) {
                return
            }
            when {
                orientation in 76..105 -> {
                    nowDegree = 90
                }
                orientation in 256..285 -> {
                    nowDegree = 270
                }
                orientation > 345 || orientation <= 15 -> {
                    nowDegree = 0
                }
            }
            if (VideoKitUtil.isGobalFull() && orientation > 165 && orientation <= 195) {
                nowDegree = 180
            }

            // Acts only when the angle matches firstEnterDegree and the context is an Activity.
            // Releasing first also sets firstEnterDegree to -1, so later readings cannot match
            // again.
            if (nowDegree == weakController?.get()?.firstEnterDegree && weakController?.get()?.context != null && weakController?.get()?.context is Activity) {
                weakController?.get()?.releaseReverOriSensor()
                // On Android 8.0, translucent or floating activities go through
                // ActivityUtils.fixOrientationForActivity instead of having requestedOrientation
                // set.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtils.isTranslucentOrFloatingActivity(weakController?.get()?.context as Activity)) {
                    ActivityUtils.fixOrientationForActivity(weakController?.get()?.context as Activity)
                    return
                }
                // Restores portrait when the activity is locked to portrait, and otherwise lets
                // the system choose.
                if (VideoEntireManager.isLockActivityPortrait()) {
                    (weakController?.get()?.context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    (weakController?.get()?.context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            }
        }
    }

    /**
     * Visibility follows only whether the url is empty. No image is loaded here.
     */
    private fun initControllerImage(imageView: ImageView?, url: String?) {
        if (TextUtils.isEmpty(url)) {
            imageView?.visibility = View.GONE
        } else {
            imageView?.visibility = View.VISIBLE
        }
    }

    /**
     * Without a positive vt5.p result, only a toast is shown. With isCannotPlay set, the tap does
     * nothing at all.
     */
    private fun centerClick() {
        if (!vt5.p(context)) {
            showNoNetToast()
            return
        }
        if (isCannotPlay) {
            return
        }
        videoEventListener?.doStart()
        sendState(5, 1)
    }

    /**
     * Stores 2 when unmuting and 1 when muting. isPlayMuted reads those values back for this
     * mediaId.
     */
    private fun muteClick() {
        if (isPlayMuted()) {
            mutePlay(false)
            VideoKitUtil.setPlayVolumeStatus(mediaId, 2)
            sendState(5, 18)
        } else {
            VideoKitUtil.setPlayVolumeStatus(mediaId, 1)
            mutePlay(true)
            sendState(5, 17)
        }
    }

    /**
     * The icons change only when the listener reports success, so a refused mute or unmute leaves
     * the old icon in place.
     */
    private fun mutePlay(isMute: Boolean) {
        if (isMute) {
            if (videoEventListener != null) {
                if (videoEventListener?.doMutePlay() == true) {
                    setMuteDrawable()
                }
            }
        } else {
            if (videoEventListener != null) {
                if (videoEventListener?.doUnMutePlay() == true) {
                    setUnMuteDrawable()
                }
            }
        }
    }


    private fun setRestartPauseDrawable() {
        mRestartPause?.setImageResource(1896352408)
        mRestartPause?.contentDescription = context.resources.getString(1897007822)
    }

    private fun setRestartPausePlayDrawable() {
        mRestartPause?.setImageResource(1896352409)
        mRestartPause?.contentDescription = context.resources.getString(1897007823)
    }

    private fun setLandPlayDrawable() {
        mLandPlay?.setImageResource(1896352409)
        mLandPlay?.contentDescription = context.resources.getString(1897007823)
    }

    private fun setLandPlayPauseDrawable() {
        mLandPlay?.setImageResource(1896352408)
        mLandPlay?.contentDescription = context.resources.getString(1897007822)
    }


    private fun setMuteDrawable() {
        mLandMute?.setImageResource(1896349865)
        mPortMute?.setImageResource(1896349865)
        mLandMute?.contentDescription = context.resources.getString(1897007830)
        mPortMute?.contentDescription = context.resources.getString(1897007830)
    }

    private fun setUnMuteDrawable() {
        mLandMute?.setImageResource(1896349864)
        mPortMute?.setImageResource(1896349864)
        mLandMute?.contentDescription = context.resources.getString(1897007831)
        mPortMute?.contentDescription = context.resources.getString(1897007831)
    }

    /**
     * Builds spoken text such as the elapsed or total time. isAlready selects which of the two
     * string templates is used. Returns an empty string for 0 or negative input. For example,
     * 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, so the hour form is used.
     * 125000 ms gives 0 hours and takes the minute-and-second form.
     */
    private fun strForTimeAccessibility(timeMs: Long, isAlready: Boolean): String {
        if (timeMs <= 0) {
            return ""
        }
        val totalSeconds = (timeMs / DIVISOR_SECOND).toInt()
        val seconds = totalSeconds % DIVISOR_MINUTE
        val minutes = totalSeconds / DIVISOR_MINUTE % DIVISOR_MINUTE
        val hours = totalSeconds / DIVISOR_HOUR
        return if (hours > 0) {
            val hourStr = context.resources.getQuantityString(1896874015, hours, hours)
            val minuteStr = context.resources.getQuantityString(1896874016, minutes, minutes)
            val secondStr = context.resources.getQuantityString(1896874017, seconds, seconds)
            if (isAlready) {
                context.resources.getString(1897007819, hourStr, minuteStr, secondStr)
            } else {
                context.resources.getString(1897007827, hourStr, minuteStr, secondStr)
            }
        } else {
            val minuteStr = context.resources.getQuantityString(1896874016, minutes, minutes)
            val secondStr = context.resources.getQuantityString(1896874017, seconds, seconds)
            if (isAlready) {
                context.resources.getString(1897007818, minuteStr, secondStr)
            } else {
                context.resources.getString(1897007826, minuteStr, secondStr)
            }
        }
    }

    /**
     * Setting 2 turns auto play off. Setting 1 also requires vt5.B to be true and vt5.u to be
     * false. Any setting that passes then needs a battery level above 30, so exactly 30 returns
     * false.
     */
    open fun isAutoPlayAvailable(): Boolean {
        val autoPlay = PlayUtil.getVideoSettingStatus(context)
        if (autoPlay == 2) {
            VideoKitLog.LOG.d(TAG, "close auto play")
            return false
        }

        if (autoPlay == 1) {
            if (!vt5.B(context) || vt5.u(context)) {
                return false
            }
        }
        return VideoKitUtil.getBatteryLevel(getContext()) > 30
    }

    /**
     * A stored status of -1 falls back to muting when auto play is available or global volume
     * control is on. Otherwise only 1 means muted, and a null status counts as not muted.
     */
    private fun isPlayMuted(): Boolean {
        val volumeStatus = VideoKitUtil.getPlayVolumeStatus(mediaId)
        val globalVolumeControl = VideoEntireManager.isGlobalVolumeControl()
        VideoKitLog.LOG.i(TAG, "volumeStatus = $volumeStatus")
        return if (volumeStatus != null && volumeStatus == -1) {
            isAutoPlayAvailable() || globalVolumeControl
        } else {
            volumeStatus != null && volumeStatus == 1
        }
    }

    /**
     * Returns to card mode. The rotation sensor is disabled, and the panels swap after 50 ms
     * rather than at once.
     */
    private fun doNormalEvent() {
        show()
        releaseSensor()
        mPortFullScreen?.setImageResource(1896349840)
        mPortFullScreen?.contentDescription = context.resources.getString(1897007836)
        mLandControl?.postDelayed({
            mLandControl?.visibility = View.INVISIBLE
            mPortControl?.visibility = View.VISIBLE
            mRestartPause?.visibility = View.VISIBLE
        }, 50)
        setPlayVolumeStatus()
    }

    /**
     * Both degrees are read before HandlerRunnable runs 30 ms later, so it sees the new
     * firstEnterDegree. The orientation is locked last, from the display rotation at this moment.
     */
    private fun doFullScreenEvent() {
        doOrientationEvent()
        if (mContext is Activity) {
            val activity = mContext as Activity
            initDegree = VideoKitUtil.getLockInitDegree(activity)
            firstEnterDegree = VideoKitUtil.getLockInitDegree(activity)
        }
        mLandControl?.postDelayed({
            mPortControl?.visibility = View.INVISIBLE
            mLandControl?.visibility = View.VISIBLE
            mCenterStart?.visibility = View.GONE
        }, 50)
        if (mediaPlayer != null) {
            if (mediaPlayer?.isPlaying == true) {
                setLandPlayPauseDrawable()
            } else {
                setLandPlayDrawable()
            }
        }
        mLandFullScreen?.setImageResource(1896349856)
        mLandFullScreen?.contentDescription = context.resources.getString(1897007835)
        post(mShowProgress)
        show()
        initReverOriSensor(context)
        lockScreenOrientation()
        setPlayVolumeStatus()
    }

    /**
     * Back to the initial card look: controls hidden, center start shown if there is a url, and
     * the poster shown if there is a player and a poster url.
     */
    private fun doIdleEvent() {
        hide()
        if (TextUtils.isEmpty(mUrl)) {
            mCenterStart?.visibility = View.GONE
        } else {
            mCenterStart?.visibility = View.VISIBLE
        }
        setPosterVisible()
        mBottom?.visibility = View.GONE
        mLoading?.visibility = View.GONE
    }

    /**
     * In full screen, shows a dialog with the negative button hidden. Any click on it leaves full
     * screen and resets to idle. The message depends on vt5.p. Outside full screen, the view
     * simply goes idle.
     */
    private fun doErrorEvent() {
        if (isFullScreen) {
            val dialog = ComponentRepository.getRepository().lookup("AGDialog")
                .create(IAlertDialog::class.java)
            mLoading?.visibility = View.GONE
            removeCallbacks(mCardFadeOut)
            mBottom?.visibility = View.VISIBLE
            dialog.setButtonVisibility(DialogInterface.BUTTON_NEGATIVE, View.GONE)
            dialog.setOnClickListener { _, _, _ ->
                videoEventListener?.doExitFullScreen()
                doIdleEvent()
            }
            if (vt5.p(mContext)) {
                dialog.setContent(mContext?.getString(1897007832))
                dialog.show(mContext, "showFailedDialog")
            } else {
                dialog.setContent(mContext?.getString(1897007837))
                dialog.show(mContext, "showFailedDialog")
            }
        } else {
            doIdleEvent()
        }
    }

    /**
     * In full screen, the bar stays up without a fade-out. On the card, the center start appears
     * only while the bottom bar is hidden, so the two do not overlap.
     */
    private fun doPauseEvent() {
        mLoading?.visibility = View.GONE
        if (isFullScreen) {
            removeCallbacks(mCardFadeOut)
            mBottom?.visibility = View.VISIBLE
        } else {
            if (mBottom?.visibility != View.VISIBLE) {
                mCenterStart?.visibility = View.VISIBLE
            }
        }
        mCenterStart?.isSelected = false
        setRestartPausePlayDrawable()
        setLandPlayDrawable()
    }

    /**
     * The landscape play icon is matched to the player only in full screen. The card's pause
     * button is updated later, by doBufferedEvent.
     */
    private fun doBufferingEvent() {
        setPlayVolumeStatus()
        mLoading?.visibility = View.VISIBLE
        mCenterStart?.visibility = View.GONE
        if (isFullScreen) {
            if (mediaPlayer != null) {
                if (mediaPlayer?.isPlaying == true) {
                    setLandPlayPauseDrawable()
                } else {
                    setLandPlayDrawable()
                }
            }
        }
    }

    private fun doBufferedEvent() {
        mLoading?.visibility = View.GONE
        setPlayVolumeStatus()
        if (mediaPlayer != null) {
            if (mediaPlayer?.isPlaying == true) {
                setRestartPauseDrawable()
                setLandPlayPauseDrawable()
            } else {
                setRestartPausePlayDrawable()
                setLandPlayDrawable()
            }
        }
    }

    private fun doPreParingEvent() {
        hide()
        mLoading?.visibility = View.VISIBLE
        mCenterStart?.visibility = View.GONE
    }

    /**
     * Leaves full screen before resetting, so the card shows the poster and the center start
     * again. Progress updates stop.
     */
    private fun doCompletedEvent() {
        if (isFullScreen) {
            stopFullScreen()
        }
        mLoading?.visibility = View.GONE
        removeCallbacks(mShowProgress)
        hide()
        setPosterVisible()
        mCenterStart?.visibility = View.VISIBLE
    }

    /**
     * The progress updater is posted here only in full screen. Card mode starts it in
     * doPreparedEvent.
     */
    private fun doPlayingEvent() {
        if (isFullScreen) {
            post(mShowProgress)
        }
        setPlayVolumeStatus()
        initMuteDrawable()
        setBgImageVisibility(View.GONE)
        mLoading?.visibility = View.GONE
        mCenterStart?.visibility = View.GONE
        setRestartPauseDrawable()
        setLandPlayPauseDrawable()
        show()
    }

    private fun doPreparedEvent() {
        post(mShowProgress)
        setPlayVolumeStatus()
    }

    /**
     * mutePlay changes icons only if the listener accepts the change. Setting them again here
     * makes the icons match the stored status either way.
     */
    private fun initMuteDrawable() {
        val isMute = isPlayMuted()
        mutePlay(isMute)
        if (isMute) {
            setMuteDrawable()
        } else {
            setUnMuteDrawable()
        }
    }


    /**
     * Posts HandlerRunnable 30 ms later, on a Handler created on the calling thread. Only an
     * Activity context gets it.
     */
    private fun doOrientationEvent() {
        if (mContext is Activity) {
            val mHandler = Handler()
            mHandler.postDelayed(HandlerRunnable(), 30)
        }
    }

    /**
     * Rotates the view by 90 degrees when the configuration is portrait and the recorded entry
     * angle is 0.
     */
    private fun doFirstInitDegreeEvent(firstDegree: Int) {
        if (isScreenOrientationPortrait(mContext) && (firstDegree == 0)) {
            setControllerRotation(90f)
        }
    }

    private fun isScreenOrientationPortrait(context: Context?): Boolean {
        if (context != null) {
            val resources = context.resources
            if (resources != null) {
                val configuration = resources.configuration
                return configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            }
        }
        return false
    }

    /**
     * On a fold display in mode 7, the current orientation is locked as is. Otherwise, rotation 90
     * maps to landscape, 270 to reverse landscape, and anything else to portrait.
     */
    private fun lockScreenOrientation() {
        if (mContext is Activity) {
            val activity = mContext as Activity
            val display = activity.windowManager.defaultDisplay
            if (FOLD_SCREEN_DISPLAY_MODE_GOBAL_FULL == HwFoldScreenDeviceUtils.getInstance().foldDisplayMode) {
                setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LOCKED)
                VideoKitLog.LOG.i(TAG, "lockScreenOrientation rotation: " + display.rotation)
            } else {
                when (display.rotation) {
                    Surface.ROTATION_90 -> setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    Surface.ROTATION_270 -> setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    else -> setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }
            }
        }
    }

    /**
     * Runs 30 ms after entering full screen: it fixes the first rotation for landscape-start
     * videos and then starts the rotation sensor.
     */
    inner class HandlerRunnable : Runnable {
        override fun run() {
            if (isInitLandscape) {
                doFirstInitDegreeEvent(firstEnterDegree)
            }
            initSensor(context)
        }
    }


    /**
     * Shows the network-change dialog. Continuing starts playback through the listener, or through
     * VideoEntireController when the activity has been destroyed. Cancelling leaves full screen,
     * or reports state 4 with 1 if there is no playback state.
     */
    override fun showNetDialog() {
        val videoNetChangeDialog: VideoNetChangeDialog? = if (wifiWLanStr != null) {
            VideoNetChangeDialog(mContext, wifiWLanStr!!)
        } else {
            VideoNetChangeDialog(mContext)
        }
        videoNetChangeDialog!!.setOnclickListener(object : VideoNetChangeDialog.EduVideoNetChangeCallBack {
            override fun continuePlaying() {
                if (unSupportHidePlay && mContext !is Activity) {
                    return
                }
                // In card mode, a negative vt5.p result shows a toast and keeps the center start
                // visible.
                if (!vt5.p(mContext) && isNormal) {
                    VideoKitLog.LOG.i(TAG, "continue Play No Net")
                    Toast.makeText(context, 1897007837, Toast.LENGTH_SHORT).show()
                    return
                }
                mCenterStart?.visibility = View.GONE
                // After the activity is destroyed, every entry is removed from the WiseVideoView
                // map as it is visited. Only entries whose url equals mUrl and that are not hidden
                // are started first.
                if (isDestory) {
                    VideoKitLog.LOG.d(TAG, "WiseVideo Destroy dialog click start video")
                    val iterator = WiseVideoView.getWiseVideoMap().iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        val url = next.url
                        if (TextUtils.isEmpty(url)) {
                            iterator.remove()
                            continue
                        }
                        if (url.equals(mUrl) && !next.isHide) {
                            val videoEntireController = VideoEntireController.getInstance()
                            videoEntireController.startWithOutNet(next.videoKey)
                        }
                        iterator.remove()
                    }
                }else {
                    if (videoEventListener != null) {
                        videoEventListener?.doStart()
                    }
                }
                sendState(5, 1)
            }

            override fun onCancel() {
                if (isFullScreen) {
                    videoEventListener?.doExitFullScreen()
                } else {
                    if (!isInPlaybackState) {
                        sendState(4, 1)
                    }
                }
            }
        })
        videoNetChangeDialog.show()
    }

    /**
     * Moves screen reader focus to the pause button 500 ms after a center tap, once the controls
     * exist. Without a screen reader, nothing happens.
     */
    private fun setRestartPauseFocused() {
        if (ScreenReaderUtils.getInstance().isEnable()) {
            if (mRestartPause != null) {
                mRestartPause?.postDelayed({
                    mRestartPause?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                }, DELAY_MILLIS_FOCUSED.toLong())
            }
        }
    }

    /**
     * Sends a TYPE_ANNOUNCEMENT event with the given text when both the screen reader check and
     * AccessibilityManager report enabled.
     */
    private fun populateForAnnounce(annouce: String?) {
        if (ScreenReaderUtils.getInstance().isEnable()) {
            val mAccessibilityManager = context.applicationContext.getSystemService(Context.ACCESSIBILITY_SERVICE)
                as AccessibilityManager
            if (mAccessibilityManager.isEnabled) {
                val event = AccessibilityEvent.obtain()
                event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                event.className = context.javaClass.name
                event.packageName = context.applicationContext.packageName
                event.text.add(annouce)
                mAccessibilityManager.sendAccessibilityEvent(event)
            }
        }
    }

    /**
     * Drops TYPE_VIEW_SELECTED events from the seek bar. All other events pass through unchanged.
     */
    private fun setSeekBarAccessibility() {
        if (ScreenReaderUtils.getInstance().isEnable()) {
            if (mSeek != null) {
                mSeek?.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                    override fun sendAccessibilityEvent(host: View, eventType: Int) {
                        if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                            return
                        }
                        super.sendAccessibilityEvent(host, eventType)
                    }
                })
            }
        }
    }

    /**
     * The same selected-event filter is applied to both play and pause buttons.
     */
    private fun setPlayResumeAccessibility() {
        if (ScreenReaderUtils.getInstance().isEnable()) {
            if (mRestartPause != null) {
                mRestartPause?.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                    override fun sendAccessibilityEvent(host: View, eventType: Int) {
                        if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                            return
                        }
                        super.sendAccessibilityEvent(host, eventType)
                    }
                })
            }
            if (mLandPlay != null) {
                mLandPlay?.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                    override fun sendAccessibilityEvent(host: View, eventType: Int) {
                        if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                            return
                        }
                        super.sendAccessibilityEvent(host, eventType)
                    }
                })
            }
        }
    }

    /**
     * Each time the time block gains accessibility focus, its description is rebuilt from the live
     * position and duration, so it is current when read out.
     */
    private fun setTimeLayoutAccessibility() {
        if (ScreenReaderUtils.getInstance().isEnable()) {
            if (mLandPositionParent != null) {
                mLandPositionParent?.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                    override fun sendAccessibilityEventUnchecked(host: View, event: AccessibilityEvent) {
                        if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                            if (mLandPositionParent != null) {
                                val isAlready = true
                                val isBefore = false
                                val currentTimeForAccessibility = strForTimeAccessibility(mediaPlayer?.currentPosition ?: 0L, isAlready)
                                val durationTimeForAccessibility = strForTimeAccessibility(mediaPlayer?.duration ?: 0L, isBefore)
                                val descriptionText = context?.resources?.getString(1897007825, currentTimeForAccessibility, durationTimeForAccessibility)
                                if (descriptionText != null) {
                                    mLandPositionParent?.contentDescription = descriptionText
                                }
                            }
                        }
                        super.sendAccessibilityEventUnchecked(host, event)
                    }
                })
            }
        }
    }

    /**
     * Reapplies the stored mute choice to the player and the icons. Many state handlers call it so
     * that the volume follows mediaId.
     */
    private fun setPlayVolumeStatus() {
        mutePlay(isPlayMuted())
    }

    /**
     * Does nothing without a player, so the poster keeps whatever visibility setBaseInfo gave it.
     */
    fun setPosterVisible() {
        if (mediaPlayer == null) {
            return
        }
        if (TextUtils.isEmpty(postUrl)) {
            setBgImageVisibility(View.GONE)
        } else {
            setBgImageVisibility(View.VISIBLE)
        }
    }

    private fun setBgImageVisibility(visible: Int) {
        if (null != mBgImage) {
            mBgImage?.visibility = visible
        }
    }

    /**
     * On Android 8.0, a translucent or floating activity is handed to
     * ActivityUtils.fixOrientationForActivity and the requested type is not applied.
     */
    fun setRequestedOrientation(activity: Activity, type: Int) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtils.isTranslucentOrFloatingActivity(activity)) {
            ActivityUtils.fixOrientationForActivity(activity)
            return
        }
        activity.requestedOrientation = type
    }

    /**
     * Calling this again restarts the fade-out timer, because the pending mCardFadeOut is removed
     * first. With a screen reader on, no timer is set and the bar stays up.
     */
    override fun show() {
        if (!mShowing) {
            mBottom?.visibility = View.VISIBLE
            mShowing = true
        }
        removeCallbacks(mCardFadeOut)
        if (!ScreenReaderUtils.getInstance().isEnable()) {
            postDelayed(mCardFadeOut, DEFAULT_TIME_HIDE.toLong())
        }
    }

    /**
     * Changes only the bottom bar and mShowing. The center start and the loading view are left to
     * the callers.
     */
    override fun hide() {
        if (mShowing) {
            mBottom?.visibility = View.GONE
            mShowing = false
        }
    }

    /**
     * After the base class hides the action bar, the navigation bar of an Activity is also made
     * black.
     */
    override fun hideActionBar(context: Context) {
        super.hideActionBar(context)
        if (context is Activity) {
            context.window.navigationBarColor = Color.BLACK
        }
    }

    /**
     * A negative vt5.p result shows the no-net toast and returns false. Otherwise the base class
     * decides.
     */
    override fun showNetWarning(): Boolean {
        if (!vt5.p(mContext)) {
            showNoNetToast()
            return false
        }
        return super.showNetWarning()
    }
}
