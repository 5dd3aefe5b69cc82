/*
 * Extends the drag detector to multi-touch by following one active pointer. Each event first
 * updates the tracked pointer id and then resolves that id to an index in the event, so the
 * parent's getActiveX and getActiveY calls read that pointer. When the active pointer lifts while
 * others remain down, tracking moves to another pointer. The last touch point jumps to that
 * pointer too, so the next delta does not leap.
 */
package com.huawei.fastapp.album.widget.photoview.gestures

import android.annotation.TargetApi
import android.content.Context
import android.view.MotionEvent
import com.huawei.fastapp.PointerCompat

@TargetApi(5)
open class EclairGestureDetector(context: Context?) : CupcakeGestureDetector(context) {

    protected var mActivePointerId: Int = INVALID_POINTER_ID
    protected var mActivePointerIndex = 0

    override fun getActiveX(motionEvent: MotionEvent): Float {
        return try {
            motionEvent.getX(mActivePointerIndex)
        } catch (e: Exception) {
            motionEvent.x
        }
    }

    override fun getActiveY(motionEvent: MotionEvent): Float {
        return try {
            motionEvent.getY(mActivePointerIndex)
        } catch (e: Exception) {
            motionEvent.y
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Masking strips the pointer index bits, so ACTION_POINTER_UP matches for any lifted
        // pointer.
        val action = event.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> mActivePointerId = event.getPointerId(0)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> mActivePointerId = INVALID_POINTER_ID
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex: Int = PointerCompat.getPointerIndex(event.action)
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    var newPointerIndex: Int = if (pointerIndex == 0) 1 else 0
                    // Example: if index 0 lifts, index 1 takes over; if any other index lifts,
                    // index 0 takes over.
                    mActivePointerId = event.getPointerId(newPointerIndex)
                    mLastTouchX = event.getX(newPointerIndex)
                    mLastTouchY = event.getY(newPointerIndex)
                }
            }
        }
        // After an up or cancel, pointer id 0 is looked up instead; if that index is unusable,
        // getActiveX and getActiveY fall back to the first pointer's coordinates.
        mActivePointerIndex = event.findPointerIndex(
            if (mActivePointerId != INVALID_POINTER_ID)
                mActivePointerId
            else
                0
        )
        return try {
            super.onTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            // Invalid pointer indices are ignored and the event counts as handled
            true
        }
    }

    companion object {
        const val INVALID_POINTER_ID = -1
    }
}
