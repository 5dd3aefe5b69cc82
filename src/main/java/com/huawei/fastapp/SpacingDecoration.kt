/*
 * RecyclerView decoration that gives every item the same spacing on all four sides and paints that
 * gap in one color. The dp sizes are turned into whole pixels once at construction. onDraw then
 * hands each attached child to a SpacingDrawer, which draws its four edges.
 */
package com.huawei.fastapp

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration @JvmOverloads constructor(
    @ColorInt color: Int,
    horizontalDp: Int = 4,
    verticalDp: Int = 4
) : AbsSimpleDecoration() {

    override val horizontalSpacing: Int = Math.round(DisplayUtils.dpToPx(horizontalDp, 2f))

    override val verticalSpacing: Int = Math.round(DisplayUtils.dpToPx(verticalDp, 2f))

    private val drawer: ChildDrawer = SpacingDrawer(color, horizontalSpacing, verticalSpacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each side gets the full spacing, so two adjacent items end up twice the spacing apart.
        outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Save and restore stop any canvas state changed by the drawer from affecting later
        // drawing.
        canvas.save()

        val manager = parent.getLayoutManager()
        // Without a layout manager the count is zero and nothing is drawn.
        val childCount = manager?.childCount ?: 0
        for (index in 0 until childCount) {
            val child = manager?.getChildAt(index)
            if (null == child) {
                continue
            }
            drawer.drawLeft(child, canvas)
            drawer.drawTop(child, canvas)
            drawer.drawRight(child, canvas)
            drawer.drawBottom(child, canvas)
        }
        canvas.restore()
    }

}
