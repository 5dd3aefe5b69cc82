/*
 * Adds pinch-scale detection to the inherited touch handling: each event goes to a
 * ScaleGestureDetector, whose callbacks pass the scale factor and focus point to mListener, and
 * then to the parent's handling.
 */
package com.huawei.fastapp.album.widget.photoview.gestures

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.ScaleGestureDetector

@TargetApi(Build.VERSION_CODES.FROYO)
class FroyoGestureDetector(context: Context?) : EclairGestureDetector(context) {

  var mDetector: ScaleGestureDetector? = null

  init {
    // Without a context no scale detector is built, so no scaling is reported and isScaling
    // returns false.
    if (context != null) {
      mDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
          val scaleFactor:Float = detector.scaleFactor

          // Non-finite factors are not forwarded, and false tells the detector the event was not
          // consumed.
          if (java.lang.Float.isNaN(scaleFactor) || java.lang.Float.isInfinite(scaleFactor)) return false

          mListener?.onScale(scaleFactor, detector.focusX, detector.focusY)

          return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
          return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
          // NO-OP
        }
      })
    }
  }

  override fun isScaling(): Boolean {
    return if (mDetector == null) false else mDetector!!.isInProgress
  }

  override fun onTouchEvent(ev: MotionEvent): Boolean {
    var result:Boolean
    try {
      if (null != mDetector) {
        mDetector!!.onTouchEvent(ev)
      }
      result = super.onTouchEvent(ev)
    } catch (t: IllegalArgumentException) {
      // An IllegalArgumentException from either detector is treated as a handled event.
      result = true
    }
    return result
  }
}
