/*
 * Drives the on-screen controls of a detail-page video player, layered over a gesture-aware base
 * controller. It inflates a stub layout that holds portrait, landscape and picture-in-picture
 * control groups, and shows one group whenever the base reports a view state. Player state changes
 * arrive through setPlayState and switch the loading indicator, the pause buttons and the
 * repeating progress callback; setProgress, driven by that callback, copies the player position
 * into the seek bar for the current mode and reports percent progress to a shared observer. Taps,
 * seek-bar drags and swipe gestures come back through onClick, the seek listener methods and the
 * gesture callbacks, which call the player or the event listener.
 */
package com.huawei.appgallery.videokit.impl

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Rational
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.api.VideoEntireObserver
import com.huawei.appgallery.videokit.impl.controller.GestureVideoController
import com.huawei.appgallery.videokit.impl.util.VideoLocalRuleAdapter
import com.huawei.appgallery.videokit.impl.util.VideoNetUtil
import com.huawei.appgallery.videokit.impl.util.VideoUiHelper
import com.huawei.appgallery.videokit.impl.view.CenterView
import com.huawei.appgallery.videokit.impl.view.ChangeVideoSettingDialog
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar
import com.huawei.uikit.hwseekbar.widget.HwSeekBar

import java.util.ArrayList

/**
 * Implements the gesture, click and seek-bar listener interfaces itself, so one object receives
 * all user input for the controls; the init block at the end turns gestures on.
 */
