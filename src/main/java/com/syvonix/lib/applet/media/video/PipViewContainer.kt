/*
 * Floating container that moves by translation under touch and, when a drag ends, animates to the
 * nearer side edge. Drags read raw screen coordinates and begin only after movement past the
 * system touch slop. Drag events are consumed so a drag does not also register as a click, while
 * taps pass through to normal click handling. Snapping keeps the window below the status and
 * navigation bar space at the top, and at least dockEdge above the parent's bottom.
 */
package com.syvonix.lib.applet.media.video

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.modules.ext.dpToPx
import com.syvonix.lib.applet.modules.ext.getStatusBarHeightInPixel

@SuppressLint("ViewConstructor")
open class PipViewContainer(private val host: Host) : FrameLayout(host.activity) {

    /**
     * Gesture start point, used only to test the touch slop.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Previous event position; each drag step moves the view by the difference from it.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    private val touchSlop: Int

    /**
     * Margin in pixels kept between the docked window and the parent's edges.
     */
    val dockEdge: Int


    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        dockEdge = 16.dpToPx(context)
    }

    // Animates the view to the nearest horizontal edge and keeps it inside the parent vertically.
    private fun snapToEdge() {
        val parentView = parent as View
        val targetWidth = width * scaleX
        val targetHeight = height * scaleY

        // Picks the side from the scaled view's centre: with parent right 1080, width 300 and
        // translationX 500, the centre is 650, which is past 540, so with dockEdge 48 the window
        // goes to 1080 - 300 - 48 = 732.
        val rawX = if (translationX + targetWidth / 2 > parentView.right / 2.0) {
            parentView.right - targetWidth - dockEdge
        } else {
            dockEdge.toFloat()
        }
        val navigationHeight = (host as? AppHost)?.getMeasureManager()?.getNavigationBarHeightInPixel() ?: 0
        val statusHeight = context.getStatusBarHeightInPixel().run {
            // In fullscreen mode the status bar height is not counted.
            if (PlayerWindowManager.isInFullscreenMode()) 0 else this
        }
        val rawY = when {
            // A window that is too high snaps flush below the status and navigation space, without
            // the dockEdge margin; one that is too low is clamped to dockEdge above the bottom.
            translationY < dockEdge + statusHeight + navigationHeight -> (statusHeight + navigationHeight).toFloat()
            translationY > parentView.bottom - targetHeight - dockEdge -> parentView.bottom - targetHeight - dockEdge
            else -> this.translationY
        }

        AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(this@PipViewContainer, "translationX", translationX, rawX),
                    ObjectAnimator.ofFloat(this@PipViewContainer, "translationY", translationY, rawY)
            )
            duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        }.start()
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.onTouchEvent(ev)

        val rawX = ev.rawX
        val rawY = ev.rawY

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = rawX
                lastY = rawY
                downX = rawX
                downY = rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    val deltaX = rawX - downX
                    val deltaY = rawY - downY

                    // The move that crosses the slop only starts the drag; translation begins on
                    // the next move.
                    dragging = Math.abs(deltaX) >= touchSlop || Math.abs(deltaY) >= touchSlop
                } else {
                    val deltaX = rawX - lastX
                    val deltaY = rawY - lastY
                    Log.v(
                        "PipViewContainer",
                        "translationX=$translationX ; translationY=$translationY  ;  deltaX=$deltaX ;deltaY=$deltaY"
                    )
                    translationX += deltaX
                    translationY += deltaY
                }
                lastX = rawX
                lastY = rawY

                // Returning true while dragging keeps the gesture away from the click logic.
                return if (dragging) true else super.onTouchEvent(ev)
            }
            MotionEvent.ACTION_UP -> {
                // Returning before calling super skips the click that would otherwise fire on
                // release.
                if (dragging) {
                    snapToEdge()
                    dragging = false
                    return true
                }
                // A tap resets the state and falls through to super so the click listener runs.
                downX = 0f
                downY = 0f
                lastX = 0f
                lastY = 0f
                dragging = false
            }
        }
        return super.onTouchEvent(ev)
    }
}
