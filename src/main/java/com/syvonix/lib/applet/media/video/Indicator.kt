/*
 * Draws a row of max equal rounded bars: the first progress bars are white and the rest dark gray.
 * setMax resizes the list of rects and requests layout. onMeasure then splits the measured width
 * among the rects. setProgress only changes which paint each rect gets and redraws. Nothing is
 * drawn while max is zero or less.
 */
package com.syvonix.lib.applet.media.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class Indicator: View {

    private var progress = 0
    private var max = 0
    private var itemWidth = 0f

    private val progressPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val backgroundPaint = Paint().apply {
        color = Color.DKGRAY
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val density = context.resources.displayMetrics.density
    /**
     * Bars are 4dp tall and 2dp apart, and the corner radius equals the gap; on a density of 2
     * that gives 8px, 4px and 4px.
     */
    private var itemHeight = 4 * density
    private var spacing = 2 * density
    private var radius = spacing

    private val rects = ArrayList<RectF>()

    private val shouldDraw get() = max > 0

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        if (canvas == null || !shouldDraw) {
            return
        }
        rects.forEachIndexed { index, rectF ->
            canvas.drawRoundRect(rectF, radius, radius, if (index < progress) progressPaint else backgroundPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width minus the gaps, shared equally: 300px wide, max 3, spacing 4px gives (300 - 8) / 3
        // = 97.3px per bar. With max 0 the list is empty, so no rect uses the result.
        itemWidth = (measuredWidth.toFloat() - (max - 1) * spacing) / max
        rects.forEachIndexed { index, rectF ->
            val start = index * (itemWidth + spacing)
            val top = 0f
            rectF.set(start, top, start + itemWidth, top + itemHeight)
        }
    }

    fun setMax(newMax: Int) {
        if (max == newMax) return
        // Shrinking drops rects from the front; growing appends empty rects, which get their
        // bounds in the next onMeasure.
        if (max > newMax) {
            while (rects.size > newMax) {
                rects.removeAt(0)
            }
        } else {
            for (i in 0 until newMax - max) {
                rects.add(RectF())
            }
        }
        max = newMax
        // Needed so onMeasure runs again and places the new rects.
        requestLayout()
    }

    fun setProgress(value: Int) {
        // Not clamped: each bar with index below the value is filled, so a value of max or more
        // fills all bars and zero or less fills none.
        progress = value
        invalidate()
    }
}