class WiseVideoDetailController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GestureVideoController(context, attrs, defStyleAttr), GestureVideoController.GestureListener,
    View.OnClickListener, HwSeekBar.OnSeekBarChangeListener {

    /**
     * Set from the base info; when true, the exit-full-screen button finishes the hosting Activity
     * instead of returning to the normal layout.
     */
    private var mIsOnlyFullScreen = false
    private var mCenterView: CenterView? = null

    /**
     * Cached after the first inflate, because a ViewStub can only be inflated once; later
     * initPlayer calls rebind the fields to the same view tree.
     */
    private var videoControllerView: View? = null
    private var viewStub: ViewStub? = null

    /**
     * Three control groups; doNormalEvent, doFullScreenEvent and doPipEvent each make one of them
     * visible and hide the other two.
     */
    private var mPipControl: RelativeLayout? = null
    private var mLandControl: RelativeLayout? = null
    private var mPortControl: RelativeLayout? = null

    private var mLastTextLayout: RelativeLayout? = null

    private var mLandTimeSpeed: TextView? = null
    private var mLandResolution: TextView? = null
    private var mTitle: TextView? = null
    private var mPortPosition: TextView? = null
    private var mPortDuration: TextView? = null
    private var mLandPosition: TextView? = null
    private var mLandDuration: TextView? = null
    private var mPortSeek: HwSeekBar? = null
    private var mLandSeek: HwSeekBar? = null
    private var mPipProgressBar: HwProgressBar? = null
    private var mPortFullScreen: ImageView? = null
    private var mLandExitFullScreen: RelativeLayout? = null
    private var mPortPause: ImageView? = null
    private var mLandPause: ImageView? = null
    private var mPipScreen: ImageView? = null
    private var mScreenLock: ImageView? = null
    private var mLoading: LinearLayout? = null
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; setProgress skips its update
     * while it is set, so the player position does not pull the thumb away from the user's finger.
     */
    private var mIsDragging = false
    /**
     * Both setting dialogs are created in initPlayer and anchored to the bottom bar; they stay
     * null until then.
     */
    private var changeVideoSpeedDialog: ChangeVideoSettingDialog? = null
    private var changeVideoClarityDialog: ChangeVideoSettingDialog? = null
    private var mLandTitle: RelativeLayout? = null
    private var mLandBottomLayout: RelativeLayout? = null
    /**
     * Kept because setBaseInfo can arrive before initPlayer has found mTitle; initPlayer applies
     * it again once the view exists.
     */
    private var titleText: String? = null
    /**
     * Filled by saveUiOption; isUIOpChanged makes restoreSystemUiOptions write flags back only
     * after a save has happened.
     */
    private var originalUiOptions: Int = 0
    private var isUIOpChanged = false

    /**
     * Runs only on API 26 and later. If the view is wider than 2.39 times its height, it uses 16:9
     * instead of the view's own ratio, because the platform rejects picture-in-picture ratios
     * wider than 2.39:1. For example, 1200x400 gives 956 < 1200, so 16:9 is used; 1080x608 gives
     * 1453 > 1080, so 1080:608 is kept.
     */
    private fun enterPicInPic() {
        setBackgroundColor(Color.TRANSPARENT)
        //画中画只支持android 8.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = PictureInPictureParams.Builder()
            val rational = if (height * 2.39 < width) Rational(16, 9) else Rational(width, height)
            val actions = ArrayList<RemoteAction>()
            val remoteAction = RemoteAction(
                Icon.createWithResource(mContext, R.drawable.ic_empty), "", "",
                PendingIntent.getActivity(
                    mContext,
                    0, Intent(Intent.ACTION_VIEW, Uri.parse("")), 0
                )
            )
            // The list set on the builder gives the picture-in-picture window one custom action.
            actions.add(remoteAction)
            builder.setActions(actions)
            builder.setAspectRatio(rational)
            // Only an Activity can enter picture-in-picture, so with any other context this method
            // changes the background and does nothing more.
            if (mContext is Activity) {
                (mContext as Activity).enterPictureInPictureMode(
                    builder
                        .build()
                )
            }
        }
    }

    /**
     * An unselected pause button shows the play state; removing mShowProgress stops the progress
     * loop, so the seek bar stops advancing while paused.
     */
    private fun doPauseEvent() {
        mLoading?.visibility = View.GONE
        mPortPause?.isSelected = false
        mLandPause?.isSelected = false
        removeCallbacks(mShowProgress)
    }

    /**
     * Posting mShowProgress starts the progress loop that calls setProgress, and show() reveals
     * the controls and schedules their auto-hide.
     */
    private fun doPlayingEvent() {
        mLoading?.visibility = View.GONE
        mPortPause?.isSelected = true
        mLandPause?.isSelected = true
        mBottom?.visibility = View.VISIBLE
        post(mShowProgress)
        show()
    }

    /**
     * Reflects the player's real isPlaying value onto the pause button of the current orientation
     * only; the other orientation's button is left unchanged.
     */
    private fun doBufferingEvent() {
        mLoading?.visibility = View.VISIBLE
        mediaPlayer?.apply {
            if (isFullScreen) {
                mLandPause?.isSelected = mediaPlayer?.isPlaying ?: false
            } else {
                mPortPause?.isSelected = mediaPlayer?.isPlaying ?: false
            }
        }
    }

    /**
     * Marks both pause buttons as playing once buffering ends, without asking the player.
     */
    private fun doBufferedEvent() {
        mLoading?.visibility = View.GONE
        mLandPause?.isSelected = true
        mPortPause?.isSelected = true
    }

    private fun doPreParingEvent() {
        mLoading?.visibility = View.VISIBLE
    }

    private fun doPreparedEvent() {}
    /**
     * Hides the controls, the loading indicator and the bottom bar, and stops the progress loop,
     * so nothing updates until playback starts again.
     */
    private fun doIdleEvent() {
        hide()
        mBottom?.visibility = View.GONE
        mLoading?.visibility = View.GONE
        removeCallbacks(mShowProgress)
    }

    override val layoutId: Int
        get() = R.layout.wisevideo_detail_controller

    /**
     * Looks up every control from the inflated stub, creates the two dialogs, then wires the
     * listeners. The listeners must come after the lookups because initClickListen and setListener
     * act only on non-null fields.
     */
    @Override
    override fun initPlayer() {
        if (viewStub == null) {
            viewStub = findViewById(R.id.video_stub)
        }
        if (videoControllerView == null) {
            videoControllerView = viewStub?.inflate()
        }
        // Each cast throws if the layout lacks that id or holds a view of another type.
        videoControllerView!!.apply {
            mBottom = findViewById<View>(R.id.bottom) as RelativeLayout
            mLandTitle = findViewById<View>(R.id.land_title) as RelativeLayout
            mLandBottomLayout = findViewById<View>(R.id.land_bottom_layout) as RelativeLayout
            mPortPause = findViewById<View>(R.id.port_pause) as ImageView
            mScreenLock = findViewById<View>(R.id.screen_lock) as ImageView
            mPipScreen = findViewById<View>(R.id.port_pip_control) as ImageView
            mLandControl = findViewById<View>(R.id.land_control) as RelativeLayout
            mPortControl = findViewById<View>(R.id.port_control) as RelativeLayout
            mPipControl = findViewById<View>(R.id.pip_view_control) as RelativeLayout
            mLastTextLayout = findViewById<View>(R.id.land_lasttext) as RelativeLayout
            mLandTimeSpeed = findViewById<View>(R.id.land_timespeed) as TextView
            mLandResolution = findViewById<View>(R.id.land_resolution) as TextView
            mPortPosition = findViewById<View>(R.id.port_position) as TextView
            mPortDuration = findViewById<View>(R.id.port_duration) as TextView
            mLandPosition = findViewById<View>(R.id.land_position) as TextView
            mLandDuration = findViewById<View>(R.id.land_duration) as TextView
            mTitle = findViewById(R.id.land_titletext)
            setTitle(titleText)
            mPortSeek = findViewById<View>(R.id.port_seek) as HwSeekBar
            mLandSeek = findViewById<View>(R.id.land_seek) as HwSeekBar
            mPipProgressBar = findViewById<View>(R.id.pip_progress) as HwProgressBar
            mPortFullScreen = findViewById<View>(R.id.port_full_screen) as ImageView
            mLandExitFullScreen = findViewById<View>(R.id.land_exitfullscreen) as RelativeLayout
            mLandPause = findViewById<View>(R.id.land_pause) as ImageView
            mLoading = findViewById<View>(R.id.loading) as LinearLayout
            // Both dialogs share mBottom as their anchor and start at clarity grade 0 and speed
            // grade 1.
            changeVideoClarityDialog = ChangeVideoSettingDialog(mContext, mBottom)
            changeVideoSpeedDialog = ChangeVideoSettingDialog(mContext, mBottom)
            changeVideoClarityDialog?.clarityGrade = 0
            changeVideoSpeedDialog?.speedGrade = 1
        }
        initClickListen()
        setPipControlVisible()
        setListener()
    }

    /**
     * Registers this object as the gesture listener and adds a CenterView overlay that gives
     * feedback for seek, brightness and volume swipes.
     */
    @Override
    override fun initView() {
        super.initView()
        setGestureListener(this)
        mCenterView = CenterView(mContext)
        addView(mCenterView)
    }

    /**
     * Hides the picture-in-picture button below API 26, matching the version check in
     * enterPicInPic.
     */
    private fun setPipControlVisible() {
        val isShow = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) View.VISIBLE else View.GONE
        mPipScreen?.visibility = isShow
    }

    /**
     * Can run before or after initPlayer. setTitle and setListener are repeated here so a late
     * call still reaches views and dialogs that already exist.
     */
    @Override
    override fun setBaseInfo(baseInfo: VideoBaseInfo) {
        super.setBaseInfo(baseInfo)
        titleText = baseInfo.name
        mIsOnlyFullScreen = baseInfo.isOnlyFullScreen
        setTitle(titleText)
        setListener()
    }

    /**
     * 处理全屏切换事件
     */
    @Override
    override fun setViewState(viewState: Int) {
        super.setViewState(viewState)
        setBottomMargin()
        when (viewState) {
            10 -> doNormalEvent()
            11 -> doFullScreenEvent()
            13 -> doPipEvent()
        }
    }

    /**
     * 处理播放器状态事件
     */
    @Override
    override fun setPlayState(playState: Int) {
        // Codes not listed here, including 5, only reach the base class; code 2 (prepared) logs
        // but changes no view.
        super.setPlayState(playState)
        when (playState) {
            0 -> {
                VideoKitLog.LOG.i(
                    TAG,
                    "STATE_IDLE"
                )
                doIdleEvent()
            }
            1 -> {
                VideoKitLog.LOG.i(
                    TAG,
                    "STATE_PREPARING"
                )
                doPreParingEvent()
            }
            2 -> {
                VideoKitLog.LOG.i(TAG, "STATE_PREPARED")
                doPreparedEvent()
            }
            3 -> {
                VideoKitLog.LOG.i(TAG, "STATE_PLAYING")
                doPlayingEvent()
            }
            4 -> {
                VideoKitLog.LOG.i(TAG, "STATE_PAUSED")
                doPauseEvent()
            }
            6 -> {
                VideoKitLog.LOG.i(
                    TAG,
                    "STATE_BUFFERING"
                )
                doBufferingEvent()
            }
            7 -> {
                VideoKitLog.LOG.i(
                    TAG,
                    "STATE_BUFFERED"
                )
                doBufferedEvent()
            }
        }
    }

    /**
     * 处理普通模式事件
     */
    private fun doNormalEvent() {
        mIsPipScreen = false
        mPipControl?.visibility = View.INVISIBLE
        mLandControl?.visibility = View.INVISIBLE
        mPortControl?.visibility = View.VISIBLE
        setDialogDismiss()
    }

    /**
     * 处理全屏模式事件
     */
    private fun doFullScreenEvent() {
        mIsPipScreen = false
        mPipControl?.visibility = View.INVISIBLE
        mPortControl?.visibility = View.INVISIBLE
        mLandControl?.visibility = View.VISIBLE
    }

    /**
     * 处理全屏模式退出事件
     */
    private fun doExitFullScreenEvent() {
        if (mIsOnlyFullScreen) {
            if (mContext is Activity) {
                (mContext as Activity).also {
                    videoEventListener?.doRelease()
                    it.finish()
                }
            }
        } else {
            stopFullScreen()
        }
    }

    /**
     * 处理画中画模式事件
     */
    private fun doPipEvent() {
        mIsPipScreen = true
        removeCallbacks(mFadeOut)
        mPipControl?.visibility = View.VISIBLE
        mLandControl?.visibility = View.INVISIBLE
        mPortControl?.visibility = View.INVISIBLE
    }

    /**
     * Scales position/duration to the seek bar's max. For example, position 30000, duration 120000
     * and max 1000 give 0.25, so progress becomes 250. The picture-in-picture bar gets the same
     * fraction only while in that mode. A missing or zero duration disables the bar instead of
     * dividing. The time texts are updated even when seekBar is null.
     */
    fun setSeekBarText(
        seekBar: SeekBar?,
        positionText: TextView?,
        durationText: TextView?,
        position: Int?,
        duration: Int?
    ) {
        seekBar?.also {
            if ((duration ?: 0) > 0) {
                it.isEnabled = true
                val pos: Double = (position ?: 0) * 1.0 / (duration ?: 0)
                it.progress = (pos * it.max).toInt()
                if (mPipProgressBar != null && mIsPipScreen) {
                    mPipProgressBar?.progress =
                        (pos * (mPipProgressBar?.max ?: 0)).toInt()
                }
            } else {
                it.isEnabled = false
            }
            // Secondary progress is the buffered percent times 10, so 40% gives 400; at 95% or
            // more it snaps to max.
            val percent: Int = mediaPlayer?.bufferedPercentage ?: 0
            it.secondaryProgress = if (percent >= 95) it.max else percent * 10
        }
        durationText?.text = stringForTime(duration)
        positionText?.text = stringForTime(position)
    }

    /**
     * seekBar显示时间
     */
    @Override
    override fun setProgress(): Int? {
        if (mediaPlayer == null) {
            return 0
        }
        if (!mIsDragging && isInPlaybackState) {
            if (mCurrentPlayState < 3) {
                return 0
            }
            val position = mediaPlayer?.currentPosition?.toInt()
            val duration = mediaPlayer?.duration?.toInt()
            val mSeekBar: SeekBar?
            val mPositionText: TextView?
            val mDurationText: TextView?
            if (isNormal) {
                mSeekBar = mPortSeek
                mPositionText = mPortPosition
                mDurationText = mPortDuration
            } else {
                mSeekBar = mLandSeek
                mPositionText = mLandPosition
                mDurationText = mLandDuration
            }
            setSeekBarText(mSeekBar, mPositionText, mDurationText, position ?: 0, duration ?: 0)
            // While playing, publishes percent progress for this videoKey. For example, 45000 of
            // 90000 gives 50. A zero duration reports 0 instead of dividing.
            if (mediaPlayer?.isPlaying == true) {
                val totalDuration = mediaPlayer?.duration?.toInt() ?: 0
                val currentPercent = totalDuration.takeIf {
                    it != 0
                }?.let {
                    (((mediaPlayer?.currentPosition ?: 0L) * 100) / it).toInt()
                } ?: 0
                VideoEntireObserver.getInstance().setProgress(
                    videoKey, currentPercent)
            }
            return position ?: 0
        }
        return 0
    }

    @Override
    override fun resetSettings() {
        super.resetSettings()
        setSeekBarText(mPortSeek, mPortPosition, mPortDuration, 0, 0)
        setSeekBarText(mLandSeek, mLandPosition, mLandDuration, 0, 0)
        mPortSeek?.progress = 0
        mLandSeek?.progress = 0
        mPortSeek?.secondaryProgress = 0
        mLandSeek?.secondaryProgress = 0
        if (mBottom != null) {
            mBottom?.visibility = View.GONE
        }
    }

    @Override
    override fun hide() {
        if (mShowing) {
            mBottom?.visibility = View.GONE
            mShowing = false

            if (isFullScreen) {
                setNavigationBarVisibility(false)
            }
        }
    }

    @Override
    override fun show() {
        if (!mShowing) {
            if (mBottom != null) {
                mBottom?.visibility = View.VISIBLE
            }
            mShowing = true
            if (isFullScreen) {
                setNavigationBarVisibility(true)
            }
        }
        removeCallbacks(mFadeOut)
        postDelayed(mFadeOut, DEFAULT_TIME_HIDE.toLong())
    }

    private fun isScreenLock(): Boolean {
        return mIsLocked
    }

    /**
     * 锁屏状态控制栏显示隐藏
     */
    private fun screenClickLock() {
        if (mIsLocked) {
            mLandTitle?.visibility = View.VISIBLE
            mLandBottomLayout?.visibility = View.VISIBLE
            mScreenLock?.setImageResource(R.drawable.videokit_ic_play_unlock)
            mIsLocked = false
            setNavigationBarVisibility(true)
            sendState(5, 7)
        } else {
            mLandTitle?.visibility = View.INVISIBLE
            mLandBottomLayout?.visibility = View.INVISIBLE
            mScreenLock?.setImageResource(R.drawable.videokit_ic_play_lock)
            mIsLocked = true
            setNavigationBarVisibility(false)
            sendState(5, 6)
        }
    }

    /**
     * Computes the preview percent from slidePosition*100/duration. For example, 30000 of 120000
     * gives 3000000/120000 = 25.
     */
    @Override
    override fun onPositionChange(slidePosition: Int, currentPosition: Int, duration: Int) {
        if (null != mCenterView) {
            mCenterView?.let {
                it.setSeekType(0)
                it.setProgress(slidePosition.toLong().times(100).toInt().div(duration))
                it.setTextView(stringForTime(slidePosition))
            }
        }
    }

    @Override
    override fun onBrightnessChange(percent: Int) {
        if (null != mCenterView) {
            mCenterView?.let {
                it.setSeekType(1)
                it.setProgress(percent)
                it.setIcon(R.drawable.videokit_ic_brightness)
                it.setTextView(mContext?.getString(R.string.video_brightness))
            }
        }
    }

    @Override
    override fun onVolumeChange(percent: Int) {
        if (null != mCenterView) {
            mCenterView?.let {
                it.setSeekType(1)
                it.setProgress(percent)
                if (percent == 0) {
                    it.setIcon(R.drawable.videokit_ic_volume_down)
                    it.setTextView(mContext?.getString(R.string.video_volume_mute))
                } else {
                    it.setIcon(R.drawable.videokit_ic_volume)
                    it.setTextView(mContext?.getString(R.string.video_volume))
                }
            }
        }
    }

    @Override
    override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
        if (mShowing) {
            hide()
        } else {
            show()
        }
        return true
    }

    @Override
    override fun onStartSlide() {
        val view: View? = mCenterView
        view?.visibility = View.VISIBLE
    }

    @Override
    override fun onStopSlide() {
        val view: View? = mCenterView
        view?.let {
            if (view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
            }
        }
    }

    @Override
    override fun onBackPressed(): Boolean {
        if (mIsLocked) {
            show()
            return true
        }
        if (mContext is Activity && isFullScreen) {
            stopFullScreen()
            return true
        }
        return super.onBackPressed()
    }

    private fun setListener() {
        changeVideoClarityDialog?.setOnClarityCheckedListener(clarityListener)
        changeVideoSpeedDialog?.setOnSpeedCheckedListener(speedChangeListener)
    }

    /**
     * Both branches keep an immersive-sticky full-screen layout. The show branch omits the
     * HIDE_NAVIGATION and FULLSCREEN flags, so the bars can appear over the video. A locked screen
     * always takes the hiding branch.
     */
    private fun setNavigationBarVisibility(isShow: Boolean) {
        if (mContext is Activity) {
            (mContext as Activity).also {
                when {
                    isShow && !isScreenLock() -> it.window.decorView
                        .systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                    else -> it.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                }
            }
        }
    }

    /**
     * Cancels the fade-out so the controls stay visible while the dialog is open. The dialog's
     * not-changed and dismiss callbacks hide the controls and make the navigation bar transparent
     * again.
     */
    private fun showSpeedDialog() {
        changeVideoSpeedDialog?.show()
        removeCallbacks(mFadeOut)
        setNavigationBarBlack(true)
    }

    /**
     * Same sequence as showSpeedDialog, but for the clarity dialog.
     */
    private fun showClarityDialog() {
        changeVideoClarityDialog?.show()
        removeCallbacks(mFadeOut)
        setNavigationBarBlack(true)
    }

    private fun showPipDialog() {
        enterPicInPic()
    }

    /**
     * On a change, sends one of two state codes depending on whether the new grade is lower than
     * the previous one; the other two callbacks close out the dialog session.
     */
    private val clarityListener = object : ChangeVideoSettingDialog.OnClarityChangedListener {
        override fun onClarityChanged(preGrade: Int, newGrade: Int) {
            var value = 5
            if (preGrade > newGrade) {
                value = 4
            }
            sendState(5, value)
        }

        override fun onClarityNotChanged() {
            hide()
            setNavigationBarBlack(false)
        }

        override fun onDisMissChanged() {
            hide()
            setNavigationBarBlack(false)
        }
    }

    /**
     * newGrade indexes two parallel lists, one for the label and one for the playback rate. The
     * label goes into the speed button and a toast, and the rate goes to the event listener. Both
     * pause buttons are then resynced with the player, since a rate change can affect playback.
     */
    private val speedChangeListener = object : ChangeVideoSettingDialog.OnSpeedChangedListener {
        override fun onSpeedChanged(preGrade: Int, newGrade: Int) {
            var value = 3
            if (preGrade > newGrade) {
                value = 2
            }
            sendState(5, value)
            val speedString = ChangeVideoSettingDialog.STRING_SPEED_LIST[newGrade]
            mLandTimeSpeed?.text = speedString
            val speedValue = ChangeVideoSettingDialog.FLOAT_SPEED_LIST[newGrade]
            videoEventListener?.doSpeedChangeEvent(speedValue)
            mLandPause?.isSelected = mediaPlayer?.isPlaying ?: false
            mPortPause?.isSelected = mediaPlayer?.isPlaying ?: false
            Toast.makeText(mContext, mContext?.getString(R.string.video_speed_change, speedString), Toast.LENGTH_SHORT)
                .show()
        }

        override fun onSpeedNotChanged() {
            hide()
            setNavigationBarBlack(false)
        }

        override fun onDisMissChanged() {
            hide()
            setNavigationBarBlack(false)
        }
    }

    /**
     * An empty or null title is ignored, so the previous text stays.
     */
    private fun setTitle(title: String?) {
        if (TextUtils.isEmpty(title)) {
            return
        }
        mTitle?.text = title
    }

    /**
     * Detects a navigation bar by scanning the decor view's direct children for one whose id
     * resource entry name equals NAVIGATION. Children with id -1 (no id) are skipped, because
     * getResourceEntryName throws for an id it cannot resolve.
     */
    private fun isNavigationBarExist(context: Context?): Boolean {
        if (context is Activity) {
            context.also {
                val viewGroup: ViewGroup = it.window.decorView as ViewGroup
                for (i in 0 until viewGroup.childCount) {
                    viewGroup.getChildAt(i).context.packageName
                    if (viewGroup.getChildAt(i).id != -1) {
                        val resources: Resources = it.resources
                        if (NAVIGATION == resources.getResourceEntryName(
                            viewGroup.getChildAt(i).id)) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * With a navigation bar present, full screen pushes the landscape trailing-text layout away
     * from the bar by the bar's height, and other modes reset that margin to 0. Without a bar, the
     * margin is left unchanged.
     */
    private fun setBottomMargin() {
        if (!isNavigationBarExist(mContext)) {
            return
        }
        if (isFullScreen) {
            (mLastTextLayout?.layoutParams as ViewGroup.MarginLayoutParams).setMarginEnd(
                VideoUiHelper.getNavigationBarHeight(resources))
        } else {
            (mLastTextLayout?.layoutParams as ViewGroup.MarginLayoutParams).setMarginEnd(0)
        }
    }

    // 设置导航栏背景
    private fun setNavigationBarBlack(isShow: Boolean) {
        if (mContext is Activity) {
            (mContext as Activity).also {
                it.window.navigationBarColor = if (isShow) Color.BLACK else Color.TRANSPARENT
            }
        }
    }

    /**
     * Pads the time labels by the seek bar's start padding so they line up with the track ends; in
     * right-to-left layouts the two labels swap sides.
     */
    private fun setPaddingEvent(seekBar: SeekBar?, positionText: TextView?, durationText: TextView?) {
        seekBar?.also {
            val paddingLeft = it.paddingStart
            if (VideoLocalRuleAdapter.isRTL(it.context)) {
                durationText?.setPadding(paddingLeft, 0, 0, 0)
                positionText?.setPadding(0, 0, paddingLeft, 0)
            } else {
                positionText?.setPadding(paddingLeft, 0, 0, 0)
                durationText?.setPadding(0, 0, paddingLeft, 0)
            }
        }
    }

    private fun setDialogDismiss() {
        changeVideoSpeedDialog?.dismiss()
        changeVideoClarityDialog?.dismiss()
    }

    // 设置全屏后导航栏样式
    private fun setupNavigationBar() {
        post {
            setNavigationBarVisibility(true)
        }
    }

    private fun initClickListen() {
        mPortPause?.setOnClickListener(this)
        mLandPause?.setOnClickListener(this)
        mScreenLock?.setOnClickListener(this)
        mPortFullScreen?.setOnClickListener(this)
        mLandExitFullScreen?.setOnClickListener(this)
        mPortSeek?.setOnSeekBarChangeListener(this)
        mLandSeek?.setOnSeekBarChangeListener(this)
        mLandTimeSpeed?.setOnClickListener(this)
        mLandResolution?.setOnClickListener(this)
        mPipScreen?.setOnClickListener(this)
        // Content descriptions for the icon-only buttons, used by accessibility services.
        mLandExitFullScreen?.contentDescription = context.resources.getString(R.string.video_fullscreen)
        mPortFullScreen?.contentDescription = context.resources.getString(R.string.video_fullscreen)
        mPortPause?.contentDescription = context.resources.getString(R.string.video_play_or_pause)
        mLandPause?.contentDescription = context.resources.getString(R.string.video_play_or_pause)
        setPaddingEvent(mPortSeek, mPortPosition, mPortDuration)
        setPaddingEvent(mLandSeek, mLandPosition, mLandDuration)
    }

    @Override
    override fun onClick(view: View) {
        when (view) {
            mLandPause, mPortPause -> doPauseResume()
            mPortFullScreen -> startFullScreen()
            mLandResolution -> showClarityDialog()
            mLandTimeSpeed -> showSpeedDialog()
            mScreenLock -> screenClickLock()
            mPipScreen -> showPipDialog()
            mLandExitFullScreen -> doExitFullScreenEvent()
        }
    }

    @Override
    override fun onStartTrackingTouch(seekBar: HwSeekBar) {
        sendState(5, 12)
        mIsDragging = true
        removeCallbacks(mShowProgress)
        removeCallbacks(mFadeOut)
    }

    @Override
    override fun onProgressChanged(seekBar: HwSeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }
        if (!isInPlaybackState) {
            return
        }
        if (mediaPlayer == null) {
            return
        }
        var newPosition: Long = 0
        if (isNormal) {
            val duration = mediaPlayer?.duration
            val max = mPortSeek?.max ?: 0
            if (max > 0) {
                newPosition = (progress.times(duration ?: 0L)).div(max)
            }
            mPortPosition?.text = stringForTime(newPosition.toInt())
        } else {
            val duration = mediaPlayer?.duration
            val max = mLandSeek?.max ?: 0
            if (max > 0) {
                newPosition = (progress.times(duration ?: 0L)).div(max)
            }
            mLandPosition?.text = stringForTime(newPosition.toInt())
        }
    }

    @Override
    override fun onStopTrackingTouch(seekBar: HwSeekBar) {
        if (!isInPlaybackState) {
            mIsDragging = false
            return
        }
        if (mediaPlayer == null) {
            return
        }
        var newPosition: Long = 0
        if (isNormal) {
            val duration = mediaPlayer?.duration
            val max = mPortSeek?.max ?: 0
            if (max > 0) {
                newPosition = ((duration ?: 0L) * seekBar.progress).div(max)
            }
        } else {
            val duration = mediaPlayer?.duration
            val max = mLandSeek?.max ?: 0
            if (max > 0) {
                newPosition = ((duration ?: 0L) * seekBar.progress).div(max)
            }
        }
        mediaPlayer?.seekTo(newPosition)
        mIsDragging = false
        post(mShowProgress)
        show()
        if (isPaused) {
            videoEventListener?.doStart()
        }
    }

    @Override
    override fun showNetDialog() {
        val videoNetChangeDialog = if (wifiWLanStr != null) {
            VideoNetChangeDialog(mContext, wifiWLanStr)
        } else {
            VideoNetChangeDialog(mContext)
        }
        videoNetChangeDialog.setOnclickListener(object : VideoNetChangeDialog.EduVideoNetChangeCallBack {
            override fun continuePlaying() {
                if (!isInPlaybackState) {
                    sendState(4, 0)
                }
                videoEventListener?.doStart()
            }

            override fun onCancel() {
                if (isFullScreen) {
                    videoEventListener?.doExitFullScreen()
                }
                if (isInIdleState) {
                    sendState(4, 1)
                }
            }
        })
        videoNetChangeDialog.show()
    }

    @Override
    override fun startFullScreen() {
        super.startFullScreen()
        setupNavigationBar()
    }

    /**
     * Without an active network it shows a toast and returns false; otherwise the base class
     * decides whether to warn.
     */
    override fun showNetWarning(): Boolean {
        if (!VideoNetUtil.hasActiveNetwork(mContext)) {
            showNoNetToast()
            return false
        }
        return super.showNetWarning()
    }

    /**
     * Records the decor view's current system UI flags so restoreSystemUiOptions can put them back
     * after full screen.
     */
    override fun saveUiOption() {
        if (mContext is Activity) {
            (mContext as Activity).also {
                originalUiOptions = it.window.decorView.systemUiVisibility
                isUIOpChanged = true
            }
        }
    }

    /**
     * Does nothing until saveUiOption has run at least once with an Activity context.
     */
    override fun restoreSystemUiOptions() {
        if (mContext is Activity && isUIOpChanged) {
            (mContext as Activity).also {
                it.window.decorView.systemUiVisibility = originalUiOptions
            }
        }
    }

    companion object {
        /**
         * Milliseconds before show() hides the controls again.
         */
        private const val DEFAULT_TIME_HIDE = 3000
        private const val TAG = "WiseVideoDetailController"
        /**
         * Resource entry name that isNavigationBarExist looks for among the decor view's children.
         */
        private const val NAVIGATION = "navigationBarBackground"
    }

    /**
     * Turns gestures on so the brightness, volume and seek swipes reach this controller's
     * callbacks.
     */
    init {
        mIsGestureEnabled = true
    }
}
