/*
 * SurfaceView that draws a faint circular track with a white-ringed dot moving around it, rendered
 * by a loop on a background thread. Creating the surface starts the loop if the view is shown;
 * destroying the surface or going GONE requests a stop. `running` is shared between the loop and
 * the main thread. `stopAnimation` posts a main-thread runnable that clears `running` and wipes
 * the surface. `pendingRunnable` blocks duplicate stops and lets `startAnimation` cancel a stop
 * that has not run yet.
 */
package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.DimensionUtils
import com.syvonix.lib.applet.modules.ext.isNullOrFalse
import com.syvonix.lib.applet.modules.ext.runAsync

internal class FinAppletLoadingSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(
    context,
    attrs,
    defStyleAttr
), SurfaceHolder.Callback {

    private var holder: SurfaceHolder? = null

    init {
        // Puts the surface above the window, and the translucent format lets cleared pixels show
        // what is underneath.
        setZOrderOnTop(true)
        holder = getHolder()
        holder?.apply {
            setFormat(PixelFormat.TRANSLUCENT)
            addCallback(this@FinAppletLoadingSurfaceView)
        }
    }

    private var borderWidth = 0
    private var dotWidth = 0
    private var dotRadius = 0f
    /**
     * Pixel width of the ring drawn around the dot.
     */
    private val dotStrokeWidth =
        DimensionUtils.dpToPx(this, 1.5f)
    private var animationDuration = 0L
    private var animationInterpolator: Interpolator = LinearInterpolator()

    private val trackPaint: Paint
    private val dotPaint: Paint
    private val dotStrokePaint: Paint
    private val trackPath: Path
    private val pathMeasure: PathMeasure
    private val position: FloatArray

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.GONE) {
            stopAnimation()
        }
    }

    init {
        borderWidth =
            DimensionUtils.dpToPx(this, 0.5f)
        dotWidth = DimensionUtils.dpToPx(this, 12f)
        // For example, at a density of 2, 12dp gives `dotWidth` 24 and `dotRadius` 12f; drawing
        // uses `dotRadius`.
        dotRadius = dotWidth / 2f
        // Milliseconds the dot takes for one full lap before the interpolator is applied.
        animationDuration = 1500

        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.fin_applet_color_20_ffffff)
        }

        dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.fin_applet_color_0c_ffffff)
        }

        dotStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = dotStrokeWidth.toFloat()
        }

        trackPath = Path()
        pathMeasure = PathMeasure()
        position = FloatArray(2)
    }

    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    fun setAnimationInterpolator(interpolator: Interpolator) {
        animationInterpolator = interpolator
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
    }

    fun setDotWidth(width: Int) {
        dotWidth = width
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // `isShown` also checks ancestors, so a surface created inside a hidden parent does not
        // start the loop.
        if (!isShown) {
            return
        }
        startAnimation()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        stopAnimation()
    }

    /**
     * Runs on the worker thread. An invalid surface clears `running`, which ends the loop. A
     * failed lock or a null canvas just skips this frame.
     */
    private fun drawFrame() {
        val surfaceValid = holder?.surface?.isValid
        if (surfaceValid.isNullOrFalse()) {
            running = false
            return
        }

        val canvas = try {
            holder?.lockCanvas()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        if (canvas == null) {
            return
        }

        // The path is built lazily on the first frame with a known width, and a zero length marks
        // it as not built yet. Width is used for both sides, so the track is a circle inset by
        // `dotRadius` so the dot fits. For example, width 100 with radius 12 gives the rect
        // 12..88, radius 38, and a length of about 238.8, starting at -45°. `borderWidth` is
        // copied into the track paint only here.
        if (pathLength == 0f) {
            val width = width
            if (width == 0) {
                // A locked canvas must still be posted, or the surface would stay locked.
                try {
                    holder?.unlockCanvasAndPost(canvas)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            val rectF = RectF(
                dotRadius,
                dotRadius,
                width - dotRadius,
                width - dotRadius
            )
            trackPath.addArc(rectF, -45f, 360f)
            pathMeasure.setPath(trackPath, false)
            pathLength = pathMeasure.length
            trackPaint.strokeWidth = borderWidth.toFloat()
        }

        // Wipes the previous frame to transparent before drawing the new one.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawPath(trackPath, trackPaint)

        // Maps progress from 0 to 1 onto a distance along the track and writes the x,y there into
        // `position`. For example, 0.5 of 238.8 is 119.4, the opposite side of the circle.
        pathMeasure.getPosTan(pathLength * progress, position, null)
        // The fill stops where the ring's inner edge begins. For example, with radius 12 and
        // stroke 3, the fill radius is 9 and the ring is centred at 10.5, spanning 9 to 12.
        canvas.drawCircle(position[0], position[1], dotRadius - dotStrokeWidth, dotPaint)
        canvas.drawCircle(
            position[0],
            position[1],
            dotRadius - dotStrokeWidth / 2f,
            dotStrokePaint
        )

        try {
            holder?.unlockCanvasAndPost(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var pathLength: Float = 0f

    /**
     * Volatile because the stop runnable writes it on the main thread, `drawFrame` writes it on
     * the worker, and the loop reads it.
     */
    @Volatile
    private var running: Boolean = false

    private var progress = 0f

    private var pendingRunnable: Runnable? = null

    /**
     * Cancelling a pending stop keeps a quick stop-then-start from ending the new run. If the old
     * loop is still running, it is simply kept.
     */
    private fun startAnimation() {
        pendingRunnable?.let {
            removeCallbacks(it)
            pendingRunnable = null
        }
        if (running) {
            return
        }

        running = true
        // Draws frames on a background thread until running is cleared
        runAsync {
            var lastTimestamp = System.currentTimeMillis()
            while (running) {
                // Elapsed time over duration: for example, 750 ms of 1500 gives 0.5. At 1 or more
                // the value is clamped and the timestamp reset, so the next lap starts from 0.
                // There is no sleep between frames.
                progress = (System.currentTimeMillis() - lastTimestamp).toFloat() / animationDuration
                if (progress >= 1f) {
                    progress = 1f
                    lastTimestamp = System.currentTimeMillis()
                }
                // Safe to overwrite because the next iteration recomputes progress from the
                // timestamp.
                progress = animationInterpolator.getInterpolation(progress)
                drawFrame()
            }
        }
    }

    /**
     * Does nothing if a stop is already queued or the loop is not running.
     */
    private fun stopAnimation() {
        if (pendingRunnable != null) {
            return
        }
        if (!running) {
            return
        }
        // Stops the loop and clears the surface on the main thread
        val runnable = Runnable {
            running = false
            clearCanvas()
            pendingRunnable = null
        }
        pendingRunnable = runnable
        post(runnable)
    }

    /**
     * Uses the same validity and lock guards as `drawFrame`, but only clears the surface.
     */
    private fun clearCanvas() {
        val surfaceValid = holder?.surface?.isValid
        if (surfaceValid.isNullOrFalse()) {
            return
        }

        val canvas = try {
            holder?.lockCanvas()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        if (canvas == null) {
            return
        }

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        try {
            holder?.unlockCanvasAndPost(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
