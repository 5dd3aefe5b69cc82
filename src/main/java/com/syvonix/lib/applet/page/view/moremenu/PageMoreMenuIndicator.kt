/*
 * Draws a horizontally centred row of dots, one per page, with the dot at pageIndex in the
 * selected colour and the rest in the unselected colour. Radius, spacing and both colours are read
 * once from styled attributes in init, and the two paints take their colours from there. Setting
 * pageIndex or pageCount invalidates the view so onDraw reruns with the new values. The measured
 * height is one dot diameter, and the width comes from the parent's spec.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.alibaba.weex.R

internal class PageMoreMenuIndicator @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : View(
    context,
    attr
) {

    companion object {
        /**
         * Fallbacks used by init when the attribute is absent; the initial 30f of dotRadius is
         * always replaced there by the attribute or by 12.
         */
        private const val DEFAULT_DOT_RADIUS = 12
        private const val DEFAULT_DOT_SPACING = 30
    }

    private var dotRadius = 30f
    private var dotSpacing = DEFAULT_DOT_SPACING.toFloat()
    private var selectedColor = Color.BLUE
    private var unselectedColor = Color.GRAY
    private val selectedPaint = Paint()
    private val unselectedPaint = Paint()

    /**
     * Not range-checked: a value outside 0 until pageCount highlights no dot.
     */
    var pageIndex = 0
        set(value) {
            field = value
            invalidate()
        }
    var pageCount = 0
        set(value) {
            field = value
            invalidate()
        }
    init {
        // Attributes are read from the layout's AttributeSet into fields, and the TypedArray is
        // recycled only after all four reads are done.
        val ta = context.obtainStyledAttributes(attr,
            R.styleable.PageMoreMenuIndicator
        )
        dotRadius =
            ta.getDimension(R.styleable.PageMoreMenuIndicator_indicatorRadius,
                DEFAULT_DOT_RADIUS.toFloat()
            )
        dotSpacing =
            ta.getDimension(R.styleable.PageMoreMenuIndicator_indicatorSpacing,
                DEFAULT_DOT_SPACING.toFloat()
            )
        selectedColor =
            ta.getColor(R.styleable.PageMoreMenuIndicator_selectedIndicatorColor,
                Color.BLUE
            )
        unselectedColor =
            ta.getColor(R.styleable.PageMoreMenuIndicator_unselectedIndicatorColor,
                Color.GRAY
            )
        ta.recycle()
        // Paint colours are set after the reads so they reflect the styled values rather than the
        // BLUE and GRAY defaults.
        selectedPaint.color = selectedColor
        unselectedPaint.color = unselectedColor
    }


    override fun onDraw(canvas: Canvas) {
        canvas ?: return
        // With zero or one page nothing is drawn, so a single page shows no indicator.
        if (pageCount < 2) {
            return
        }
        val dotDiameter = 2 * dotRadius
        // The left edge centres the whole row; for example, width 400, radius 12 (diameter 24),
        // spacing 30 and 3 pages give a row of 3*24 + 2*30 = 132, so startX = (400 - 132) / 2 =
        // 134.
        val startX = (width - dotDiameter * pageCount - (dotSpacing * (pageCount - 1))) / 2
        var x = startX
        for (i in 0 until pageCount) {
            val paint = if (i == pageIndex) {
                selectedPaint
            } else {
                unselectedPaint
            }
            // Each dot is an oval in a square one diameter wide, centred vertically on the view.
            canvas.drawOval(
                x.toFloat(),
                (height / 2f - dotRadius).toFloat(),
                x + dotDiameter.toFloat(),
                (height / 2f + dotRadius).toFloat(),
                paint
            )
            // Steps to the next dot's left edge: one diameter plus one gap.
            x += dotSpacing + dotDiameter.toFloat()
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // heightMeasureSpec is ignored and the width is the spec's size whatever its mode, so the
        // view is exactly one dot diameter tall.
        val height = (2 * dotRadius).toInt()
        setMeasuredDimension(width, height)
    }

}
