/*
 * RecyclerView item decoration that adds spacing and draws dividers only between items, leaving
 * the outer sides of a grid flush. For LinearLayoutManager and its GridLayoutManager subclass,
 * each item's adapter position is classified as lying on the top, bottom, start or end edge. Each
 * call site then picks the same sides both for offsets in getItemOffsets and for painting through
 * DividerDrawer in onDraw. StaggeredGridLayoutManager items get offsets and dividers on all four
 * sides, and other layout managers get neither. Left and right offsets use spacing, and top and
 * bottom offsets use rowSpacing, both fixed at construction.
 */
package com.huawei.fastapp

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Api20ItemDivider
 *
 */
internal class GridItemDivider @JvmOverloads constructor(
    @ColorInt color: Int,
    width:Int = 4,
    height:Int = 4
) : AbstractRecyclerDecoration() {
    /**
     * Paints one divider per requested side of a child view. It is built from the color and both
     * spacing values.
     */
    private val drawer: DividerDrawer
    /**
     * Math.round of NumberUtils.divideIntByFloat(width, 2.0f), applied to the left or right of an
     * item. Two neighbours in a row each add one, so the gap between them is spacing + spacing.
     */
    private val horizontalSpacing:Int=Math.round(NumberUtils.divideIntByFloat(width, 2.0f))
    /**
     * Same derivation from height, applied above or below an item. Two neighbouring rows together
     * give a gap of rowSpacing + rowSpacing.
     */
    private val verticalSpacing:Int=Math.round(NumberUtils.divideIntByFloat(height, 2.0f))
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // GridLayoutManager is a LinearLayoutManager, so it takes the first branch. For any other
        // manager outRect is left as RecyclerView passed it.
        val layoutManager = parent.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val orientation = getOrientation(layoutManager)
            val childPosition = parent.getChildLayoutPosition(view)
            // A plain LinearLayoutManager yields 1, which the offset methods handle as a simple
            // list.
            val columnCount = getSpanCount(layoutManager)
            // The adapter total, not the attached children, because the bottom or end edge depends
            // on the last line of the whole data set.
            val childCount = layoutManager.getItemCount()
            if (orientation == OrientationHelper.VERTICAL) {
                setOffsetsForVerticalLayout(outRect, childPosition, columnCount, childCount)
            } else {
                setOffsetsForHorizontalLayout(outRect, childPosition, columnCount, childCount)
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Indexed assignment on Rect calls set(left, top, right, bottom). Staggered items get
            // spacing on both sides and rowSpacing above and below, with no edge handling.
            outRect[spacing, rowSpacing, spacing] = rowSpacing
        }
    }

    /**
     * Top and bottom offset, also handed to the drawer.
     */
    override val rowSpacing: Int
        get() = verticalSpacing
    /**
     * Left and right offset, also handed to the drawer.
     */
    override val spacing: Int
        get() = horizontalSpacing

    override fun onDraw(
        canvas: Canvas, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager
        val orientation = getOrientation(layoutManager)
        val columnCount = getSpanCount(layoutManager)
        // childCount counts only attached views, which the loops walk. itemCount is the adapter
        // total used for the edge tests.
        val childCount = layoutManager?.childCount ?: 0
        val itemCount = layoutManager?.itemCount ?: 0
        if (layoutManager is LinearLayoutManager) {
            // This save and the matching restore bracket all drawer calls, so any canvas clip or
            // matrix change made between them is undone.
            canvas.save()
            for (index in 0 until childCount) {
                val child = layoutManager.getChildAt(index)
                // A null child falls back to position 0 and is classified as the first item, while
                // the drawer still receives the null view.
                val childPosition = if (child != null) parent.getChildLayoutPosition(child) else 0
                if (orientation == OrientationHelper.VERTICAL) {
                    drawVerticalLayoutDividers(canvas, child, childPosition, columnCount, itemCount)
                } else {
                    drawHorizontalLayoutDividers(
                        canvas,
                        child,
                        childPosition,
                        columnCount,
                        itemCount
                    )
                }
            }
            canvas.restore()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            canvas.save()
            for (index in 0 until childCount) {
                val child = layoutManager.getChildAt(index)
                if (child != null) {
                    // Staggered items have no edge classification, so all four sides are drawn for
                    // each attached child.
                    drawer.drawStart(child, canvas)
                    drawer.drawTop(child, canvas)
                    drawer.drawEnd(child, canvas)
                    drawer.drawBottom(child, canvas)
                }
            }
            canvas.restore()
        }
    }

    /**
     * Draw dividers for horizontal layout.
     */
    private fun drawHorizontalLayoutDividers(
        canvas: Canvas, child: View?,
        childPosition: Int, columnCount: Int, childCount: Int
    ) {
        // In a horizontal grid the spans stack vertically and lines run left to right. So top and
        // bottom mean the first and last span, and start and end mean the first and last column.
        // The childCount argument is the adapter item count passed from onDraw.
        val isTopEdge =
            isTopEdge(OrientationHelper.HORIZONTAL, childPosition, columnCount, childCount)
        val isBottomEdge =
            isBottomEdge(OrientationHelper.HORIZONTAL, childPosition, columnCount, childCount)
        val isStartEdge =
            isStartEdge(OrientationHelper.HORIZONTAL, childPosition, columnCount, childCount)
        val isEndEdge =
            isEndEdge(OrientationHelper.HORIZONTAL, childPosition, columnCount, childCount)
        // With one span only start and end neighbours exist, and the only item (both start and
        // end) gets no divider.
        if (columnCount == 1) {
            if (isStartEdge && isEndEdge) {
                return
            }
            if (isStartEdge) {
                drawer.drawEnd(child, canvas)
                return
            }
            if (isEndEdge) {
                drawer.drawStart(child, canvas)
                return
            }
            drawer.drawStart(child, canvas)
            drawer.drawEnd(child, canvas)
            return
        }
        // Corners draw their two inner sides, other edge items three, and interior items all four.
        // Example with 3 spans and 7 items: position 0 is start and top, so only end and bottom
        // are drawn. Position 4 is on no edge, so all four are drawn.
        if (isStartEdge && isTopEdge) {
            drawer.drawEnd(child, canvas)
            drawer.drawBottom(child, canvas)
        } else if (isStartEdge && isBottomEdge) {
            drawer.drawTop(child, canvas)
            drawer.drawEnd(child, canvas)
        } else if (isEndEdge && isTopEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawBottom(child, canvas)
        } else if (isEndEdge && isBottomEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawTop(child, canvas)
        } else if (isStartEdge) {
            drawer.drawTop(child, canvas)
            drawer.drawEnd(child, canvas)
            drawer.drawBottom(child, canvas)
        } else if (isEndEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawTop(child, canvas)
            drawer.drawBottom(child, canvas)
        } else if (isTopEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawEnd(child, canvas)
            drawer.drawBottom(child, canvas)
        } else if (isBottomEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawTop(child, canvas)
            drawer.drawEnd(child, canvas)
        } else {
            drawer.drawStart(child, canvas)
            drawer.drawTop(child, canvas)
            drawer.drawEnd(child, canvas)
            drawer.drawBottom(child, canvas)
        }
    }

    /**
     * Draw dividers for vertical layout
     */
    private fun drawVerticalLayoutDividers(
        canvas: Canvas, child: View?,
        childPosition: Int, columnCount: Int, childCount: Int
    ) {
        // In a vertical grid, top and bottom mean the first and last row, and start and end mean
        // the first and last column.
        val isTopEdge =
            isTopEdge(OrientationHelper.VERTICAL, childPosition, columnCount, childCount)
        val isBottomEdge =
            isBottomEdge(OrientationHelper.VERTICAL, childPosition, columnCount, childCount)
        val isStartEdge =
            isStartEdge(OrientationHelper.VERTICAL, childPosition, columnCount, childCount)
        val isEndEdge =
            isEndEdge(OrientationHelper.VERTICAL, childPosition, columnCount, childCount)
        // A single column only has neighbours above and below, so the start and end sides are
        // never drawn here.
        if (columnCount == 1) {
            if (isTopEdge && isBottomEdge) {
                return
            }
            if (isTopEdge) {
                drawer.drawBottom(child, canvas)
            } else if (isBottomEdge) {
                drawer.drawTop(child, canvas)
            } else {
                drawer.drawTop(child, canvas)
                drawer.drawBottom(child, canvas)
            }
            return
        }
        // Top and bottom pairs are tested before start and end. Example with 3 columns and 7
        // items: position 6 is start (6 % 3 == 0) and bottom (row 3 of 3), so top and end are
        // drawn.
        if (isTopEdge && isStartEdge) {
            drawer.drawEnd(child, canvas)
            drawer.drawBottom(child, canvas)
        } else if (isTopEdge && isEndEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawBottom(child, canvas)
        } else if (isBottomEdge && isStartEdge) {
            drawer.drawTop(child, canvas)
            drawer.drawEnd(child, canvas)
        } else if (isBottomEdge && isEndEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawTop(child, canvas)
        } else if (isTopEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawEnd(child, canvas)
            drawer.drawBottom(child, canvas)
        } else if (isBottomEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawTop(child, canvas)
            drawer.drawEnd(child, canvas)
        } else if (isStartEdge) {
            drawer.drawTop(child, canvas)
            drawer.drawEnd(child, canvas)
            drawer.drawBottom(child, canvas)
        } else if (isEndEdge) {
            drawer.drawStart(child, canvas)
            drawer.drawTop(child, canvas)
            drawer.drawBottom(child, canvas)
        } else {
            drawer.drawStart(child, canvas)
            drawer.drawTop(child, canvas)
            drawer.drawEnd(child, canvas)
            drawer.drawBottom(child, canvas)
        }
    }

    /**
     * Null or unsupported managers count as VERTICAL, so onDraw can pass the nullable manager
     * straight in.
     */
    private fun getOrientation(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager is LinearLayoutManager) {
            return (layoutManager as LinearLayoutManager?)!!.orientation
        } else if (layoutManager is StaggeredGridLayoutManager) {
            return (layoutManager as StaggeredGridLayoutManager?)!!.orientation
        }
        return OrientationHelper.VERTICAL
    }

    /**
     * GridLayoutManager is matched here before LinearLayoutManager could be. A plain
     * LinearLayoutManager, null or any other manager counts as one span.
     */
    private fun getSpanCount(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager is GridLayoutManager) {
            return (layoutManager as GridLayoutManager?)!!.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            return (layoutManager as StaggeredGridLayoutManager?)!!.spanCount
        }
        return 1
    }

    /**
     * Start edge means the first column. In a vertical grid that is position % columnCount == 0 (3
     * columns: 0, 3, 6). In a horizontal grid the first columnCount positions fill the first
     * column (0, 1, 2).
     */
    private fun isStartEdge(
        orientation: Int,
        childPosition: Int, columnCount: Int,
        childCount: Int
    ): Boolean {
        return if (orientation == OrientationHelper.VERTICAL) {
            columnCount == 1 || childPosition % columnCount == 0
        } else {
            childPosition < columnCount
        }
    }

    /**
     * Mirror of isStartEdge: the first columnCount positions in a vertical grid, and position %
     * columnCount == 0 in a horizontal one.
     */
    private fun isTopEdge(
        orientation: Int,
        childPosition: Int, columnCount: Int,
        childCount: Int
    ): Boolean {
        return if (orientation == OrientationHelper.VERTICAL) {
            childPosition < columnCount
        } else {
            columnCount == 1 || childPosition % columnCount == 0
        }
    }

    /**
     * End edge means the last span of a vertical grid, the last item of a one-span horizontal
     * list, or the last column of a horizontal grid. Lines come from positions alone, so each item
     * is taken to fill exactly one span.
     */
    private fun isEndEdge(
        orientation: Int,
        childPosition: Int, columnCount: Int,
        childCount: Int
    ): Boolean {
        if (orientation == OrientationHelper.VERTICAL) {
            if ((columnCount == 1 || (childPosition + 1) % columnCount == 0)) {
                return true
            }
        } else if (columnCount == 1) {
            if (childCount == childPosition + 1) {
                return true
            }
        } else {
            val remainder = childCount % columnCount
            val quotient = (childCount - remainder) / columnCount + if (remainder > 0) 1 else 0
            val temp = (childPosition + 1) % columnCount
            if (0 == temp) {
                if (quotient == (childPosition + 1) / columnCount) {
                    return true
                }
            } else {
                if (quotient == (childPosition + 1 - temp) / columnCount + 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Mirror of isEndEdge with the orientations swapped: the last row of a vertical grid, or the
     * last span of a horizontal one.
     */
    private fun isBottomEdge(
        orientation: Int,
        childPosition: Int, columnCount: Int,
        childCount: Int
    ): Boolean {
        if (orientation == OrientationHelper.VERTICAL) {
            if (columnCount == 1) {
                if (childCount == childPosition + 1) {
                    return true
                }
            } else {
                val remainder = childCount % columnCount
                val quotient = (childCount - remainder) / columnCount + if (remainder > 0) 1 else 0
                val temp = (childPosition + 1) % columnCount
                if (0 == temp) {
                    if (quotient == (childPosition + 1) / columnCount) {
                        return true
                    }
                } else {
                    if (quotient == (childPosition + 1 - temp) / columnCount + 1) {
                        return true
                    }
                }
            }
        } else {
            if ((columnCount == 1 || (childPosition + 1) % columnCount == 0)) {
                return true
            }
        }
        return false
    }

    /**
     * Set offsets for items in LinearLayoutManager with horizontal orientation.
     */
    private fun setOffsetsForHorizontalLayout(
        outRect: Rect, childPosition: Int,
        columnCount: Int, childCount: Int
    ) {
        // The same edge tests and branch order as drawHorizontalLayoutDividers. So every side that
        // gets a divider also gets space, and outer sides get zero.
        val isTopEdge =
            isTopEdge(OrientationHelper.HORIZONTAL, childPosition, columnCount, childCount)
        val isBottomEdge =
            isBottomEdge(OrientationHelper.HORIZONTAL, childPosition, columnCount, childCount)
        val isStartEdge =
            isStartEdge(OrientationHelper.HORIZONTAL, childPosition, columnCount, childCount)
        val isEndEdge = isEndEdge(OrientationHelper.HORIZONTAL, childPosition, columnCount, childCount)
        if (columnCount == 1) {
            if (isStartEdge && isEndEdge) { // only item, do nothing
                outRect[0, 0, 0] = 0
            } else if (isStartEdge) { //  first item, add end spacing
                outRect[0, 0, spacing] = 0
            } else if (isEndEdge) { //  end item, add start spacing
                outRect[spacing, 0, 0] = 0
            } else {
                outRect[spacing, 0, spacing] = 0
            }
            return
        }
        if (isStartEdge && isTopEdge) { //  first top item, add bottom and end spacing
            outRect[0, 0, spacing] = rowSpacing
        } else if (isStartEdge && isBottomEdge) { // first bottom item, add top and end spacing
            outRect[0, rowSpacing, spacing] = 0
        } else if (isEndEdge && isTopEdge) { // end top item, add bottom and start spacing
            outRect[spacing, 0, 0] = rowSpacing
        } else if (isEndEdge && isBottomEdge) { //  end bottom add top and start spacing
            outRect[spacing, rowSpacing, 0] = 0
        } else if (isStartEdge) { //  first middle item, add top, end and bottom spacing
            outRect[0, rowSpacing, spacing] = rowSpacing
        } else if (isEndEdge) { // end middle item, add top, start and bottom spacing
            outRect[spacing, rowSpacing, 0] = rowSpacing
        } else if (isTopEdge) { // top middle item, add start, bottom and end spacing
            outRect[spacing, 0, spacing] = rowSpacing
        } else if (isBottomEdge) { // middle bottom item, add start, top and end spacing
            outRect[spacing, rowSpacing, spacing] = 0
        } else { // middle item, add start, top, end and bottom spacing
            outRect[spacing, rowSpacing, spacing] = rowSpacing
        }
    }

    /**
     * Set offsets for items in LinearLayoutManager with vertical orientation.
     */
    private fun setOffsetsForVerticalLayout(
        outRect: Rect, childPosition: Int,
        columnCount: Int, childCount: Int
    ) {
        // The vertical counterpart, matching drawVerticalLayoutDividers branch for branch. Here
        // start and end are columns, and top and bottom are rows.
        val isTopEdge =
            isTopEdge(OrientationHelper.VERTICAL, childPosition, columnCount, childCount)
        val isBottomEdge =
            isBottomEdge(OrientationHelper.VERTICAL, childPosition, columnCount, childCount)
        val isStartEdge =
            isStartEdge(OrientationHelper.VERTICAL, childPosition, columnCount, childCount)
        val isEndEdge = isEndEdge(OrientationHelper.VERTICAL, childPosition, columnCount, childCount)
        if (columnCount == 1) { // one item each row
            if (isTopEdge && isBottomEdge) { //  only item, do nothing
                outRect[0, 0, 0] = 0
            } else if (isTopEdge) { // first item, add bottom spacing
                outRect[0, 0, 0] = rowSpacing
            } else if (isBottomEdge) { //  last item, add top spacing
                outRect[0, rowSpacing, 0] = 0
            } else { // middle item, add top and bottom spacing
                outRect[0, rowSpacing, 0] = rowSpacing
            }
            return
        }
        if (isTopEdge && isStartEdge) { //  first top item, add bottom and end spacing
            outRect[0, 0, spacing] = rowSpacing
        } else if (isTopEdge && isEndEdge) { //  top end item, add bottom and start spacing
            outRect[spacing, 0, 0] = rowSpacing
        } else if (isBottomEdge && isStartEdge) { // bottom start item, add top and end spacing
            outRect[0, rowSpacing, spacing] = 0
        } else if (isBottomEdge && isEndEdge) { //  last bottom item, add top and start spacing
            outRect[spacing, rowSpacing, 0] = 0
        } else if (isTopEdge) { // top middle item, add start, bottom, and end spacing
            outRect[spacing, 0, spacing] = rowSpacing
        } else if (isBottomEdge) { // bottom middle item, add start, top and end spacing
            outRect[spacing, rowSpacing, spacing] = 0
        } else if (isStartEdge) { // start middle item, add top, end, and bottom spacing
            outRect[0, rowSpacing, spacing] = rowSpacing
        } else if (isEndEdge) { //  end middle item, add top, start, and bottom spacing
            outRect[spacing, rowSpacing, 0] = rowSpacing
        } else { // middle item, add top, start, end and bottom spacing
            outRect[spacing, rowSpacing, spacing] = rowSpacing
        }
    }

    companion object {
        private val TAG = "Api20ItemDivider"
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so horizontalSpacing
     * and verticalSpacing are already set here. Placed above them, spacing and rowSpacing would
     * read 0.
     */
    init {
        drawer = DividerDrawerImpl(color, spacing, rowSpacing)
    }
}
