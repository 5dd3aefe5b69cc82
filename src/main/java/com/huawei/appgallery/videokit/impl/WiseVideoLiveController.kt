/*
 * Drives the on-screen controls of a live video player. It subclasses GestureVideoController and
 * reacts to the play-state and view-state codes passed to setPlayState and setViewState by showing
 * or hiding the loading, center-start, bottom-bar and portrait/landscape control views. initPlayer
 * must run first, because it inflates the controller stub and binds those views. Single taps
 * toggle the bottom bar through show and hide, and show schedules mFadeOut three seconds later; in
 * full screen each toggle also rewrites the window's system UI flags. saveUiOption and
 * restoreSystemUiOptions share originalUiOptions so that the activity's earlier flags can be put
 * back.
 */
package com.huawei.appgallery.videokit.impl

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.impl.controller.GestureVideoController
import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus
import com.huawei.appgallery.videokit.impl.util.VideoNetUtil
import com.huawei.appgallery.videokit.impl.util.VideoUiHelper
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog

class WiseVideoLiveController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GestureVideoController(context, attrs, defStyleAttr),
    View.OnClickListener {

    companion object {
        private const val TAG = "WiseVideoLiveController"
        /**
         * Delay in milliseconds before mFadeOut runs after show; every show call restarts it.
         */
        private const val DEFAULT_TIME_HIDE = 3000
        /**
         * Resource entry name that isNavigationBarExist compares against the decor view's children
         * to detect an on-screen navigation bar.
         */
        private const val NAVIGATION = "navigationBarBackground"
    }

    private var mPortScreen: RelativeLayout? = null
    private var mPortControl: RelativeLayout? = null
    private var mLandControl: RelativeLayout? = null
    private var mCenterStart: ImageView? = null
    private var mLoading: LinearLayout? = null
    private var mLandExitFullScreen: RelativeLayout? = null
    /**
     * Copied from VideoBaseInfo in setBaseInfo; while true, show and showInitView never make
     * mBottom visible.
     */
    private var isOnlyFullScreen: Boolean = false
    private var videoControllerView: View? = null
    private var viewStub: ViewStub? = null
    /**
     * Set only by saveUiOption, so restoreSystemUiOptions leaves the window flags untouched unless
     * a save happened first.
     */
    private var isUIOpChanged: Boolean = false
    private var originalUiOptions: Int = 0

    override fun getLayoutId() = R.layout.wisevideo_live_controller

    /**
     * Acts only while mShowing is true, so repeated calls do nothing; in full screen it also
     * applies the hidden-bars flags.
     */
    override fun hide() {
        if(mShowing) {
            mBottom?.visibility = View.GONE
            mShowing = false
            if(isFullScreen) {
                setNavigationBarVisibility(false)
            }
        }
    }

    override fun initPlayer() {
        // Once the stub has been inflated, later calls return at once, since a ViewStub can be
        // inflated only once.
        if(videoControllerView != null) {
            return
        }

        mCenterStart = mControllerView?.findViewById(R.id.center_start)
        mCenterStart?.setOnClickListener(this)
        if (viewStub == null) {
            viewStub = mControllerView?.findViewById(R.id.video_stub)
        }

        if (videoControllerView == null) {
            videoControllerView = viewStub?.inflate()
        }

        // The bottom bar, loading indicator, full-screen toggles and both control groups live in
        // the inflated stub layout, so they are looked up there rather than in mControllerView.
        mBottom = videoControllerView?.findViewById<View>(R.id.bottom) as RelativeLayout
        mLoading = videoControllerView?.findViewById<View>(R.id.loading) as LinearLayout
        mPortScreen = videoControllerView?.findViewById<View>(R.id.fullscrren_image) as RelativeLayout
        mLandExitFullScreen = videoControllerView?.findViewById<View>(R.id.land_exitfullscreen) as RelativeLayout
        mLandControl = videoControllerView?.findViewById<View>(R.id.land_control) as RelativeLayout
        mPortControl = videoControllerView?.findViewById<View>(R.id.port_control) as RelativeLayout
        mPortScreen?.setOnClickListener(this)
        mLandExitFullScreen?.setOnClickListener(this)
    }

    /**
     * In full screen inside an Activity, back leaves full screen and consumes the event instead of
     * passing it to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (mContext is Activity && isFullScreen) {
            stopFullScreen()
            return true
        }
        return super.onBackPressed()
    }

    override fun onClick(view: View) {
        when (view) {
            // The portrait full-screen button and the landscape exit button share one toggle,
            // which picks its direction itself.
            mPortScreen, mLandExitFullScreen -> {
                doStartStopFullScreen()
            }
            mCenterStart -> {
                centerClick()
            }
        }
    }

    /**
     * Returning false leaves double taps unhandled by this controller.
     */
    override fun onDoubleTap(event: MotionEvent): Boolean {
        return false
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        // Every confirmed single tap posts true on the SET_TOP_BAR_MARGIN_TOP channel before
        // toggling the controls.
        LiveDataEventBus.with("SET_TOP_BAR_MARGIN_TOP").postValue(true)
        if (mShowing) {
            hide()
        } else {
            show()
        }
        return true
    }

    override fun resetSettings() {
        mCenterStart?.visibility = View.GONE
    }

    override fun restoreSystemUiOptions() {
        if (mContext is Activity && isUIOpChanged) {
            val window = (mContext as Activity).window
            window.decorView.systemUiVisibility = originalUiOptions
        }
    }

    /**
     * Captures the decor view flags before setNavigationBarVisibility overwrites them, for
     * restoreSystemUiOptions to write back.
     */
    override fun saveUiOption() {
        if (mContext is Activity) {
            val window = (mContext as Activity).window
            originalUiOptions = window.decorView.systemUiVisibility
            isUIOpChanged = true
        }
    }

    override fun setBaseInfo(baseInfo: VideoBaseInfo) {
        super.setBaseInfo(baseInfo)
        isOnlyFullScreen = baseInfo.isOnlyFullScreen
    }

    override fun setFullIconVisibility(visibility: Int) {
        mPortControl?.visibility = visibility
    }

    /**
     * Each listed code runs one handler after the base class has seen it; for example, 6 shows
     * mLoading and 7 hides it. Codes not listed here, such as 5, change no views.
     */
    override fun setPlayState(playState: Int) {
        super.setPlayState(playState)
        when (playState) {
            0 -> {
                VideoKitLog.LOG.i(TAG, "STATE_IDLE")
                doIdleEvent()
            }
            1 -> {
                VideoKitLog.LOG.i(TAG, "STATE_PREPARING")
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
                VideoKitLog.LOG.i(TAG, "STATE_BUFFERING")
                doBufferingEvent()
            }
            7 -> {
                VideoKitLog.LOG.i(TAG, "STATE_BUFFERED")
                doBufferedEvent()
            }
        }
    }

    override fun setTopBarMargin(topMargin: Int) {
        // Edits topMargin on mPortControl's existing params object in place.
        val params: RelativeLayout.LayoutParams = mPortControl?.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = topMargin
    }

    override fun setViewState(viewState: Int) {
        super.setViewState(viewState)
        // The bottom bar's end margin is chosen from isFullScreen before the control groups are
        // swapped.
        setBottomMargin()
        // 10: normal view, 11: full screen
        when (viewState) {
            10 -> {
                doNormalEvent()
            }
            11 -> {
                doFullScreenEvent()
            }
        }
    }

    /**
     * Even when the controls are already showing, the pending mFadeOut is removed and posted
     * again, so each call restarts the 3000 ms countdown to hide.
     */
    override fun show() {
        if (!mShowing) {
            if(!isOnlyFullScreen) {
                mBottom?.visibility = View.VISIBLE
            }
            mShowing = true
            if(isFullScreen) {
                setNavigationBarVisibility(true)
            }
        }
        removeCallbacks(mFadeOut)
        postDelayed(mFadeOut, DEFAULT_TIME_HIDE.toLong())
    }

    override fun showInitView(visible: Int) {
        VideoKitLog.LOG.i(TAG, "showInitView")
        if(!isOnlyFullScreen) {
            // Inverse of the argument: a visible of GONE hides the center start button and makes
            // mBottom VISIBLE, and VISIBLE does the reverse.
            mBottom?.visibility = if (visible == View.VISIBLE) View.GONE else View.VISIBLE
        }
        mLoading?.visibility = View.GONE
        mCenterStart?.visibility = visible
    }

    override fun showNetDialog() {
        val videoNetChangeDialog: VideoNetChangeDialog
        val wifiStr = getWifiWLanStr()
        // The Wi-Fi/WLAN text variant is used only when getWifiWLanStr returns non-null; otherwise
        // the dialog uses its default text.
        videoNetChangeDialog = if (wifiStr != null) {
            VideoNetChangeDialog(mContext, wifiStr)
        } else {
            VideoNetChangeDialog(mContext)
        }
        videoNetChangeDialog.setOnclickListener(
            object : VideoNetChangeDialog.EduVideoNetChangeCallBack {
                override fun continuePlaying() {
                    VideoKitLog.LOG.i(TAG, "LiveController doStart")
                    showInitView(View.GONE)
                    videoEventListener?.doStart()
                    videoEventListener?.doSurfaceViewVisible(View.VISIBLE)
                }

                override fun onCancel() {
                    VideoKitLog.LOG.i(TAG, "LiveController doCancel")
                    // Cancelling leaves full screen only if playback has not started, and hides
                    // the surface in either case.
                    if (!isInPlaybackState && isFullScreen) {
                        videoEventListener?.doExitFullScreen()
                    }
                    videoEventListener?.doSurfaceViewVisible(View.GONE)
                }
            }
        )
        videoNetChangeDialog.show()
    }

    override fun showNetWarning(): Boolean {
        // With no active network, a toast replaces the warning and false is returned; otherwise
        // the base class decides.
        if (!VideoNetUtil.hasActiveNetwork(mContext)) {
            showNoNetToast()
            return false
        }
        return super.showNetWarning()
    }

    override fun startFullScreen() {
        super.startFullScreen()
        // setupNavigationBar posts to the view's queue, so the visible-bars flags are applied
        // after the base full-screen switch has finished.
        setupNavigationBar()
    }

    private fun centerClick() {
        VideoKitLog.LOG.i(TAG, "centerClick")
        // The center start button only forwards a start request; the view changes follow from
        // later setPlayState calls.
        videoEventListener?.doStart()
    }

    private fun doBufferedEvent() {
        mLoading?.visibility = View.GONE
        mCenterStart?.visibility = View.GONE
    }

    private fun doBufferingEvent() {
        mLoading?.visibility = View.VISIBLE
        mCenterStart?.visibility = View.GONE
    }

    private fun doFullScreenEvent() {
        mPortControl?.visibility = View.INVISIBLE
        mLandControl?.apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * hide clears mBottom only when mShowing is true, so the explicit GONE also covers the case
     * where it was already false.
     */
    private fun doIdleEvent() {
        hide()
        mBottom?.visibility = View.GONE
        mLoading?.visibility = View.GONE
    }

    private fun doNormalEvent() {
        mLandControl?.visibility = View.INVISIBLE
        mPortControl?.visibility = View.VISIBLE
    }

    private fun doPauseEvent() {
        mLoading?.visibility = View.GONE
    }

    private fun doPlayingEvent() {
        mLoading?.visibility = View.GONE
        mCenterStart?.visibility = View.GONE
        show()
    }

    private fun doPreParingEvent() {
        mLoading?.visibility = View.VISIBLE
    }

    private fun doPreparedEvent() {

    }

    /**
     * Walks the decor view's direct children and returns true when any child with an id has the
     * entry name navigationBarBackground; a non-Activity context always yields false.
     */
    private fun isNavigationBarExist(context: Context): Boolean {
        if (context is Activity) {
            val rootView = context.window.decorView as ViewGroup

            val count = rootView.childCount
            for (i in 0 until count) {
                val childView = rootView.getChildAt(i)
                childView.context.packageName
                // -1 is View.NO_ID, which has no resource entry name to look up.
                if (childView.id != -1) {
                    val resourceId: String =
                        context.resources.getResourceEntryName(rootView.getChildAt(i).id)
                    if (NAVIGATION == resourceId) {
                        return true
                    }
                }
            }
        }
        return false
    }
    private fun setBottomMargin() {
        // Adjusts the margin only when a navigation bar view exists: full screen reserves the
        // bar's height at the end edge, and the normal view resets the margin to 0.
        if(mBottom != null  && isNavigationBarExist(mContext)) {
            if (isFullScreen) {
                val params: ViewGroup.MarginLayoutParams =
                    mBottom?.layoutParams as ViewGroup.MarginLayoutParams
                params.marginEnd = VideoUiHelper.getNavigationBarHeight(resources)
            } else {
                val params: ViewGroup.MarginLayoutParams =
                    mBottom?.layoutParams as ViewGroup.MarginLayoutParams
                params.marginEnd = 0
            }
        }
    }

    private fun setNavigationBarVisibility(isVisible: Boolean) {
        if (mContext is Activity) {
            val window = (mContext as Activity).window
            // Immersive sticky layout flags; 7942 additionally hides the navigation and status bars
            window.decorView.systemUiVisibility = if(!isVisible) {
               7942
            } else {
                7936
            }
        }
    }

    /**
     * Posting defers the flag change until the current message on the view's queue has been
     * handled.
     */
    private fun setupNavigationBar() {
        post {
            setNavigationBarVisibility(true)
        }
    }
}
