/*
 * Draws a circular progress ring: a faint white full circle as the track, then an arc in the
 * bright primary color whose length follows the progress value. setProgress stores the value and
 * invalidates the view, so the next onDraw repaints the arc.
 */
package com.huawei.appgallery.videokit.impl.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.impl.util.VideoUiHelper

/**
 * 类VideoCircleProgressBar的实现描述：定制ProgressBar
 */
class VideoCircleProgressBar(context: Context, attrs: AttributeSet) :
    View(context, attrs) {

    companion object {
        private const val DEFAULT_PROCESS = 300
        private const val START_ANGLE = -90
        private const val SWEEP_ANGLE = 360
        private const val MAX_PROGRESS = 100
        private const val PROGRESS_STROKE_WIDTH = 4
        private const val MAX_ALPHA = 255
        private const val PAINT_ALPHA = 80
    }

    private val paint = Paint()
    private val oval = RectF()
    /**
     * Read as a percentage of MAX_PROGRESS; the initial 300 gives a sweep of 1080 degrees, which
     * Canvas draws as a full circle until setProgress is called.
     */
    private var progress = DEFAULT_PROCESS

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var width = width
        var height = height
        // The ring is drawn in a square of the smaller side anchored at the top-left, so a 120×80
        // view draws in 80×80.
        if (width != height) {
            height = width.coerceAtMost(height)
            width = height
        }
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.alpha = PAINT_ALPHA
        canvas.drawColor(Color.TRANSPARENT)
        paint.strokeWidth = VideoUiHelper.dp2px(context, 1)?.toFloat() ?: 0.0f
        paint.style = Paint.Style.STROKE
        oval.left = 2.0f
        oval.top = 2.0f
        oval.right = width - 2.0f
        oval.bottom = height - 2.0f
        canvas.drawArc(oval, START_ANGLE.toFloat(), SWEEP_ANGLE.toFloat(), false, paint)
        // The paint is shared with the track, so alpha goes back to 255 before the color is set.
        paint.alpha = MAX_ALPHA
        paint.color = context.resources.getColor(R.color.emui_color_primary_bright)
        // Sweep is progress / 100 × 360 clockwise from 12 o'clock, so progress 25 gives a
        // 90-degree arc.
        canvas.drawArc(
            oval,
            START_ANGLE.toFloat(),
            progress.toFloat() / MAX_PROGRESS * SWEEP_ANGLE,
            false,
            paint
        )
    }

    /**
     * 设置进度条的值
     *
     * @param progress p1
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }
}
