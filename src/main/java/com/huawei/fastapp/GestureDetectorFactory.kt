/*
 * Builds a gesture detector for a context. It always creates a FroyoGestureDetector, attaches the
 * given listener and returns it typed as GestureDetector2.
 */
package com.huawei.fastapp

import android.content.Context
import com.huawei.fastapp.album.widget.photoview.gestures.FroyoGestureDetector

/**
 * GestureDetectorFactory
 *
 */
object GestureDetectorFactory {
    /**
     * create GestureDetector
     *
     * @param ctx Context
     * @param onGestureListener OnGestureListener
     * @return GestureDetector
     */
    fun createGestureDetector(
            ctx: Context?, onGestureListener: OnGestureListener?): GestureDetector2 {
        val gestureDetector: GestureDetector2 =
                FroyoGestureDetector(ctx)
        // The listener, which may be null, is set before returning, so callers get a detector that
        // is ready to use.
        gestureDetector.setOnGestureListener(onGestureListener)
        return gestureDetector
    }
}
