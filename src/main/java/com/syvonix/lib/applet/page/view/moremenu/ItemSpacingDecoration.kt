/*
 * Gives grid items horizontal offsets based on their column and a bottom gap on every row but the
 * last; the cast to GridLayoutManager.LayoutParams requires a GridLayoutManager.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

class ItemSpacingDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val edgeSpacing: Int,
        private val bottomSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
    ) {
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        val column = params.spanIndex

        // 总间距：spacing * (spanCount + 1) + edges * 2
        val totalWeight = spacing * (spanCount + 1) + edgeSpacing * 2
        val itemWidth = totalWeight / spanCount

        // With spanCount 4, spacing 20 and edgeSpacing 12, totalWeight is 124 and itemWidth is 31,
        // so column 0 gets left 32 and right -1, column 1 gets left 21 and right 10, and column 3
        // gets left -1 and right 32.
        val left = spacing * (column + 1) - column * itemWidth + edgeSpacing
        // 设置左右边距
        outRect.left = left
        outRect.right = itemWidth - left


        // 判断是否最后一行，如果不是最后一行，则需要设置下边距
        val itemPosition = parent.getChildAdapterPosition(view)
        val totalItemCount = state.itemCount
        val lastRowRequiredItemCount = ceil(totalItemCount / spanCount.toFloat())
        // Compares the item's 1-based row with the row count: 10 items in 4 columns make 3 rows,
        // so positions 8 and 9 get no bottom gap.
        if (ceil((itemPosition + 1) / spanCount.toFloat()) != lastRowRequiredItemCount) {
            outRect.bottom = bottomSpacing
        } else {
            outRect.bottom = 0
        }
    }
}
