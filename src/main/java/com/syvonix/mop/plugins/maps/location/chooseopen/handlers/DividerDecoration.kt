/*
 * Draws a thin gray line over the top edge of each visible RecyclerView child, on top of the item
 * content.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.graphics.Canvas
import android.graphics.Paint

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.mop.plugins.maps.R

internal class DividerDecoration(rv: RecyclerView) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        strokeWidth = 0.5f
        isAntiAlias = true
        color = rv.resources.getColor(R.color.colorGrayLine)
    }

    /**
     * Converts 16dp to pixels. At density 2.0 this is 32px, which is trimmed from both ends of
     * each line.
     */
    private val dividerInset = 16 * rv.resources.displayMetrics.density

    override fun onDrawOver(c: Canvas, parent: RecyclerView) {
        parent?.let {
            for (i in 0 until it.childCount) {
                val child = it.getChildAt(i)
                c?.drawLine(
                    child.left + dividerInset,
                    child.top.toFloat(),
                    child.right - dividerInset,
                    child.top.toFloat(),
                    paint
                )
            }
        }
    }
}
