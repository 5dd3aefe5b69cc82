/*
 * Shows a full-screen video player plus three floating picture-in-picture windows (video, live
 * player, live pusher) over the host activity, and moves players between an anchor rectangle and a
 * small corner window. A float call records the anchor Rect, grows the matching PiP view from that
 * rectangle into a bottom-right window sized by computeSize, and attaches the player; a show call
 * animates the window back to the anchor and hides it. Rotation triggers a delayed re-dock through
 * restorePlayerDelayed, gated by autoFloatEnabled so repeated configuration changes queue only one
 * reposition. Hiding the full-screen player also blacks out its Surface through EglSurfaceClearer.
 */
package com.syvonix.lib.applet.media.video

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.live.pip.LivePlayerContext
import com.syvonix.lib.applet.media.video.live.pip.PipLivePlayerView
import com.syvonix.lib.applet.media.video.live.pip.PipLivePusherContext
import com.syvonix.lib.applet.media.video.live.pip.PipLivePusherView
import com.syvonix.lib.applet.media.video.MediaPlayerCore
import com.syvonix.lib.applet.modules.ext.DimensionUtils2

@SuppressLint("ViewConstructor")
class PlayerOverlayView(private val host: Host) : FrameLayout(host.activity) {

    /**
     * Each PiP view starts GONE; its visibility is the only state the isXShowing checks read, so
     * it also decides which branch restorePlayerDelayed takes.
     */
    private val videoPlayerView: PipVideoView
    private val livePlayerView: PipLivePlayerView
    private val pipLivePlayerView: PipLivePusherView
    /**
     * Full-screen layer, added first so FrameLayout draws it beneath the three PiP views.
     */
    val fullscreenPlayer: VideoPlayerView

    /**
     * Gap kept between a freshly floated window and the overlay's right and bottom edges.
     */
    private val edgeMargin = DimensionUtils2.dp2px(EDGE_MARGIN_DP, context)
    /**
     * Pixel widths of a floated window for landscape and portrait sources: dp times density,
     * truncated, e.g. 200 dp at density 3 gives 600.
     */
    private val landscapeSize = (LANDSCAPE_WIDTH_DP * context.resources.displayMetrics.density).toInt()
    private val portraitSize = (PORTRAIT_WIDTH_DP * context.resources.displayMetrics.density).toInt()

    /**
     * Rectangle the current PiP grew from, which animateCollapse returns to; one value serves all
     * three PiP views and each float call overwrites it.
     */
    private var anchorRect: Rect? = null

    // 防止快速转屏多次触发
    private var autoFloatEnabled = true

    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // An internal close clears the shared anchor, so a later collapse slides to 0,0 at
        // unchanged size until a new float records one.
        videoPlayerView = PipVideoView(host).apply {
            setOnInternalClose {
                anchorRect = null
                visibility = GONE
            }
        }
        livePlayerView = PipLivePlayerView(host).apply {
            setOnInternalClose {
                anchorRect = null
                visibility = GONE
            }
        }
        pipLivePlayerView = PipLivePusherView(host).apply {
            setOnInternalClose {
                anchorRect = null
                visibility = GONE
            }
        }
        fullscreenPlayer = VideoPlayerView(host, false).apply {
            visibility = GONE
            tag = "FullscreenPlayer"
        }

        // 全屏播放层铺满
        addView(fullscreenPlayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // 默认隐藏
        videoPlayerView.visibility = GONE
        // Added without layout params, so FrameLayout gives each PiP view MATCH_PARENT until
        // animateToAnchor sets explicit sizes.
        addView(videoPlayerView)
        livePlayerView.visibility = GONE
        addView(livePlayerView)
        pipLivePlayerView.visibility = GONE
        addView(pipLivePlayerView)
    }

    // 悬浮控制
    fun floatVideoPlayer(player: MediaPlayerCore, rect: Rect) {
        // A second float while the video PiP is visible, including during its collapse animation,
        // is ignored, since visibility turns GONE only when the collapse ends.
        if (isVideoPlayerShowing()) return
        val width = player.videoWidth
        val height = player.videoHeight
        // Scheduled before the view becomes VISIBLE; the animation itself starts on the first
        // global layout that gives the view a non-zero size.
        videoPlayerView.animateToAnchor(width, height, rect)
        visibility = VISIBLE
        videoPlayerView.visibility = VISIBLE
        videoPlayerView.attachPlayer(player)
        anchorRect = rect
    }

    fun floatLivePlayer(player: LivePlayerContext, rect: Rect) {
        if (isLivePlayerShowing()) return
        // Returns without floating anything when the context has no view.
        val view = player.getView() ?: return
        var width = view.width
        var height = view.height
        // For a horizontal stream the view's width and height are swapped before sizing, e.g. a
        // 360x640 view is treated as 640x360 and gets the landscape width.
        if (player.getParams()?.orientation == "horizontal") {
            livePlayerView.animateToAnchor(height, width, rect)
        } else {
            livePlayerView.animateToAnchor(width, height, rect)
        }
        visibility = VISIBLE
        livePlayerView.visibility = VISIBLE
        livePlayerView.attachPlayer(player)
        anchorRect = rect
    }

