/*
 * Lays out adapter items one per row from top to bottom, sizes the list from its items or from the
 * host component's percent or auto size, and places each row horizontally according to
 * justifyContent. Layout and scrolling share three fields: anchorPosition, anchorOffset and
 * scrollDirection. scrollToPosition sets them and requests a layout. onLayoutChildren then
 * rebuilds the rows through fillDown or fillUp. scrollVerticallyBy moves the attached rows and
 * calls the same fill methods. Every fill ends by recycling rows outside the visible edges and
 * refreshing anchorOffset, and State parcels the three fields so a restore rebuilds from the same
 * row.
 */
package com.huawei.fastapp.api.component.section

import android.content.Context
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.FlexRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaUnit
import com.huawei.fastapp.SystemUtils3
import com.huawei.fastapp.api.view.PercentFlexboxLayout
import com.huawei.quickapp.framework.ui.component.QAComponent
import com.huawei.quickapp.framework.utils.QAViewUtils
import java.util.Locale

class SectionLayoutManager(context: Context?) : LinearLayoutManager(context) {
    /**
     * Reused buffer that measureItem fills with one item's width and height, margins included, so
     * onMeasure allocates nothing per item.
     */
    private val measuredSize = IntArray (2)
    /**
     * Adapter position that fills start from. fillUp decrements it for each row it adds above, and
     * recycleInvisibleViews raises it by the number of rows dropped from the top, so after a fill
     * it tracks the first attached row.
     */
    private var anchorPosition = 0
    /**
     * Distance from paddingTop to the first row's top margin edge, written by updateAnchorOffset
     * and read by fillDown when it rebuilds from an empty layout.
     */
    private var anchorOffset = 0
    /**
     * Holds a DIRECTION_ constant set by scrollToPosition; each fill resets it to DIRECTION_NONE
     * once it has placed rows.
     */
    private var scrollDirection: String? = DIRECTION_NONE
    /**
     * Source of the yoga sizes that onMeasure uses; while it is null only the measure specs and
     * item sizes count.
     */
    var host: FlexRecyclerView? = null
    /**
     * Chooses the horizontal placement in computeHorizontalBounds. Values other than CENTER and
     * FLEX_END are placed at the start.
     */
    var justifyContent: YogaJustify =  YogaJustify.FLEX_START

    companion object {
        private const val TAG = "LayoutManager"
        private const val DIRECTION_NONE = "none"
        private const val DIRECTION_UP = "up"
        private const val DIRECTION_DOWN = "down"
        /**
         * Divisor that turns a yoga percent value such as 50 into the factor 0.5.
         */
        private const val PERCENT_BASE = 100
    }

