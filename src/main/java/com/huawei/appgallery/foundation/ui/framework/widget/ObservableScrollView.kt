/*
 * Reports whether the scroll view is idle, being dragged by touch, or flinging, and tells a
 * listener only when that state changes. Touch events set a touching flag, and each scroll change
 * sets the state from that flag. A scroll that happens without touch, or the lift of a finger,
 * starts a delayed check on the handler. The check keeps rescheduling itself every 100 ms until
 * scrollY stays the same across two checks with no finger down, and then sets the state to idle.
 */
package com.huawei.appgallery.foundation.ui.framework.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import java.lang.ref.WeakReference

/**
 * A ScrollView which could notify its scroll state change.
 */
class ObservableScrollView : ScrollView {

    /**
     * The handler holds the view only weakly, so a queued check does not keep a detached view
     * reachable; once the view is collected, a pending message is ignored.
     */
    private val stateChangeHandler: StateChangeHandler =
        StateChangeHandler(WeakReference(this))

    private var scrollStateListener: ScrollStateListener? = null

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and cleared on UP or CANCEL in either touch
     * method; it decides whether a scroll counts as touch or fling.
     */
    private var isBeingTouching: Boolean = false
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so the first idle check does not notify the
     * listener.
     */
    private var scrollState: Int = 0

    interface ScrollStateListener {
        fun onScrollStateChanged(view: ObservableScrollView, scrollState: Int)

        companion object {
            /**
             * Do not expect any scroll behaviour.
             */
            const val SCROLL_STATE_IDLE = 0

            /**
             * Be compatible with scrolling via touch action.
             */
            const val SCROLL_STATE_TOUCH_SCROLL = 1

            /**
             * Be compatible with scrolling in the fling way.
             */
            const val SCROLL_STATE_FLING = 2
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onInterceptTouchEvent(ev: MotionEvent) = ev.let {
        if (it.action == MotionEvent.ACTION_DOWN) {
            isBeingTouching = true
        } else if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
            // The check is queued before the flag is cleared, but it runs 100 ms later, so it
            // already sees false.
            isBeingTouching = false.also { scheduleScrollEndCheck() }
        }
        super.onInterceptTouchEvent(it)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Every scroll without a finger down counts as fling and pushes the end check back; a slow
        // glide therefore stays in FLING until it stops.
        if (isBeingTouching) setScrollState(ScrollStateListener.SCROLL_STATE_TOUCH_SCROLL)
        else {
            setScrollState(ScrollStateListener.SCROLL_STATE_FLING)
            scheduleScrollEndCheck()
        }
    }

    override fun onTouchEvent(ev: MotionEvent) = ev.let {
        when (it.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL ->
                isBeingTouching = false.also { scheduleScrollEndCheck() }

            else -> { /* do nothing */
            }
        }
        super.onTouchEvent(it)
    }

    fun setScrollStateListener(scrollStateListener: ScrollStateListener?) {
        this.scrollStateListener = scrollStateListener
    }

    private fun scheduleScrollEndCheck() {
        // Removing the pending message first leaves at most one check queued, so repeated calls
        // only move its deadline.
        stateChangeHandler.removeMessages(MSG_SCROLL_END_CHECK)
        stateChangeHandler.sendEmptyMessageDelayed(MSG_SCROLL_END_CHECK, SCROLL_END_CHECK_DELAY)
    }

    private fun setScrollState(scrollState: Int) {
        // Repeated scroll callbacks in the same state fire the listener once, not once per pixel.
        if (this.scrollState != scrollState) {
            this.scrollState = scrollState
            scrollStateListener?.onScrollStateChanged(this, scrollState)
        }
    }

    class StateChangeHandler(val scrollViewRef: WeakReference<ObservableScrollView>) : Handler() {

        /**
         * Integer.MIN_VALUE means no sample yet, so the first check after a reset only records
         * scrollY and reschedules. Idle therefore comes after at least two checks, about 200 ms.
         */
        private var lastY = Integer.MIN_VALUE

        override fun handleMessage(msg: Message) {
            val scrollView = scrollViewRef.get() ?: return
            when (msg.what) {
                MSG_SCROLL_END_CHECK -> {
                    val curY = scrollView.scrollY
                    // Example: scrollY 500 at one check and 500 at the next, with no finger down,
                    // gives idle. If it reads 480 instead, 480 is stored and the view is checked
                    // again.
                    if (!scrollView.isBeingTouching && lastY == curY) {
                        lastY = Integer.MIN_VALUE
                        scrollView.setScrollState(ScrollStateListener.SCROLL_STATE_IDLE)
                    } else {
                        lastY = curY
                        scrollView.scheduleScrollEndCheck()
                    }
                }
                else -> {
                }
            }
        }
    }

    companion object {
        private const val SCROLL_END_CHECK_DELAY = 100L
        private const val MSG_SCROLL_END_CHECK = 1
    }
}
