/*
 * Turns single-pointer touch events into drag and fling callbacks on the registered listener. A
 * press records the start point and obtains a velocity tracker. Moves are ignored until their
 * distance from the recorded point reaches the touch slop. From then on, each move reports its
 * delta and advances the recorded point. A release while dragging computes the velocity and
 * reports a fling if it is fast enough. Subclasses choose which pointer is read by overriding
 * getActiveX and getActiveY.
 */
package com.huawei.fastapp.album.widget.photoview.gestures

import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import com.huawei.fastapp.GestureDetector2
import com.huawei.fastapp.OnGestureListener

open class CupcakeGestureDetector : GestureDetector2 {
    /**
     * Obtained on ACTION_DOWN, then recycled and cleared on ACTION_UP or ACTION_CANCEL, so it only
     * exists during a gesture.
     */
    private var mVelocityTracker: VelocityTracker? = null

    // True if we have performed some dragging
    private var mDragging: Boolean = false

    /**
     * Point that move deltas are measured from; it stays at the press point until dragging starts,
     * so the first drag delta covers the whole slop distance.
     */
    var mLastTouchX: Float = 0.toFloat()
    var mLastTouchY: Float = 0.toFloat()

    /**
     * Stays null when the context is null, and then dragging never starts.
     */
    protected var mTouchSlop: Float? = null

    protected var mListener: OnGestureListener? = null

    /**
     * Also null without a context, in which case no fling is ever reported.
     */
    private var mMinimumVelocity: Float? = null

    open fun getActiveX(ev: MotionEvent): Float {
        return ev.x
    }

    open fun getActiveY(ev: MotionEvent): Float {
        return ev.y
    }

    constructor(context: Context?) {
        if (null != context) {
            val configuration = ViewConfiguration
                .get(context)
            mMinimumVelocity = configuration.scaledMinimumFlingVelocity.toFloat()
            mTouchSlop = configuration.scaledTouchSlop.toFloat()
        }
    }

    override fun setOnGestureListener(listener: OnGestureListener?) {
        this.mListener = listener
    }

    override fun isDragging(): Boolean {
        return mDragging
    }

    override fun isScaling(): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {

                mVelocityTracker = VelocityTracker.obtain()
                if (null != mVelocityTracker) {
                    mVelocityTracker?.addMovement(event)
                }
                mLastTouchX = getActiveX(event)
                mLastTouchY = getActiveY(event)
                mDragging = false
            }

            MotionEvent.ACTION_MOVE -> {

                val x = getActiveX(event)
                val y = getActiveY(event)
                val dx = x - mLastTouchX
                val dy = y - mLastTouchY

                // Example: with a slop of 8 and a move of dx=6, dy=6, the distance is about 8.49,
                // so dragging starts and onDrag receives the full (6, 6).
                if (!mDragging && mTouchSlop != null) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mDragging = Math.sqrt(
                        (dx * dx + dy * dy).toDouble()
                    ) >= mTouchSlop!!
                }

                if (mDragging) {
                    mListener?.onDrag(dx, dy)

                    mLastTouchX = x
                    mLastTouchY = y

                    if (null != mVelocityTracker) {
                        mVelocityTracker?.addMovement(event)
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (null != mVelocityTracker) {
                    mVelocityTracker?.recycle()
                    mVelocityTracker = null
                }
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging() && null != mVelocityTracker) {
                    mLastTouchX = getActiveX(event)
                    mLastTouchY = getActiveY(event)

                    // Compute velocity in pixels per second
                    if (null != mVelocityTracker) {
                        mVelocityTracker?.addMovement(event)
                        mVelocityTracker?.computeCurrentVelocity(1000)
                    }

                    val vX = mVelocityTracker!!.xVelocity
                    val vY = mVelocityTracker!!.yVelocity

                    // If the velocity is greater than minVelocity, call
                    // listener
                    if (null != mMinimumVelocity) {
                        if (Math.max(
                                Math.abs(vX), Math.abs(vY)
                            ) >= mMinimumVelocity!!
                        ) {
                            // Velocities are negated before being passed, and the release point is
                            // given as the fling start.
                            mListener?.onFling(
                                mLastTouchX,
                                mLastTouchY, -vX, -vY
                            )
                        }
                    }
                }
                // The tracker is released on every up, whether or not a fling fired.
                if (mVelocityTracker != null) {
                    mVelocityTracker?.recycle()
                    mVelocityTracker = null
                }
            }
            else -> {
            }
        }

        // Every event counts as consumed, including actions that are not handled.
        return true
    }
}