    fun floatPipLivePlayer(player: PipLivePusherContext, rect: Rect) {
        if (isPipLiveShowing()) return
        val view = player.getView() ?: return
        var width = view.width
        var height = view.height
        pipLivePlayerView.animateToAnchor(width, height, rect)
        visibility = VISIBLE
        pipLivePlayerView.visibility = VISIBLE
        pipLivePlayerView.attachPlayer(player)
        anchorRect = rect
    }

    /**
     * Detaches the player right away while the collapse animation is still running; anchorRect is
     * left as is.
     */
    fun showVideoPlayer() {
        videoPlayerView.animateCollapse()
        videoPlayerView.detachPlayer()
    }

    fun showPipLivePlayer() {
        pipLivePlayerView.animateCollapse()
        pipLivePlayerView.show()
    }

    fun showLivePlayer() {
        livePlayerView.animateCollapse()
        livePlayerView.show()
    }

    fun isFullscreenPlayerShowing(): Boolean {
        return fullscreenPlayer.visibility == VISIBLE
    }

    fun isVideoPlayerShowing(): Boolean {
        return videoPlayerView.visibility == VISIBLE
    }

    fun isPipLiveShowing(): Boolean {
        return pipLivePlayerView.visibility == VISIBLE
    }

    fun isLivePlayerShowing(): Boolean {
        return livePlayerView.visibility == VISIBLE
    }

    /**
     * The full-screen layer is not counted, so a rotation with only it visible schedules no
     * re-dock.
     */
    fun isAnyPlayerShowing(): Boolean {
        return isVideoPlayerShowing() || isLivePlayerShowing() || isPipLiveShowing()
    }

    fun stopVideoPlayer() {
        videoPlayerView.close()
    }

    fun stopPipLivePlayer() {
        pipLivePlayerView.close()
    }

    fun stopLivePlayer() {
        livePlayerView.close()
    }

    /**
     * Only toggles visibility and returns the same instance each time; the caller sets up
     * playback.
     */
    fun showFullscreenPlayer(): VideoPlayerView {
        fullscreenPlayer.visibility = VISIBLE
        return fullscreenPlayer
    }

    /**
     * The surface listener is registered on the next main-loop turn, after visibility is already
     * GONE, and hands the Surface it reports to EglSurfaceClearer.
     */
    fun hideFullscreenPlayer(): VideoPlayerView {
        fullscreenPlayer.visibility = GONE
        fullscreenPlayer.getDisplayController().hide()
        post {
            fullscreenPlayer.addSurfaceListener { surface ->
                EglSurfaceClearer.clearSurface(surface)
            }
        }
        return fullscreenPlayer
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Only the first change while a PiP is visible schedules a reposition; autoFloatEnabled
        // stays false until that delayed runnable runs, so further rotations inside the 500 or 800
        // ms wait are dropped.
        if (isAnyPlayerShowing() && autoFloatEnabled) {
            autoFloatEnabled = false // 防止多次转屏触发
            restorePlayerDelayed()
        }
    }

