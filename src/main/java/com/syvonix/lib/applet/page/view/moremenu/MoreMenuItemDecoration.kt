/*
 * Spaces horizontal menu cells 18 dp apart, converting the value to pixels on each call.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.modules.ext.DimensionUtils

internal class MoreMenuItemDecoration : RecyclerView.ItemDecoration() {

    companion object {
        private const val SPACING = 18
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (outRect == null || view == null || parent == null) {
            return
        }
        val mSpacing = DimensionUtils.dp2px(view.context, SPACING)
        // Only the first cell gets a left inset while every cell gets a right one, so each gap
        // between cells is 18 dp rather than 36 dp.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = mSpacing
        }
        outRect.right = mSpacing
    }
}
