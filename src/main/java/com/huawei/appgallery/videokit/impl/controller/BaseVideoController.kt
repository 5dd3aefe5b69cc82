/*
 * Base FrameLayout for video controllers: construction inflates the subclass layout, then the
 * class keeps two integer states, a view state (10 normal, 11 full screen) and a player state,
 * which the is* queries compare against. The toggle methods turn a tap into VideoEventListener
 * callbacks and broadcast the change through sendState. hideActionBar and showActionBar work as a
 * pair: hiding saves the action bar visibility, navigation bar color and window background, and
 * showing writes those saved values back, so a show should follow a matching hide. mFadeOut and
 * mShowProgress are Runnables meant to be posted on this view for auto-hide and progress refresh.
 */
package com.huawei.appgallery.videokit.impl.controller

import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.appgallery.videokit.impl.trigger.VideoStateTrigger
import com.huawei.appgallery.videokit.impl.util.VideoColorUtils
import com.huawei.appgallery.videokit.impl.util.VideoStatusBarColor
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog
import com.huawei.fastapp.vt5
import java.lang.ref.WeakReference
import java.util.Formatter
import java.util.Locale

/**
 * 类功能描述: 视频播放控制器基类，首先完成控制器的初始化、以及标题栏的显示隐藏，播放状态变更通知等功能，
 * 为其他各种类型的控制器提供最小可用的功能以及一些功能接口，其他功能由各种子类实现，
 * 该基类的使用方法如下:<br></br>
 * (1) 编写自定义控制器继承该基类<br></br>
 * (2) 创建布局，编写初始化代码<br></br>
 * (3) 编写控制器需要的其他功能, 其中上一级类调用本级类可以自行定义[方法], 本级类回调上一级类可以自行定义[接口]<br></br>
 * (4) 其他注意事项请参考各方法注释<br></br>
 */
