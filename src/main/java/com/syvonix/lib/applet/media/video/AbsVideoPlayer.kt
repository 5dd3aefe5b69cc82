/*
 * Lets a caller be told when this player view is drawn, by hanging a listener on the view tree's
 * draw pass. setCallback with a callback replaces any earlier listener. Registration waits for a
 * posted message, where the current ViewTreeObserver is read and kept. A null callback, or
 * detaching from the window, clears the callback and removes the listener from the observer kept
 * at registration. DrawListener calls the callback on the first draw and then on every second draw
 * after it.
 */
package com.syvonix.lib.applet.media.video

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.syvonix.lib.applet.modules.log.FLog

open class AbsVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface DrawCallback {
        fun onDrawn()
    }

    private var viewTreeObserver: ViewTreeObserver? = null
    private var drawListener: DrawListener? = null

    fun setCallback(callback: DrawCallback?) {
        FLog.d(TAG, "setCallback $callback")
        if (callback == null) {
            removeDrawListener()
        } else {
            addDrawListener(callback)
        }
    }

    private fun addDrawListener(callback: DrawCallback) {
        // The observer is read, and registration done, when a posted message runs.
        removeDrawListener()
        // Stored before posting, so the posted block can tell by identity whether this listener is
        // still the current one.
        val listener = DrawListener(callback)
        drawListener = listener
        post {
            // If removeDrawListener or another add ran first, this listener is no longer
            // current, and nothing is registered.
            if (drawListener !== listener) return@post
            viewTreeObserver = getViewTreeObserver()
            FLog.d(TAG, "addOnDrawListener videoViewTreeObserver： $viewTreeObserver")
            viewTreeObserver?.addOnDrawListener(listener)
        }
    }

    /**
     * Works when nothing is registered; if the posted block has not run yet, clearing drawListener
     * makes that block return without registering.
     */
    private fun removeDrawListener() {
        drawListener?.let {
            // Cleared first, so a listener that is still attached somewhere calls nothing.
            it.callback = null
            viewTreeObserver?.let { observer ->
                observer.removeOnDrawListener(it)
            }
            FLog.d(TAG, "removeOnDrawListener videoViewTreeObserver： $viewTreeObserver")
        }
        drawListener = null
        // The kept observer is dropped too, so the next add reads a fresh one.
        viewTreeObserver = null
    }

    override fun onDetachedFromWindow() {
        // Removal runs before super, while the view is still attached.
        removeDrawListener()
        super.onDetachedFromWindow()
    }

    class DrawListener(var callback: DrawCallback?) : ViewTreeObserver.OnDrawListener {
        /**
         * Starts true, so draws 1, 3 and 5 fire the callback and draws 2 and 4 only reset the
         * flag.
         */
        private var skipNext = true

        // The callback fires on every other draw
        override fun onDraw() {
            if (skipNext) {
                callback?.onDrawn()
                skipNext = false
                return
            }
            skipNext = true
        }
    }

    companion object {
        private const val TAG = "AbsVideoPlayer"
    }
}