    /**
     * Parcelable snapshot of the anchor fields. onSaveInstanceState creates it and
     * onRestoreInstanceState copies it back.
     */
    class State(
        var anchorPosition: Int = 0,
        var anchorOffset: Int = 0,
        var scrollDirection: String? = null,
    ) : Parcelable {
        /**
         * Reads in the same order writeToParcel writes (int, int, string); changing one order
         * without the other mixes up the fields.
         */
        constructor(parcel: Parcel) : this() {
            anchorPosition = parcel.readInt()
            anchorOffset = parcel.readInt()
            scrollDirection = parcel.readString()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(anchorPosition)
            dest.writeInt(anchorOffset)
            dest.writeString(scrollDirection)
        }

        companion object {
            @JvmField
            val CREATOR = StateCreator()
        }

        class StateCreator : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel) = State(parcel)

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * New rows default to wrapping their content on both axes.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * With auto-measure off, RecyclerView leaves the whole measurement to the onMeasure override
     * below.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return false
    }

    /**
     * Adapter position of the first attached row, which may be partly above the top edge;
     * NO_POSITION when no row is attached.
     */
    fun getFirstVisiblePosition(): Int {
        return if (childCount > 0) {
            getPosition(getChildAt(0) ?: return RecyclerView.NO_POSITION)
        } else {
            RecyclerView.NO_POSITION
        }
    }

    /**
     * Adapter position of the last attached row, or NO_POSITION when none is attached.
     * scrollToPosition uses both ends to skip rows that are already attached.
     */
    fun getLastVisiblePosition(): Int {
        return if (childCount > 0) {
            getPosition(getChildAt(childCount - 1) ?: return RecyclerView.NO_POSITION)
        } else {
            RecyclerView.NO_POSITION
        }
    }

    /**
     * Every layout pass detaches all rows first, so both fill methods start from an empty layout
     * and rebuild from the anchor fields.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (state.itemCount <= 0 || state.isPreLayout) {
            return
        }
        // A target below the attached rows is rebuilt by fillUp with the target at the bottom
        // edge; position 0 and all other cases grow downward from the anchor.
        if (DIRECTION_DOWN == scrollDirection && anchorPosition > 0) {
            fillUp(recycler)
        } else {
            fillDown(recycler, state.itemCount)
        }
    }

    /**
     * Percent sizes of the host are used when both are set; otherwise the size wraps the items,
     * limited by the size of the parents when the host size is auto.
     */
    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        super.onMeasure(recycler, state, widthSpec, heightSpec)
        var percentWidth = Float.NaN
        var percentHeight = Float.NaN

        // If the host resolves both width and height as percents, those sizes win and no item is
        // measured.
        host?.also {
            percentWidth = computePercentWidth(it)
            percentHeight = computePercentHeight(it)
            if (!(percentWidth.isNaN() || percentHeight.isNaN())) {
                setMeasuredDimension(percentWidth.toInt(), percentHeight.toInt())
                return
            }
        }

        val widthMode = MeasureSpec.getMode(widthSpec)
        val heightMode = MeasureSpec.getMode(heightSpec)
        var measuredWidth = MeasureSpec.getSize(widthSpec)
        var measuredHeight = MeasureSpec.getSize(heightSpec)
        // Measures every adapter item, not only the visible ones. The width comes from the first
        // item and the height is the sum of all items; for example, items of 40, 50 and 60 give
        // 150.
        val itemCount = itemCount
        var totalHeight = 0
        var firstViewWidth = 0
        for (i in 0 until itemCount) {
            measureItem(recycler, i, measuredSize)
            if (i == 0) {
                firstViewWidth = measuredSize[0]
            }
            totalHeight += measuredSize[1]
        }
        // An EXACTLY spec keeps its size. Otherwise a percent width is used, or else the first
        // item's width, capped by the parent width when the host width is auto or undefined.
        if (widthMode != MeasureSpec.EXACTLY) {
            measuredWidth = if (!percentWidth.isNaN()) {
                percentWidth.toInt()
            } else {
                val autoWidth = host?.let { computeAutoWidth(host = it) } ?: Float.NaN
                if (autoWidth.isNaN()) {
                    firstViewWidth
                } else {
                    firstViewWidth.toFloat().coerceAtMost(autoWidth).toInt()
                }
            }
        }
        // Same rule for height. For example, a total of 150 under an auto host whose parent chain
        // yields 120 measures 120.
        if (heightMode != MeasureSpec.EXACTLY) {
            measuredHeight = if (!percentHeight.isNaN()) {
                percentHeight.toInt()
            } else {
                val autoHeight: Float = host?.let { computeAutoHeight(host = it) } ?: Float.NaN
                if (autoHeight.isNaN()) {
                    totalHeight
                } else {
                    totalHeight.toFloat().coerceAtMost(autoHeight).toInt()
                }
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Measures the item at the given position and recycles it again.
     * @param recycler recycler that provides the item view
     * @param position adapter position of the item
     * @param measuredDimension receives the size with margins, int[0] the width and int[1] the height
     */
    private fun measureItem(recycler: RecyclerView.Recycler,
            position: Int,
            measuredDimension: IntArray) {
        // A fixed point size on the item's yoga node gives an exact spec of that size. Any other
        // size is measured as WRAP_CONTENT with an UNSPECIFIED mode.
        val itemView = recycler.getViewForPosition(position)
        val percentWidth = getFixedWidth(itemView)
        val widthMode: Int
        val width: Int
        if (percentWidth.isNaN()) {
            width = RecyclerView.LayoutParams.WRAP_CONTENT
            widthMode = MeasureSpec.UNSPECIFIED
        } else {
            width = percentWidth.toInt()
            widthMode = MeasureSpec.EXACTLY
        }

        val percentHeight = getFixedHeight(itemView)
        val heightMode: Int
        val height: Int
        if (percentHeight.isNaN()) {
            height = RecyclerView.LayoutParams.WRAP_CONTENT
            heightMode = MeasureSpec.UNSPECIFIED
        } else {
            height = percentHeight.toInt()
            heightMode = MeasureSpec.EXACTLY
        }

        // The mode constant itself is passed as the parent spec, whose size part is 0, so only the
        // mode and the item's own size shape the result.
        val widthSpec = ViewGroup.getChildMeasureSpec(widthMode,
                paddingLeft + paddingRight,
                width)
        val heightSpec = ViewGroup.getChildMeasureSpec(heightMode,
                paddingTop + paddingBottom,
                height)
        itemView.measure(widthSpec, heightSpec)
        val layoutParams: RecyclerView.LayoutParams =
                itemView.layoutParams as RecyclerView.LayoutParams
        measuredDimension[0] = getDecoratedMeasuredWidth(itemView) + layoutParams.leftMargin +
            layoutParams.rightMargin
        measuredDimension[1] = getDecoratedMeasuredHeight(itemView) + layoutParams.bottomMargin +
            layoutParams.topMargin
        // The view goes back to the recycler right away, because this measurement only sizes the
        // list and attaches nothing.
        recycler.recycleView(itemView)
    }

    /**
     * Only the anchor fields are saved; the base class state is not included.
     */
    override fun onSaveInstanceState(): Parcelable {
        return State(anchorPosition, anchorOffset, scrollDirection)
    }

    /**
     * Any other Parcelable type leaves the anchor fields unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
        if (state is State) {
            anchorPosition = state.anchorPosition
            anchorOffset = state.anchorOffset
            scrollDirection = state.scrollDirection
        }
    }

    /**
     * Always reports vertical scrolling; when the content fits, the clamps in scrollUpBy and
     * scrollDownBy make every scroll consume 0.
     */
    override fun canScrollVertically(): Boolean {
        return true
    }

    /**
     * With clipToPadding the visible area stops at the padding; without it, rows count as visible
     * over the padding too.
     */
    private fun getBottomEdge(): Int {
        return if (clipToPadding) height - paddingBottom else height
    }

    private fun getTopEdge(): Int {
        return if (clipToPadding) paddingTop else 0
    }

    private fun isJustifyCenter(): Boolean {
        return justifyContent == YogaJustify.CENTER
    }

    private fun isJustifyFlexEnd(): Boolean {
        return justifyContent == YogaJustify.FLEX_END
    }

    private fun isJustifyFlexStart(): Boolean {
        return justifyContent == YogaJustify.FLEX_START
    }

    /**
     * Reads the direction from the default Locale, not from the view's layout direction.
     */
    private fun isRtl(): Boolean {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * For a downward jump this returns a fresh view for anchorPosition, but only when it lies
     * between 1 and itemCount - 1. In every other case it returns the first attached row, which is
     * null on an empty layout.
     */
    private fun findAnchorView(recycler: RecyclerView.Recycler): View? {
        return if (DIRECTION_DOWN == scrollDirection) {
            val itemCount = itemCount
            if (anchorPosition in 1 until itemCount) {
                recycler.getViewForPosition(anchorPosition)
            } else {
                null
            }
        } else {
            getChildAt(0)
        }
    }

    /**
     * Counts the leading rows whose bottom, margin included, lies above the top edge, which gives
     * the index of the first visible row. It returns -1 if a child lookup fails.
     */
    private fun findFirstVisibleIndex(childCount: Int): Int {
        var ret = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: return -1
            val layoutParams: RecyclerView.LayoutParams =
                    child.layoutParams as RecyclerView.LayoutParams
            val topEdge = getTopEdge()
            val decoratedBottom =
                getDecoratedBottom(child) + layoutParams.bottomMargin
            if (decoratedBottom >= topEdge) {
                break
            } else {
                ret = i + 1
            }
        }
        return ret
    }

    /**
     * Returns a point width from the item's yoga node, or NaN for any other unit or a
     * non-PercentFlexboxLayout view.
     */
    private fun getFixedWidth(child: View): Float {
        var fixedWidth = Float.NaN
        if (child is PercentFlexboxLayout) {
            val percentFlexboxLayout: PercentFlexboxLayout =
                SystemUtils3.castTo(child, PercentFlexboxLayout::class.java, false)
            percentFlexboxLayout.yogaNode?.also { yogaNode ->
                if (YogaUnit.POINT == yogaNode.width.unit) {
                    fixedWidth = yogaNode.width.value
                }
            }
        }
        return fixedWidth
    }

    /**
     * Height counterpart of getFixedWidth, used by measureItem and the rect builders.
     */
    private fun getFixedHeight(child: View): Float {
        var fixedHeight = Float.NaN
        if (child is PercentFlexboxLayout) {
            val percentFlexboxLayout: PercentFlexboxLayout =
                SystemUtils3.castTo(child, PercentFlexboxLayout::class.java, false)
            percentFlexboxLayout.yogaNode?.also { yogaNode ->
                if (YogaUnit.POINT == yogaNode.height.unit) {
                    fixedHeight = yogaNode.height.value
                }
            }
        }
        return fixedHeight
    }

    /**
     * @param child view
     * @return percent, range in [0, 1]. Float.NaN if child is not in YogaUnit.PERCENT
     */
    private fun getPercentWidth(child: View): Float {
        var percentWidth = Float.NaN
        if (child is PercentFlexboxLayout) {
            val percentFlexboxLayout: PercentFlexboxLayout =
                SystemUtils3.castTo(child, PercentFlexboxLayout::class.java, false)
            percentFlexboxLayout.yogaNode?.also { yogaNode ->
                if (YogaUnit.PERCENT == yogaNode.width.unit) {
                    // For example, a yoga width of 25 percent yields 0.25.
                    percentWidth = yogaNode.width.value / PERCENT_BASE
                }
            }
        }
        return percentWidth
    }

    /**
     * @param child view
     * @return percent, range in [0, 1]. Float.NaN if child is not in YogaUnit.PERCENT
     */
    private fun getPercentHeight(child: View): Float {
        var percentHeight = Float.NaN
        if (child is PercentFlexboxLayout) {
            val percentFlexboxLayout: PercentFlexboxLayout =
                SystemUtils3.castTo(child, PercentFlexboxLayout::class.java, false)
            percentFlexboxLayout.yogaNode?.also { yogaNode ->
                if (YogaUnit.PERCENT == yogaNode.height.unit) {
                    percentHeight = yogaNode.height.value / PERCENT_BASE
                }
            }
        }
        return percentHeight
    }

    /**
     * Computes the left and right bounds of the child.
     */
    private fun getHorizontalBounds(child: View): IntArray {
        val layoutParams: RecyclerView.LayoutParams =
                child.layoutParams as RecyclerView.LayoutParams
        // The percent base is the list's inner width, clamped at 0 so large padding cannot make it
        // negative.
        val containerWidth = (width - paddingLeft - paddingRight).coerceAtLeast(0)

        val percentWidth = getPercentWidth(child)
        val fixedWidth = getFixedWidth(child)
        // A percent width wins over a point width, which wins over the measured width. For
        // example, 50 percent of a 600 inner width gives 300.
        val childWidth = when {
            !percentWidth.isNaN() -> (percentWidth * containerWidth).toInt()
            !fixedWidth.isNaN() -> fixedWidth.toInt()
            else -> getDecoratedMeasuredWidth(child)
        }
        return computeHorizontalBounds(childWidth, layoutParams)
    }


    private fun computeHorizontalBounds(childWidth: Int,
            layoutParams: RecyclerView.LayoutParams): IntArray {
        val left: Int
        val right: Int
        // The returned pair spans the child plus both margins; layoutDecoratedWithMargins later
        // takes the margins back off.
        when {
            isJustifyCenter() -> {
                var start = paddingLeft
                var end = getWidth() - paddingRight
                val freeSpace = end - start
                if (freeSpace > 0) {
                    val marginDiff = layoutParams.rightMargin - layoutParams.leftMargin
                    // The shr applies to the whole difference. For example, width 400, no padding,
                    // child 100 and margins 10/30 give halfSpace 130 and marginDiff 20, so the
                    // bounds are 110 to 250. If there is no free space, the bounds are the full
                    // inner width whatever the child's width.
                    val halfSpace =
                        freeSpace - (childWidth + layoutParams.leftMargin + layoutParams.rightMargin) shr 1
                    start = start + halfSpace - marginDiff
                    end = end - halfSpace - marginDiff
                }
                left = start
                right = end
            }
            // Under an RTL default locale, FLEX_START also places rows at the end, while FLEX_END
            // stays at the end.
            isJustifyFlexEnd() || (isRtl() && isJustifyFlexStart()) -> {
                // align to the end
                right = getWidth() - paddingRight
                left = right - childWidth - layoutParams.leftMargin - layoutParams.rightMargin
            }
            else -> {
                // align to the start
                left = paddingLeft
                right =
                    left + childWidth + layoutParams.leftMargin + layoutParams.rightMargin
            }
        }
        return intArrayOf(left, right)
    }

    /**
     * Computes the rect of a child placed below the given top.
     *
     * @param top top of the child, including its top margin
     */
    private fun computeTopAlignedRect(child: View, top: Int): Rect {
        val layoutParams: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
        // Percent heights are taken from the list's inner height, so they follow the list's
        // current size rather than the item's measurement.
        val containerHeight = (height - paddingTop - paddingBottom).coerceAtLeast(0)

        val percentHeight = getPercentHeight(child)
        val fixedHeight = getFixedHeight(child)
        val childHeight = when {
            !percentHeight.isNaN() -> (percentHeight * containerHeight).toInt()
            !fixedHeight.isNaN() -> fixedHeight.toInt()
            else -> getDecoratedMeasuredHeight(child)
        }

        // For example, top 100, height 50 and margins 5/5 give bottom 160, which fillDown uses as
        // the next row's top.
        val bottom =
            childHeight + top + layoutParams.bottomMargin + layoutParams.topMargin
        val horizontalBounds = getHorizontalBounds(child)
        return Rect(horizontalBounds[0], top, horizontalBounds[1], bottom)
    }

    /**
     * Computes the rect of a child placed above the given bottom.
     *
     * @param bottom bottom of the child, including its bottom margin
     */
    private fun computeBottomAlignedRect(child: View, bottom: Int): Rect {
        val layoutParams: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
        val containerHeight = (height - paddingTop - paddingBottom).coerceAtLeast(0)
        val percentHeight = getPercentHeight(child)
        val fixedHeight = getFixedHeight(child)
        val childHeight = when {
            !percentHeight.isNaN() -> (percentHeight * containerHeight).toInt()
            !fixedHeight.isNaN() -> fixedHeight.toInt()
            else -> getDecoratedMeasuredHeight(child)
        }
        // Mirrors computeTopAlignedRect from the bottom. For example, bottom 160, height 50 and
        // margins 5/5 give top 100, which fillUp uses as the next row's bottom.
        val top =
            bottom - childHeight - layoutParams.bottomMargin - layoutParams.topMargin
        val horizontalBounds = getHorizontalBounds(child)
        return Rect(horizontalBounds[0], top, horizontalBounds[1], bottom)
    }

    private fun computeAutoWidth(host: FlexRecyclerView): Float {
        var hostAutoWidth = Float.NaN
        val hostComponent: QAComponent<*>? = host.component
        if (hostComponent?.node != null) {
            val width = hostComponent.node.width
            // Only an auto or undefined host width is capped by the parent chain; any other unit
            // yields NaN and leaves the first item's width uncapped.
            if (YogaUnit.AUTO == width.unit || YogaUnit.UNDEFINED == width.unit) {
                hostAutoWidth = getParentWidth(hostComponent)
            }
        }
        return hostAutoWidth
    }

    private fun computeAutoHeight(host: FlexRecyclerView): Float {
        var hostAutoHeight = Float.NaN
        val hostComponent: QAComponent<*>? = host.component
        if (hostComponent?.node != null) {
            val height = hostComponent.node.height
            if (YogaUnit.AUTO == height.unit || YogaUnit.UNDEFINED == height.unit) {
                hostAutoHeight = getParentHeight(hostComponent)
            }
        }
        return hostAutoHeight
    }

    private fun computePercentWidth(host: FlexRecyclerView): Float {
        var hostWidth = Float.NaN
        val hostComponent: QAComponent<*>? = host.component
        if (hostComponent?.node != null) {
            val width = hostComponent.node.width
            if (YogaUnit.PERCENT == width.unit) {
                // For example, a host at 50 percent under a parent chain that resolves to 400
                // gives 200.
                hostWidth = width.value / PERCENT_BASE * getParentWidth(hostComponent)
            }
        }
        return hostWidth
    }

    private fun computePercentHeight(host: FlexRecyclerView): Float {
        var hostHeight = Float.NaN
        val hostComponent: QAComponent<*>? = host.component
        if (hostComponent?.node != null) {
            val height = hostComponent.node.height
            if (YogaUnit.PERCENT == height.unit) {
                hostHeight = height.value / PERCENT_BASE * getParentHeight(hostComponent)
            }
        }
        return hostHeight
    }

    /**
     * Multiplies the percent factors of the ancestors until one has a point width. For example,
     * parents at 50 and 80 percent under a 1000 point ancestor give 400. Units other than percent
     * and point are passed over.
     */
    private fun getParentWidth(component: QAComponent<*>): Float {
        var parent: QAComponent<*>? = component.parent
        var percent = 1F
        val result: Float
        // walk up the parents until a fixed width is found, falling back to the screen width
        while (true) {
            val node = parent?.node
            if (node == null) {
                // With no yoga node left to read, the screen width is the base, still scaled by
                // the percents collected so far.
                result = QAViewUtils.getScreenWidth(component.context).toFloat()
                break
            }
            val width = node.width
            if (YogaUnit.PERCENT == width.unit) {
                percent *= width.value / PERCENT_BASE
            } else if (YogaUnit.POINT == width.unit) {
                result = width.value
                break
            }
            parent = parent?.parent
        }
        return result * percent
    }

    /**
     * Height counterpart of getParentWidth, with the screen height as the fallback base.
     */
    private fun getParentHeight(component: QAComponent<*>): Float {
        var parent: QAComponent<*>? = component.parent
        var percent = 1F
        val result: Float
        // walk up the parents until a fixed height is found, falling back to the screen height
        while (true) {
            val node = parent?.node
            if (node == null) {
                result = QAViewUtils.getScreenHeight(component.context).toFloat()
                break
            }
            val height = node.height
            if (YogaUnit.PERCENT == height.unit) {
                percent *= height.value / PERCENT_BASE
            } else if (YogaUnit.POINT == height.unit) {
                result = height.value
                break
            }
            parent = parent?.parent
        }
        return result * percent
    }

    /**
     * dy is negative here and the result is negative or 0. Each round moves the rows down by at
     * most the part of the first row above the top edge, then adds rows above. For example, dy -30
     * with 10 hidden consumes 10, and fillUp exposes the next 20.
     */
    private fun scrollUpBy(recycler: RecyclerView.Recycler, dy: Int): Int {
        var consume = 0
        while (consume > dy) {
            val child = getChildAt(0)
            if (child == null) {
                return 0
            }
            val layoutParams: RecyclerView.LayoutParams =
                child.layoutParams as RecyclerView.LayoutParams
            val childTop = getDecoratedTop(child) - layoutParams.topMargin
            val freeSpace = getTopEdge() - childTop
            // hunger is the part of the scroll that is still left, as a positive number.
            val hunger = consume - dy
            val satisfied = freeSpace.coerceAtLeast(0).coerceAtMost(hunger)
            // dy < 0 and satisfied >= 0, so the children move down
            offsetChildrenVertical(satisfied)
            consume -= satisfied

            // anchorPosition 0 is taken as the top of the list having been reached, so the loop
            // stops even if less than dy was consumed.
            if (anchorPosition == 0) {
                break
            }
            fillUp(recycler)
        }
        return consume
    }

    /**
     * Mirrors scrollUpBy for a positive dy. Each round moves the rows up by the part of the last
     * row below the bottom edge, then lets fillDown append rows.
     */
    private fun scrollDownBy(recycler: RecyclerView.Recycler,
            state: RecyclerView.State,
            dy: Int): Int {
        var consume = 0
        while (consume < dy) {
            val child = getChildAt(childCount - 1) ?: return 0
            val position = getPosition(child)
            val layoutParams: RecyclerView.LayoutParams =
                    child.layoutParams as RecyclerView.LayoutParams
            val childBottom =
                    getDecoratedBottom(child) + layoutParams.bottomMargin
            // This is how far the last row hangs below the visible area, and so the most this
            // round can scroll without leaving a gap.
            val freeSpace = childBottom - getBottomEdge()
            val hunger = dy - consume
            val satisfied = freeSpace.coerceAtLeast(0).coerceAtMost(hunger)
            offsetChildrenVertical(-satisfied)
            consume += satisfied

            fillDown(recycler, state.itemCount)
            // stop once the last item has been reached
            if (position == (state.itemCount - 1)) {
                break
            }
        }
        return consume
    }

    /**
     * Out-of-range positions and positions that are already attached are ignored. With no rows
     * attached both ends are NO_POSITION, so the direction becomes DIRECTION_DOWN.
     */
    override fun scrollToPosition(position: Int) {
        val firstVisiblePosition = getFirstVisiblePosition()
        val lastVisiblePosition = getLastVisiblePosition()
        if (position < 0) {
            return
        }
        if (position >= itemCount) {
            return
        }
        if (position in firstVisiblePosition..lastVisiblePosition) {
            return
        }
        // A target above the first row gives DIRECTION_UP, so fillDown puts it at the top edge. A
        // target below gives DIRECTION_DOWN, so fillUp puts it at the bottom edge; anchorOffset is
        // cleared in both cases.
        scrollDirection = if (position < firstVisiblePosition) {
            DIRECTION_UP
        } else {
            DIRECTION_DOWN
        }
        anchorPosition = position
        anchorOffset = 0
        requestLayout()
    }

    /**
     * With no attached rows nothing can move, so every scroll consumes 0.
     */
    override fun scrollVerticallyBy(dy: Int,
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State): Int {
        val count = childCount
        if (count == 0) {
            return 0
        }
        if (dy < 0) {
            return scrollUpBy(recycler, dy)
        } else if (dy > 0) {
            return scrollDownBy(recycler, state, dy)
        }
        return 0
    }

    // update anchorOffset according to the first visible child
    private fun updateAnchorOffset() {
        if (childCount <= 0) {
            return
        }
        var offset = 0
        var child = getChildAt(0)
        if (child != null) {
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val decoratedTop = getDecoratedTop(child)
            // Measured from paddingTop even when clipToPadding is off. For example, a first row
            // whose margin edge is at 40 with paddingTop 10 stores 30.
            offset = decoratedTop - layoutParams.topMargin - paddingTop
        }
        anchorOffset = offset
    }

    private fun recycleInvisibleViews(recycler: RecyclerView.Recycler) {
        var end = childCount
        if (end == 0) {
            return
        }
        // Index of the first row that still reaches the top edge; the rows before it are
        // off-screen above.
        val firstVisibleItemPosition = findFirstVisibleIndex(end)
        findFirstCompletelyVisibleItemPosition()
        if (firstVisibleItemPosition == -1) {
            return
        }
        var lastVisibleItemPosition = firstVisibleItemPosition
        // Stops at the first row whose top margin edge is below the bottom edge; the rows from
        // there on are off-screen below.
        for (i in firstVisibleItemPosition until end) {
            val child = getChildAt(i) ?: return
            val layoutParams: RecyclerView.LayoutParams =
                child.layoutParams as RecyclerView.LayoutParams
            val bottomEdge = getBottomEdge()
            val top =
                getDecoratedTop(child) - layoutParams.topMargin
            if (top > bottomEdge) {
                lastVisibleItemPosition = i - 1
                break
            }
            lastVisibleItemPosition = i
        }
        // Recycle all views from bottom to end
        val jBottom = lastVisibleItemPosition + 1
        end--

        if (jBottom <= end) {
            // Removes from the highest index down, so the indices still to be removed do not
            // shift. The bottom rows go first, which leaves the top indices unchanged for the next
            // loop.
            for (i in end downTo jBottom) {
                removeAndRecycleViewAt(i, recycler)
            }
        }
        // Recycle all views from top to firstVisibleItemIndex
        for (i in firstVisibleItemPosition - 1 downTo 0) {
            removeAndRecycleViewAt(i, recycler)
        }
        // Each row removed from the top moves the anchor down one adapter position.
        anchorPosition += firstVisibleItemPosition
    }

    /**
     * from top to down
     */
    private fun fillDown(recycler: RecyclerView.Recycler, adapterItemCount: Int) {
        var startIndex = 0
        var startOffset: Int
        // Chooses where to start. With rows attached, it appends after the last one. With none, it
        // starts at anchorPosition plus anchorOffset. For DIRECTION_UP, it puts anchorPosition at
        // the top edge.
        when {
            childCount > 0 && DIRECTION_UP != scrollDirection -> {
                val child = getChildAt(childCount - 1) ?: return
                // Set startIndex to be the last visible child adapter position + 1.
                startIndex = getPosition(child) + 1
                val layoutParams: RecyclerView.LayoutParams =
                        child.layoutParams as RecyclerView.LayoutParams
                startOffset = getDecoratedBottom(child) + layoutParams.bottomMargin
            }
            childCount == 0 && DIRECTION_UP != scrollDirection -> {
                // NOT scrolled to anchor, reset anchor view to top if necessary.
                if (anchorPosition >= adapterItemCount) {
                    startIndex = 0
                    anchorPosition = startIndex
                    startOffset = paddingTop
                } else {
                    startOffset = paddingTop + anchorOffset
                    startIndex = anchorPosition
                }
            }
            else -> {
                // A DIRECTION_UP layout with an anchor outside the adapter adds nothing and leaves
                // scrollDirection unchanged.
                if (anchorPosition < 0 || anchorPosition >= itemCount) {
                    return
                }
                // Set startIndex to be the anchor adapter position.
                val anchorView: View = recycler.getViewForPosition(anchorPosition)
                startOffset = getTopEdge()
                startIndex = getPosition(anchorView)
            }
        }

        // Rows are added while the next top is still within the bottom edge, so the last row added
        // may extend past it.
        for (i in startIndex until adapterItemCount) {
            // If we can no longer layout anything, finish early.
            if (startOffset > getBottomEdge()) {
                break
            }
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val rect = computeTopAlignedRect(child, startOffset)
            layoutDecoratedWithMargins(child, rect.left, rect.top, rect.right, rect.bottom)
            startOffset = rect.bottom
        }

        // Resetting the direction makes later fills append normally. Recycling then drops rows
        // outside the edges and moves the anchor, and updateAnchorOffset records where the new
        // first row sits.
        scrollDirection = DIRECTION_NONE
        recycleInvisibleViews(recycler)
        updateAnchorOffset()
    }

    /**
     * from bottom to up
     */
    private fun fillUp(recycler: RecyclerView.Recycler) {
        // On an empty layout only a downward jump can fill upward; otherwise there is nothing to
        // grow from.
        if (childCount == 0 && DIRECTION_DOWN != scrollDirection) {
            return
        }
        val anchorView = findAnchorView(recycler) ?: return
        val end = getPosition(anchorView)
        if (end <= 0) {
            return
        }
        var startOffset = getDecoratedTop(anchorView)
        val layoutParams: RecyclerView.LayoutParams =
                anchorView.layoutParams as RecyclerView.LayoutParams
        var startIndex: Int
        // For a downward jump the target's bottom goes at the bottom edge. The pre-increment makes
        // the per-row decrements leave anchorPosition on the top row; for example, from anchor 5,
        // adding 5, 4 and 3 leaves 3.
        if (DIRECTION_DOWN == scrollDirection) {
            startOffset = getBottomEdge()
            startIndex = end
            anchorPosition++
        } else {
            // Otherwise rows go above the current first row, starting from its top margin edge
            // with the previous adapter position.
            startOffset -= layoutParams.topMargin
            startIndex = end - 1
        }
        while (startIndex > -1) {
            // Now we need to add the missing item view to the beginning of the layout,
            // starting from the bottom (reversed order, the root is at top),
            // until we either reach the list begin, or reach the end of our window.
            if (startOffset < getTopEdge()) {
                break
            }
            val child = recycler.getViewForPosition(startIndex)
            addView(child, 0)
            measureChildWithMargins(child, 0, 0)
            val rect = computeBottomAlignedRect(child, startOffset)
            layoutDecoratedWithMargins(child, rect.left, rect.top, rect.right, rect.bottom)

            // Reduce startOffset.
            startOffset = rect.top
            // Each row added above shifts the anchor up one adapter position, in step with
            // startIndex.
            anchorPosition--
            // Reduce startIndex.
            startIndex--
        }

        scrollDirection = DIRECTION_NONE
        recycleInvisibleViews(recycler)
        updateAnchorOffset()
    }

}