abstract class BaseVideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set by initView from inflate with this view as root and attached, which returns the root, so
     * it refers to the controller itself.
     */
    var mControllerView: View? = null
    var mBottom: RelativeLayout? = null

    /**
     * 播放器实例
     */
    open var mediaPlayer: AbstractPlayer? = null

    /**
     * 当前控制器的状态, 10为普通状态, 11为全屏状态
     */
    private var mCurrentViewState = 10

    /**
     * 当前播放器的状态
     */
    var mCurrentPlayState = 0

    /**
     * 用户(手动)设置的控制器播放、全屏等事件监听器
     */
    open var videoEventListener: VideoEventListener? = null

    /**
     * 控制器是否显示
     */
    var mShowing = false

    var mIsLocked = false

    /**
     * 视频播放地址
     */
    var mUrl: String? = null

    /**
     * 视频id
     */
    var mediaId: String? = null

    /**
     * 拉起视频的key值
     */
    open var videoKey = ""

    /**
     * 网络提示语
     */
    open var wifiWLanStr: String? = null

    /**
     * Color read from the window's ColorDrawable background before full screen, written back into
     * that same drawable by reSetWindowDecorDrawable.
     */
    private var originalBgColor = 0

    /**
     * Decor view background saved before going full screen; null means reSetWindowDecorDrawable
     * has nothing to restore.
     */
    private var windowBgDrawable: Drawable? = null

    /**
     * 横屏状态表示ACTION_BAR是否显示,退出横屏显示ActionBar
     */
    var isActionBarShow = false

    /**
     * Holds -1 until hideActionBar saves the window's real color, so calling showActionBar without
     * an earlier hide applies -1 as the navigation bar color.
     */
    private var navigationBarColor = -1

    /**
     * 为控制器内的一些界面初始化功能提供接口
     */
    open fun inflateInitView() {}

    /**
     * 获取子类的视图资源文件
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化播放器相关组件和后续功能
     */
    abstract fun initPlayer()

    /**
     * Assigned in init from the constructor context before initView runs, so inflation and the
     * network checks see it.
     */
    var mContext: Context? = null

    /**
     * 显示控制器, 可被子类重写
     */
    open fun show() {}

    /**
     * 隐藏控制器, 可被子类重写
     */
    open fun hide() {}

    /**
     * 设置初始界面是否显示, 可被子类重写
     */
    open fun showInitView(visible: Int) {}

    /**
     * 保存系统ui选项
     */
    open fun saveUiOption() {}

    /**
     * 恢复系统ui选项
     */
    open fun restoreSystemUiOptions() {}

    /**
     * 进行全屏界面重置设置, 可被子类重写
     */
    open fun resetSettings() {}

    /**
     * 重置旋转和位移, 恢复铺满父布局, 可被子类重写
     */
    open fun reverseRotation() {
        // Clears rotation and both translations, then stretches to MATCH_PARENT; layoutParams must
        // already exist, so call this only on a view that has them.
        super.setRotation(0f)
        setTranslationX(0f)
        setTranslationY(0f)
        val params = this.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.requestLayout()
    }

    /**
     * 设置控制器是否旋转，由子类自行实现
     */
    open fun setControllerRotation(rotation: Float) {}

    /**
     * 设置全屏按钮是否可见
     * @param visibility 值为View.VISIBLE可见,值为View.GONE不可见
     */
    open fun setFullIconVisibility(visibility: Int) {}

    /**
     * 显示网络提示弹窗，由子类实现
     */
    open fun showNetDialog() {}

    /**
     * 监听物理键盘点击事件发生，由子类实现
     */
    open fun onKey(keyEvent: KeyEvent) {}

    /**
     * 监听返回键事件发生，由子类实现
     */
    open fun onBackPressed(): Boolean {
        return false
    }

    /**
     * 设置播放状态
     *
     * @param playState 播放状态
     */
    open fun setPlayState(playState: Int) {
        mCurrentPlayState = playState
    }

    /**
     * 设置顶部栏边距
     */
    open fun setTopBarMargin(topMargin: Int) {}

    /**
     * 设置控制器状态
     *
     * @param viewState 控制器状态
     */
    open fun setViewState(viewState: Int) {
        // Only 10 and 11 are recognised by isNormal and isFullScreen; any other value makes both
        // return false.
        mCurrentViewState = viewState
    }

    /**
     * 设置控制对应的视频的基本信息
     *
     * @param baseInfo 视频的基本信息
     */
    open fun setBaseInfo(baseInfo: VideoBaseInfo) {
        mediaId = baseInfo.mediaId
        mUrl = baseInfo.mediaUrl
    }

    /**
     * 获取返回icon
     */
    open fun getBackImage():ImageView? {
        return null;
    }

    /**
     * getDeclaredMethod only finds a method declared on the action bar's exact runtime class; any
     * failure is logged, and hide then runs with its default animation.
     */
    private fun disableShowHideAnimationEnabled(actionBar: ActionBar) {
        // 通过反射关闭ActionBar显示/隐藏的动画
        try {
            val setShowHideAnimationEnabled = actionBar.javaClass
                .getDeclaredMethod("setShowHideAnimationEnabled", Boolean::class.javaPrimitiveType)
            setShowHideAnimationEnabled.invoke(actionBar, false)
        } catch (exception: Exception) { // NOSONAR
            Log.w(TAG, "setShowHideAnimationEnabled error: IllegalStateException")
        }
    }

    /**
     * Saves the decor background, then posts SetBackground rather than painting now, so black is
     * applied only if the controller is full screen when the runnable runs.
     */
    fun setWindowDecorDrawable(window: Window?) {
        val decorView = window?.decorView
        windowBgDrawable = if (window != null && decorView != null) {
            decorView.background
        } else {
            null
        }
        // The color is copied because View.setBackgroundColor can recolor an existing
        // ColorDrawable in place, which would otherwise lose the original color.
        if (windowBgDrawable is ColorDrawable) {
            originalBgColor = (windowBgDrawable as ColorDrawable).color
        }
        post(SetBackground(window, this))
    }

    /**
     * 判断是否需要显示网络提示
     */
    open fun showNetWarning(): Boolean {
        // Returns false when the first vt5 check clears, when the dialog reports it need not be
        // shown, or when auto-play was already agreed; only if all three fail is a warning needed.
        return if (vt5.B(context) && !vt5.u(context)) {
            false
        } else if (vt5.w(mContext) && !VideoNetChangeDialog.isNeedShowDialog(mContext)) {
            false
        } else if (VideoNetChangeDialog.isAgreeAutoPlay()) {
            false
        } else {
            true
        }
    }

    /**
     * Holds the window strongly and the controller weakly; run does nothing unless the controller
     * is still reachable and in view state 11, and then paints the decor view black.
     */
    class SetBackground(w: Window?, view: BaseVideoController?) : Runnable {
        internal var window = w
        private val weakView: WeakReference<BaseVideoController>?
        override fun run() {
            val view = weakView?.get()
            var isFullScreen = false
            if (weakView != null && view != null) {
                isFullScreen = view.isFullScreen()
            }
            if (!isFullScreen) {
                return
            }
            val tag = "BaseVideoController"
            VideoKitLog.LOG.i(tag, "decorView setBackgroundColor BLACK")
            val decorView = window?.decorView
            decorView?.setBackgroundColor(Color.BLACK)
        }

        init {
            weakView = WeakReference(view)
        }
    }

    /**
     * No-op if nothing was saved; otherwise writes originalBgColor back into the ColorDrawable,
     * which may have been blackened, and reinstalls it as the decor background.
     */
    fun reSetWindowDecorDrawable(window: Window?) {
        if (windowBgDrawable != null) {
            if (windowBgDrawable is ColorDrawable) {
                (windowBgDrawable as ColorDrawable).color = originalBgColor
            }
            val decorView = window?.decorView
            decorView?.background = windowBgDrawable
        }
    }

    /**
     * Undoes hideActionBar on an Activity: re-shows the bar if it was hidden, clears the
     * fullscreen flag, restores the saved navigation bar color, and on isNewHwHint picks status
     * bar text mode 1 for a dark color or 0 otherwise.
     */
    open fun showActionBar(context: Context) {
        if (context is Activity) {
            val window = context.window
            onlyShowActionBar(context)
            //恢复导航栏颜色
            window.navigationBarColor = navigationBarColor
            val statusBarColor = VideoStatusBarColor
            if (statusBarColor.isNewHwHint) {
                if (VideoColorUtils.isDarkRGB(navigationBarColor)) {
                    statusBarColor.setTextColor(window, 1)
                } else {
                    statusBarColor.setTextColor(window, 0)
                }
            }
            reSetWindowDecorDrawable(window)
        }
    }

    /**
     * 隐藏ActionBar,状态栏
     */
    open fun hideActionBar(context: Context) {
        // Non-Activity contexts are ignored. The order matters: the bar is hidden and its
        // visibility recorded first, then the navigation color is saved before being made
        // transparent.
        if (context is Activity) {
            val context1 = context as Activity
            val window = context1.window
            // 隐藏电量 时间等显示状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val actionBar = context1.actionBar
            if (actionBar != null) {
                if (actionBar.isShowing) { // 关闭ActionBar显示/隐藏的动画效果
                    // Set only when this call hides a visible bar, so onlyShowActionBar re-shows
                    // only a bar that was hidden here.
                    isActionBarShow = true
                    disableShowHideAnimationEnabled(actionBar)
                    actionBar.hide()
                }
            }
            //设置透明虚拟按键 返回键，HOME键，RECENT键
            navigationBarColor = window.navigationBarColor
            // The navigation bar color is read just above, before it is replaced with transparent
            // below; reading it later would save transparent. This flag lets the window draw the
            // bar color it is given.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setLightNavigationBar(context1, false)
            val statusBarColor = VideoStatusBarColor
            statusBarColor.setTextColor(window, 1)
            window.navigationBarColor = Color.TRANSPARENT
            setWindowDecorDrawable(window)
        }
    }

    /**
     * Changes only the light-navigation-bar bit of systemUiVisibility and keeps the others;
     * passing false clears it.
     */
    private fun setLightNavigationBar(activity: Activity, light: Boolean) {
        var visibility = activity.window.decorView.systemUiVisibility
        // 判断是否需要设置
        visibility = if (light) {
            visibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            visibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        activity.window.decorView.systemUiVisibility = visibility
    }

    /**
     * 仅显示ActionBar
     */
    fun onlyShowActionBar(context: Context?) {
        // Resets isActionBarShow after showing, so a repeated call does not show the bar again;
        // the fullscreen flag is cleared either way.
        if (context is Activity) {
            val context1 = context
            val actionBar = context1.actionBar
            if (actionBar != null) {
                if (isActionBarShow) {
                    actionBar.show()
                    isActionBarShow = false
                }
            }
            context1.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * 设置全屏显示
     */
    open fun startFullScreen() {
        videoEventListener?.doEnterFullScreen()
    }

    /**
     * 退出全屏显示
     */
    open fun stopFullScreen() {
        videoEventListener?.doExitFullScreen()
    }

    /**
     * 切换全屏与非全屏
     */
    fun doStartStopFullScreen() {
        // Only entering full screen sends state (5, 20) before the listener is called; leaving
        // sends nothing here.
        if (isFullScreen()) {
            stopFullScreen()
        } else {
            sendState(5, 20)
            startFullScreen()
        }
    }

    /**
     * True only with a player and a state other than -1, 0, 1 or 5 (error, idle, preparing,
     * completed per the queries below); for example 3 (playing) or 4 (paused) gives true.
     */
    val isInPlaybackState: Boolean
        get() = mediaPlayer != null && mCurrentPlayState != -1 && mCurrentPlayState != 0 && mCurrentPlayState != 1 && mCurrentPlayState != 5

    /**
     * 判断是否全屏
     *
     * @return true:全屏, false:不是全屏
     */
    fun isFullScreen(): Boolean {
        return mCurrentViewState == 11
    }

    fun isNormal(): Boolean {
        return mCurrentViewState == 10
    }

    fun isError(): Boolean {
        return mCurrentPlayState == -1
    }

    fun isInIdleState(): Boolean {
        return mCurrentPlayState == 0
    }

    fun isPreparing(): Boolean {
        return mCurrentPlayState == 1
    }

    fun isPrepared(): Boolean {
        return mCurrentPlayState == 2
    }

    fun isBuffering(): Boolean {
        return mCurrentPlayState == 6
    }

    fun isBuffered(): Boolean {
        return mCurrentPlayState == 7
    }

    fun isPlaying(): Boolean {
        return mCurrentPlayState == 3
    }

    fun isPaused(): Boolean {
        return mCurrentPlayState == 4
    }

    val isCompleted: Boolean
        get() = mCurrentPlayState == 5

    /**
     * 更新进度
     */
    open fun setProgress(): Int? {
        // The base value 0 makes mShowProgress wait a full 1000 ms before the next update.
        return 0
    }

    /**
     * 操作暂停恢复
     */
    fun doPauseResume() {
        // Playing, buffering or buffered sends (5, 0) and pauses; paused or idle resumes. When
        // vt5.p is false, start is called with no state sent; otherwise the net dialog may be
        // shown instead. Error, preparing, prepared and completed states do nothing.
        if (isPlaying() || isBuffering() || isBuffered()) { // 播放状态，则暂停
            sendState(5, 0)
            videoEventListener
                ?.doPause()
        } else if (isPaused() || isInIdleState()) { // 暂停状态，则恢复播放
            if (!vt5.p(mContext)) {
                if (!isCompleted) {
                    videoEventListener
                        ?.doStart()
                }
            } else {
                if (showNetWarning()) {
                    showNetDialog()
                } else {
                    sendState(5, 1)
                    videoEventListener?.doStart()
                }
            }
        }
    }

    fun showNoNetToast() {
        Toast
            .makeText(
                context, R.string.video_net_error_txt,
                Toast.LENGTH_SHORT
            )
            .show()
    }

    /**
     * 初始化控制器的View
     */
    open fun initView() {
        // A zero layout id also skips creating the formatter, so stringForTime relies on a
        // subclass returning a real layout.
        if (getLayoutId() == 0) {
            return
        }
        mControllerView = LayoutInflater
            .from(mContext)
            .inflate(getLayoutId(), this)
        // The Formatter writes into mFormatBuilder, so clearing the builder resets its output.
        mFormatBuilder = StringBuilder()
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        this.isClickable = true
        this.isFocusable = true
        inflateInitView()
    }

    /**
     * 将毫秒时长格式化为时间字符串
     *
     * @param timeMs 时长(毫秒)
     */
    fun stringForTime(timeMs: Int?): String {
        // Example: 3725000 ms is 3725 s, giving seconds 5, minutes 62 % 60 = 2 and hours 1, so
        // "1:02:05"; 65000 ms has hours 0 and gives "01:05".
        var totalSeconds = timeMs?.div(1000)
        val seconds = totalSeconds?.rem(60)
        val minutes = (if (totalSeconds?.div(60) != null) totalSeconds.div(60) else 0) % 60
        val hours = totalSeconds?.div(3600)
        // Required because the Formatter appends; without this, each result would contain all
        // earlier ones.
        mFormatBuilder?.setLength(0)
        return if ((hours ?: 0) > 0) mFormatter?.format(
            "%d:%02d:%02d", hours, minutes, seconds
        ).toString() else mFormatter?.format(
            "%02d:%02d", minutes, seconds
        ).toString()
    }

    /**
     * 发送状态变更通知
     *
     * @param infoType  类型
     * @param state 状态
     */
    fun sendState(infoType: Int, state: Int) {
        // Two separate StateInfoMessage objects with the same videoKey, type and state go out: one
        // on the "state_changed" bus channel and one to the VideoStateTrigger singleton.
        LiveDataEventBus.with("state_changed")
            .setValue(StateInfoMessage(videoKey, infoType, state))
        VideoStateTrigger.getInstance()
            .notifyVideoStateChange(StateInfoMessage(videoKey, infoType, state))
    }

    /**
     * Holds the controller weakly, so a pending post does not keep it reachable; if it has been
     * collected, run does nothing.
     */
    class FadeRunnable(controller: BaseVideoController) : Runnable {
        private val weakController: WeakReference<BaseVideoController>?
        override fun run() {
            val controller = weakController?.get()
            if (weakController != null) {
                controller?.hide()
            }
        }

        init {
            weakController = WeakReference(controller)
        }
    }

    /**
     * 隐藏控制器的任务
     */
    var mFadeOut: Runnable = FadeRunnable(this)

    /**
     * Declared above the init block, so these null initializers run before initView fills the
     * fields; moved below init, they would reset them to null after inflation.
     */
    private var mFormatBuilder: StringBuilder? = null
    private var mFormatter: Formatter? = null

    /**
     * Of these callbacks, this class itself calls only doStart, doPause, doEnterFullScreen and
     * doExitFullScreen, and each call is skipped when no listener is set.
     */
    interface VideoEventListener {
        /**
         * 用户(手动)设置的开始事件
         */
        fun doStart()

        /**
         * 用户(手动)设置的暂停事件
         */
        fun doPause()

        //--------------全屏---------------

        /**
         * 用户(手动)设置的进入全屏播放事件
         */
        fun doEnterFullScreen()

        /**
         * 用户(手动)设置的进入非全屏播放事件
         */
        fun doExitFullScreen()

        //--------------更多速度---------------
        /**
         * 设置播放速度
         *
         * @param speed 速度
         */
        fun doSpeedChangeEvent(speed: Float)

        /**
         * 释放播放器
         */
        fun doRelease()

        fun doMutePlay(): Boolean
        fun doUnMutePlay(): Boolean

        /**
         * 显示内部 SurfaceView
         */
        fun doSurfaceViewVisible(visible: Int)
    }

    /**
     * 更新进度的任务
     */
    var mShowProgress: Runnable = object : Runnable {
        // Aligns updates to whole seconds: for pos 2350, 2350 % 1000 = 350 and the delay is 650
        // ms, landing near 3000; a null pos gives 1000 ms. Rescheduling stops once mediaPlayer is
        // null.
        override fun run() {
            val pos = setProgress()
            if (mediaPlayer != null) {
                postDelayed(this, (1000 - (if (pos == null) 0 else pos % 1000)).toLong())
            }
        }
    }

    /**
     * Runs after all property initializers above it. initView then calls getLayoutId and
     * inflateInitView, so subclass overrides run before the subclass's own properties are
     * initialized.
     */
    init {
        mContext = context
        initView()
    }

    companion object {
        /**
         * 日志标识
         */
        private const val TAG = "BaseVideoController"

        /**
         * 传感器初始化延迟
         */
        const val INIT_SENSOR_DELAY = 30
    }
}
