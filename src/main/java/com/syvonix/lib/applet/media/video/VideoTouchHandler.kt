/*
 * Turns raw touches over a video view into seek, brightness, volume, tap and long-press callbacks
 * on a VideoGestureCallback. Each ACTION_DOWN goes to every enabled gesture and to the tap
 * detector. On a later move, the first enabled gesture whose hit test passes becomes active and
 * receives all further moves until UP or CANCEL ends it. Coordinates are raw screen positions, so
 * gestures compare them against the view's bounds, which are recomputed from its on-screen
 * location. Seek follows horizontal drags, brightness follows vertical drags on the left half, and
 * volume follows vertical drags on the right half.
 */
package com.syvonix.lib.applet.media.video

import android.content.Context
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.syvonix.lib.applet.media.video.gesture.VideoGestureCallback
import com.syvonix.lib.applet.page.view.webview.PageWebView2
import com.syvonix.lib.applet.utils.MainThreadUtils

class VideoTouchHandler(
    private val view: View,
    val controller: VideoGestureCallback,
    val consumeTouch: Boolean
) : PageWebView2.TouchInterceptor {

    /**
     * Master switch: while false, onTouchEvent returns false at once and updates no gesture or tap
     * state.
     */
    var enabled = false
    /**
     * Affects only taps: onTap reaches the controller only while this is true, and long presses
     * and swipes ignore it.
     */
    var locked = false
    /**
     * The gesture picked on the first qualifying move of the current touch. It stays null until
     * then and is reset on UP or CANCEL, so at most one gesture runs per touch.
     */
    private var activeGesture: GestureListener? = null
    private val screenLocation = IntArray(2)
    private val viewRect = Rect()
    /**
     * The minimum drag in pixels before a swipe counts, also used as the margin trimmed from the
     * view edges.
     */
    private val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
    /**
     * A horizontal drag seeks in relative steps. Each step turns the drag since the last step into
     * a fraction of the view width minus both edge margins, then asks the controller for a new
     * position based on the last one.
     */
    private val seekGesture = object :ViewBoundsGesture(view) {

        private var startX = 0f
        private var startPosition = 0
        private var targetPosition = 0
        private var inZone = false

        override fun isHit(x: Float, y: Float, rect: Rect): Boolean {
            val dx = Math.abs(x - pressX)
            val dy = Math.abs(y - pressY)
            // A hit needs a press that began inside the margins and a drag from the press point
            // that is mostly horizontal and longer than the slop.
            return inZone && dx > touchSlop && dx > dy
        }

        override fun updateActive(x: Float, y: Float, rect: Rect) {
            inZone = x > rect.left + touchSlop && x < rect.right - touchSlop
        }

        override fun onEnd(x: Float, y: Float) {
            super.onEnd(x, y)
            // Reports the position returned by the most recent seek step.
            controller.onSeekEnd(targetPosition)
        }

        override fun onStart(x: Float, y: Float) {
            super.onStart(x, y)
            startX = x
            // Captured at start so the first step is measured from the playback position at the
            // moment the drag began.
            startPosition = controller.currentPosition()
        }

        override fun onScroll(x: Float, y: Float, dx: Float, dy: Float) {
            // Example: width 1080 and slop 24 give a divisor of 1032. A 20 px drag is about 0.019,
            // enough for a step, while 10 px (about 0.0097) waits until more distance builds up.
            val percent = (x - startX) / (view.width - touchSlop * 2)
            if (Math.abs(percent) >= 0.01) {
                targetPosition = controller.seekProgress(startPosition, percent)
                // Resetting the base position and x after each step makes later steps relative, so
                // small steps add up instead of being measured from the gesture start.
                startPosition = targetPosition
                startX = x
            }
        }
    }

    /**
     * A vertical drag on the left half of the view changes brightness by the fraction of usable
     * height moved.
     */
    private val brightnessGesture = object : ViewBoundsGesture(view) {

        private var lastY = 0f
        private var inZone = false
        private var step = 0f
        private var range = 0

        override fun isHit(x: Float, y: Float, rect: Rect): Boolean {
            val dx = Math.abs(x - pressX)
            val dy = Math.abs(y - pressY)
            return inZone && dy > dx
        }

        override fun updateActive(x: Float, y: Float, rect: Rect) {
            // Covers only the left half, excluding the left slop margin and the bottom slop strip;
            // x and rect are both in screen coordinates.
            inZone =
                x >= rect.left + touchSlop && x < rect.left + view.width / 2 && y > rect.top && y < rect.bottom - touchSlop
        }

        override fun onEnd(x: Float, y: Float) {
            super.onEnd(x, y)
            controller.onBrightnessEnd()
        }

        override fun onStart(x: Float, y: Float) {
            super.onStart(x, y)
            // The usable height is split into 256 steps. Height 600 and slop 24 give a range of
            // 552 and a step of about 2.16 px.
            range = view.height - touchSlop * 2
            step = range / 256f
            lastY = y
            controller.onBrightnessStart()
        }

        override fun onScroll(x: Float, y: Float, dx: Float, dy: Float) {
            val changeY = y - lastY
            if (Math.abs(changeY) >= step) {
                // The sign is flipped because screen y grows downward, so dragging up gives a
                // positive change, and an upward drag over the full range sums to 1.0.
                controller.onBrightnessChange(-changeY / range)
                lastY = y
            }
        }
    }

    /**
     * A vertical drag on the right half changes volume, with the step size chosen so one step of
     * drag matches one volume index of the music stream.
     */
    private val volumeGesture = object : ViewBoundsGesture(view) {

        private var lastY = 0f
        private var inZone = false
        private var step = 0f
        private var range = 0

        override fun isHit(x: Float, y: Float, rect: Rect): Boolean {
            val dx = Math.abs(x - pressX)
            val dy = Math.abs(y - pressY)
            return inZone && dy > dx
        }

        override fun updateActive(x: Float, y: Float, rect: Rect) {
            // Covers the right half, excluding the right slop margin; unlike brightness, there is
            // no vertical limit.
            inZone = x >= rect.right - rect.width() / 2 && x < rect.right - touchSlop
        }

        override fun onEnd(x: Float, y: Float) {
            super.onEnd(x, y)
            controller.onVolumeEnd()
        }

        override fun onStart(x: Float, y: Float) {
            super.onStart(x, y)
            range = view.height - touchSlop * 2
            val audioManager =
                view.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // getStreamMinVolume exists only from API 28, so older releases use a minimum of 0.
            val minVolume = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                0
            } else {
                audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC)
            }
            // Example: a range of 552 with volume indices 0 to 15 gives a step of 36.8 px, so
            // about one change is reported per volume index.
            step = 1f * range / (maxVolume - minVolume)
            lastY = y
            controller.onVolumeStart()
        }

        override fun onScroll(x: Float, y: Float, dx: Float, dy: Float) {
            val changeY = y - lastY
            if (Math.abs(changeY) >= step) {
                // Uses the same sign rule as brightness, so an upward drag gives a positive
                // change.
                controller.onVolumeChange(-changeY / range)
                lastY = y
            }
        }
    }

    /**
     * Runs alongside the swipe gestures. UP reaches it only when no swipe became active, and
     * CANCEL drops any pending long press.
     */
    private val tapGesture = object : TapDetector(view.context) {
        override fun onTap() {
            if (locked) {
                controller.onTap()
            }
        }

        override fun onLongPress() {
            controller.onLongPress()
        }
    }

    /**
     * The enabled swipe gestures in the order they were enabled; on a move, the first one whose
     * hit test passes is chosen.
     */
    private val gestures = ArrayList<GestureListener>()

    /**
     * Adds or removes the seek gesture. The contains checks make repeated calls do nothing, so the
     * list never holds duplicates.
     */
    fun setSeekGestureEnabled(enabled: Boolean) {
        if (enabled) {
            if (gestures.contains(seekGesture)) return
            gestures.add(seekGesture)
        } else {
            if (!gestures.contains(seekGesture)) return
            gestures.remove(seekGesture)
        }
    }

    /**
     * The same toggle as for seek, applied to the brightness gesture.
     */
    fun setBrightnessGestureEnabled(enabled: Boolean) {
        if (enabled) {
            if (gestures.contains(brightnessGesture)) return
            gestures.add(brightnessGesture)
        } else {
            if (!gestures.contains(brightnessGesture)) return
            gestures.remove(brightnessGesture)
        }
    }

    /**
     * The same toggle, applied to the volume gesture.
     */
    fun setVolumeGestureEnabled(enabled: Boolean) {
        if (enabled) {
            if (gestures.contains(volumeGesture)) return
            gestures.add(volumeGesture)
        } else {
            if (!gestures.contains(volumeGesture)) return
            gestures.remove(volumeGesture)
        }
    }

    /**
     * Returns true only for a move handled by an active gesture, so DOWN, UP and CANCEL are never
     * consumed here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabled) return false
        val x = event.rawX
        val y = event.rawY
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                gestures.forEach { it.onPress(x, y) }
                tapGesture.setDownPosition(x, y)
                // Without consumeTouch, a release is run at the down point. A quick down and up
                // then schedules the long-press task on DOWN and calls onTap on UP. With
                // consumeTouch, the first UP only schedules the task.
                if (!consumeTouch) {
                    tapGesture.onRelease(x, y)
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                activeGesture?.apply {
                    onMove(x, y)
                } ?: let {
                    // With no gesture yet, the first enabled one that hits becomes active and
                    // starts at the current point. If none hits, the move is not consumed and the
                    // search repeats on the next move.
                    activeGesture = gestures.find { it.hitTest(x, y) }?.apply {
                        onStart(x, y)
                    }
                    activeGesture ?: return false
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                activeGesture?.apply {
                    onEnd(x, y)
                    activeGesture = null
                } ?: let {
                    // The tap release runs only when no swipe was active, so a finished drag never
                    // counts as a tap.
                    tapGesture.onRelease(x, y)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                activeGesture?.onEnd(x, y)
                activeGesture = null
                tapGesture.onCancel(x, y)
            }
        }
        return false
    }

    /**
     * True when the raw touch point lies inside the view's on-screen rectangle, which is
     * recomputed on every call because the view may have moved.
     */
    override fun canHandle(event: MotionEvent): Boolean {
        view.getLocationOnScreen(screenLocation)
        viewRect.set(
            screenLocation[0],
            screenLocation[1],
            screenLocation[0] + view.width,
            screenLocation[1] + view.height
        )
        return viewRect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    /**
     * Timing uses the handler from MainThreadUtils, and all the detector's state sits in the
     * pending flag of one delayed task plus the last down position.
     */
    abstract class TapDetector(context: Context) {
        /**
         * The delay is the platform's short animation duration, read from system resources.
         */
        private val longPressDelay =
            context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private val longPressTask = object : Runnable {
            private var pending = false
            val isPending get() = pending
            fun schedule() {
                MainThreadUtils.getHandler().postDelayed(this, longPressDelay)
                pending = true
            }

            fun cancel() {
                MainThreadUtils.getHandler().removeCallbacks(this)
                pending = false
            }

            override fun run() {
                // The pending flag gates onLongPress, and it is cleared whether or not the
                // callback ran.
                if (pending) {
                    onLongPress()
                }
                pending = false
            }
        }

        fun setDownPosition(x: Float, y: Float) {
            downX = x
            downY = y
        }

        // A second release before the delay elapses calls onTap; otherwise onLongPress runs after the delay.
        fun onRelease(x: Float, y: Float) {
            // A release farther than the slop from the last recorded down position on either axis
            // is ignored and leaves any pending task as it was.
            if (Math.abs(x - downX) <= touchSlop && Math.abs(y - downY) <= touchSlop) {
                if (longPressTask.isPending) {
                    longPressTask.cancel()
                    onTap()
                } else {
                    longPressTask.schedule()
                }
            }
        }

        /**
         * Drops any pending long-press task, so a cancelled touch triggers neither callback.
         */
        fun onCancel(x: Float, y: Float) {
            if (longPressTask.isPending) {
                longPressTask.cancel()
            }
        }

        abstract fun onTap()
        abstract fun onLongPress()

    }

    /**
     * Gives subclasses the view's on-screen bounds, refreshed on every press and every hit test,
     * so raw screen coordinates can be compared directly.
     */
    abstract class ViewBoundsGesture(val view: View) : SwipeGestureBase() {

        private val location = IntArray(2)
        private val bounds = Rect()

        private fun updateBounds() {
            view.getLocationOnScreen(location)
            bounds.set(
                location[0],
                location[1],
                location[0] + view.width,
                location[1] + view.height
            )
        }

        final override fun hitTest(x: Float, y: Float):Boolean {
            updateBounds()
            return isHit(x, y, bounds)
        }

        abstract fun isHit(x: Float, y: Float, viewBounds: Rect): Boolean
        abstract fun updateActive(x: Float, y: Float, viewBounds: Rect)

        final override fun onPress(x: Float, y: Float) {
            // Records the press point first, so updateActive and later isHit calls can read pressX
            // and pressY.
            super.onPress(x, y)
            updateBounds()
            updateActive(x, y, bounds)
        }
    }

    /**
     * Tracks the press point and the previous move point, so subclasses receive per-move deltas
     * through onScroll.
     */
    abstract class SwipeGestureBase : GestureListener {

        private var downX = 0f
        private var downY = 0f
        private var prevX = 0f
        private var prevY = 0f

        var pressX = 0f
            private set
        var pressY = 0f
            private set

        abstract fun onScroll(x: Float, y: Float, dx: Float, dy: Float)

        final override fun onMove(x: Float, y: Float) {
            // Deltas are measured from the previous move, or from the start point for the first
            // move after onStart.
            onScroll(x, y, x - prevX, y - prevY)
            prevX = x
            prevY = y
        }

        override fun onEnd(x: Float, y: Float) {
            // Clears the press point after a gesture; the next onPress sets it again.
            pressX = 0f
            pressY = 0f
        }

        override fun onStart(x: Float, y: Float) {
            downX = x
            downY = y
            prevX = x
            prevY = y
        }

        override fun onPress(x: Float, y: Float) {
            pressX = x
            pressY = y
        }

    }

    /**
     * The call order comes from onTouchEvent: onPress on every down for each enabled gesture,
     * hitTest on moves until one passes, then onStart once, onMove for each later move, and onEnd
     * on UP or CANCEL.
     */
    interface GestureListener {
        fun hitTest(x: Float, y: Float): Boolean
        fun onPress(x: Float, y: Float)
        fun onStart(x: Float, y: Float)
        fun onMove(x: Float, y: Float)
        fun onEnd(x: Float, y: Float)
    }

    companion object
}