    /**
     * Checks video, then live player, then pusher, and repositions only the first one visible; if
     * none is, nothing is posted and autoFloatEnabled is not reset.
     */
    fun restorePlayerDelayed() {
        if (isVideoPlayerShowing()) {
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    videoPlayerView.positionPlayer()
                    autoFloatEnabled = true
                }

            }, 500L)
        } else if (isLivePlayerShowing()) {
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    livePlayerView.positionPlayer()
                    autoFloatEnabled = true
                }
            }, 500L)
        } else if (isPipLiveShowing()) {
            // The pusher is stopped before the wait and released after repositioning, with a
            // longer 800 ms delay than the other two branches.
            pipLivePlayerView.pipLivePusherContext?.stop()
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    pipLivePlayerView.positionPlayer()
                    pipLivePlayerView.pipLivePusherContext?.release()
                    autoFloatEnabled = true
                }
            }, 800L)
        }
    }

    /**
     * Width is chosen by the source's orientation and height keeps its aspect ratio, e.g.
     * 1920x1080 at density 3 gives 600 wide and 600*1080/1920 = 337 tall, while 720x1280 gives 360
     * by 640; a square source counts as landscape.
     */
    private fun computeSize(srcWidth: Int, srcHeight: Int): Pair<Int, Int> {
        val width = if (srcWidth >= srcHeight) {
            landscapeSize
        } else {
            portraitSize
        }
        val height = (width * srcHeight.toFloat() / srcWidth).toInt()
        return Pair(width, height)
    }

    /**
     * Re-docks after rotation without animation: right edge inset by dockEdge in both
     * orientations, then top at the navigation bar height in landscape (0 if the host is not an
     * AppHost or has no measure manager) or bottom inset by dockEdge in portrait.
     */
    private fun PipViewContainer.positionPlayer() {
        val resources = this@PlayerOverlayView.context.resources
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            translationX = (this@PlayerOverlayView.width - width - dockEdge).toFloat()
            val navH = (this@PlayerOverlayView.host as? AppHost)?.measureManager?.navigationBarHeightInPixel ?: 0
            translationY = navH.toFloat()
        } else {
            translationX = (this@PlayerOverlayView.width - width - dockEdge).toFloat()
            translationY = (this@PlayerOverlayView.height - height - dockEdge).toFloat()
        }
    }

    // 动画结束或取消时移除该动画的所有更新监听
    private fun ValueAnimator.removeUpdateListenersOnFinish() {
        // The listener also removes itself through SelfRemovingAnimatorListener, so each size
        // animator ends with no update or lifecycle listeners once it ends or is cancelled.
        addListener(object : SelfRemovingAnimatorListener() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                this@removeUpdateListenersOnFinish.removeAllUpdateListeners()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@removeUpdateListenersOnFinish.removeAllUpdateListeners()
            }
        })
    }

    /**
     * Grows this view from the anchor rectangle into a bottom-right window sized by computeSize
     * for the given video dimensions.
     */
    private fun View.animateToAnchor(videoWidth: Int, videoHeight: Int, anchor: Rect) {
        // 因为 View 刚加入 ViewTree（或刚从 GONE 变 VISIBLE），
        // 第一次 layout pass 结束后 width/height 还是 0。
        // 我们只能等下一次 layout 完成后，再拿到真实 size 开始动画。
        this@PlayerOverlayView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (width == 0 || height == 0) return // 还没真正 layout 好，继续等

                // 只要真正进来一次就立刻反注册，防止后续回调重复动画
                this@PlayerOverlayView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // 把 pivot 设成左上角，方便后续用 translation 走“屏幕坐标”
                pivotX = 0f
                pivotY = 0f

                /* 2. 计算目标位置 */
                val (targetWidth, targetHeight) = computeSize(videoWidth, videoHeight)
                val endX = (this@PlayerOverlayView.width - targetWidth - edgeMargin).toFloat()
                val endY = (this@PlayerOverlayView.height - targetHeight - edgeMargin).toFloat()

                /* 3. 先“放到源头”（宿主坐标） */
                translationX = anchor.left.toFloat()
                translationY = anchor.top.toFloat()

                /* 4. 动画 */
                val set = AnimatorSet().apply {
                    // Translation animators read their start from the values just set, so they run
                    // from the anchor's top-left; size animators start from the anchor size
                    // applied below.
                    playTogether(
                        ObjectAnimator.ofFloat(this@animateToAnchor, "translationX", translationX, endX),
                        ObjectAnimator.ofFloat(this@animateToAnchor, "translationY", translationY, endY),
                        ValueAnimator.ofInt(layoutParams.width, targetWidth).apply {
                            // Reassigning layoutParams requests a new layout; changing its fields
                            // alone would not resize the view.
                            addUpdateListener { layoutParams.width = it.animatedValue as Int; layoutParams = layoutParams }
                            removeUpdateListenersOnFinish()
                        },
                        ValueAnimator.ofInt(layoutParams.height, targetHeight).apply {
                            addUpdateListener { layoutParams.height = it.animatedValue as Int; layoutParams = layoutParams }
                            removeUpdateListenersOnFinish()
                        }
                    )
                    // Duration is the platform's short animation time.
                    duration = this@PlayerOverlayView.context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                }

                set.start()
            }
        })

        // 同时立即把 size 设成“源头尺寸”，保证第一次 layout 拿到正确宽高
        layoutParams.apply {
            width = anchor.width()
            height = anchor.height()
        }
        requestLayout()
    }

    /**
     * Reverses a float: moves and resizes this view back to anchorRect, then sets it GONE when the
     * animation ends; with no anchor it slides to 0,0 at its current size.
     */
    private fun View.animateCollapse() {
        // lp is the object the view already holds, so each update mutates it and reassigns it to
        // request layout.
        val lp = layoutParams
        val set = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(this@animateCollapse, "translationX", translationX, anchorRect?.left?.toFloat() ?: 0f),
                ObjectAnimator.ofFloat(this@animateCollapse, "translationY", translationY, anchorRect?.top?.toFloat() ?: 0f),
                ValueAnimator.ofInt(lp.width, anchorRect?.width() ?: lp.width).apply {
                    addUpdateListener {
                        lp.width = it.animatedValue as Int
                        layoutParams = lp
                    }
                    removeUpdateListenersOnFinish()
                },
                ValueAnimator.ofInt(lp.height, anchorRect?.height() ?: lp.height).apply {
                    addUpdateListener {
                        lp.height = it.animatedValue as Int
                        layoutParams = lp
                    }
                    removeUpdateListenersOnFinish()
                }
            )
            duration = this@PlayerOverlayView.context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        }
        // GONE is set only at the end, and that is the change the isXShowing checks and float
        // guards observe.
        set.addListener(object : SelfRemovingAnimatorListener() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@animateCollapse.visibility = GONE
            }
        })
        set.start()
    }

    companion object {
        /**
         * Sizes in dp: 16 dp margin, 200 dp landscape width, 120 dp portrait width.
         */
        private const val EDGE_MARGIN_DP = 16
        private const val LANDSCAPE_WIDTH_DP = 200
        private const val PORTRAIT_WIDTH_DP = 120
    }
}
