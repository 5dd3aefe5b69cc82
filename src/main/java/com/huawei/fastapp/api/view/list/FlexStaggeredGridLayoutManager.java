/*
 * Measures a vertical staggered list so its height can be capped by the inner height of the host's
 * moveable view, and writes that height to the host's Yoga node. With the cap on,
 * computeStaggeredHeight places each item into the shortest column until the tallest column passes
 * the cap, and onMeasure caches the height together with the item count and cap used.
 * updateMeasuredHeight runs the same computation outside a measure pass and needs a recycler kept
 * from an earlier onMeasure. Without the cap, the normal staggered measure runs on specs resolved
 * against the Yoga node.
 */
package com.huawei.fastapp.api.view.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.FlexRecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.api.component.list.ListItem;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.YogaUtil;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;

public class FlexStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public static final int DEFAULT_SPAN_COUNT = 1;

    private static final String TAG = "FlexStaggeredGridLayoutManager";

    /**
     * Leftover scroll from the last scrollVerticallyBy call; it is zero or negative.
     */
    private int overScroll;
    private boolean useMoveableHeight;
    private int lastMoveableHeight;
    private int lastItemCount;
    private int cachedHeight;
    private RecyclerView.Recycler recycler;

    private ViewGroup parentGroup;
    private FlexRecyclerView host;
    /**
     * Index at which the capped height was reached, or the last index. MAX_VALUE means it is
     * unknown, and then the cached fast path cannot be taken through it.
     */
    private int limitPosition;

    public FlexStaggeredGridLayoutManager(FlexRecyclerView host) {
        // Starts as one vertical column; orientation 1 is vertical.
        super(DEFAULT_SPAN_COUNT, 1);
        limitPosition = Integer.MAX_VALUE;
        this.host = host;
    }

    public int getOverScroll() {
        return overScroll;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int ret = super.scrollVerticallyBy(dy, recycler, state);
        // Example: dy = -40 with only -15 consumed stores -25; any positive leftover stores 0.
        overScroll = dy - ret >= 0 ? 0 : dy - ret;
        return ret;
    }

    /**
     * Recomputes the capped height outside a measure pass. It needs getOrientation() and getItemCount() to be nonzero, a
     * stored recycler and a ViewGroup parent.
     */
    private void updateMeasuredHeight() {
        boolean canMeasure = getOrientation() != 0
                && recycler != null
                && host != null
                && getItemCount() != 0;
        if (!canMeasure) {
            return;
        }

        if (parentGroup == null) {
            parentGroup = IntentUtils.a(host.getParent(), ViewGroup.class, true);
        }
        if (parentGroup == null) {
            return;
        }

        if (useMoveableHeight) {
            int moveableHeight = getMoveableHeight();
            // A changed cap clears limitPosition and lastItemCount before the new height is
            // computed.
            checkHeightChanged(moveableHeight);

            lastItemCount = getItemCount();
            int columnHeight = computeStaggeredHeight(recycler, lastItemCount, moveableHeight);
            cachedHeight = columnHeight;
            applyHeight(columnHeight);
        } else {
            // Setting NaN on both sizes removes the fixed height that applyHeight set.
            if (parentGroup instanceof FastYogaLayout) {
                YogaNode yogaNode = ((FastYogaLayout) parentGroup).getYogaNodeForView(host);
                yogaNode.setWidth(Float.NaN);
                yogaNode.setHeight(Float.NaN);
            }
        }
    }

    private void applyHeight(int height) {
        // The parent is looked up again on each call, and the height is written only to a
        // FastYogaLayout parent.
        parentGroup = IntentUtils.a(host.getParent(), ViewGroup.class, true);
        if (parentGroup instanceof FastYogaLayout) {
            YogaNode yogaNode = ((FastYogaLayout) parentGroup).getYogaNodeForView(host);
            yogaNode.setHeight(height);
        }
    }

    /**
     * Resets the cached limit and item count only when the cap differs from the last one seen, so
     * the cached height cannot be reused under a new cap.
     */
    private void checkHeightChanged(int moveableHeight) {
        if (moveableHeight != lastMoveableHeight) {
            limitPosition = Integer.MAX_VALUE;
            lastItemCount = 0;
            lastMoveableHeight = moveableHeight;
        }
    }

    /**
     * Returns 0 when there is no moveable view, and onMeasure treats 0 as no cap. Example:
     * measured 300 with padding 20 and 20 gives 260.
     */
    private int getMoveableHeight() {
        int moveableHeight;
        View moveableView = host.getMoveableView();

        if (moveableView != null) {
            moveableHeight = moveableView.getMeasuredHeight()
                    - moveableView.getPaddingTop()
                    - moveableView.getPaddingBottom();
        } else {
            moveableHeight = 0;
        }
        return moveableHeight;
    }

    /**
     * Ties go to the lowest index because the test is strict. Example: [30, 20, 20] returns 1.
     */
    private int findShortestColumn(@NonNull int[] columnsSizes) {
        int result = 0;
        for (int i = 0; i < columnsSizes.length; i++) {
            if (columnsSizes[i] < columnsSizes[result]) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Gets the view again for the same position and returns -1 unless it is a ComponentHost
     * holding a ListItem, so such items never count as full-span.
     */
    private int getColumnSpan2(RecyclerView.Recycler recycler, int position) {
        View view = recycler.getViewForPosition(position);
        QAComponent component = view instanceof ComponentHost ? ((ComponentHost) view).getComponent() : null;
        if (component instanceof ListItem) {
            return ((ListItem) component).getColumnSpan();
        }
        return -1;
    }

    /**
     * Simulates placement: each item goes into the shortest column, and an item whose span equals
     * getSpanCount() sits below the tallest column and levels all columns. Example: with 2 columns and
     * heights 50, 30, then a full-span 20, the columns go to [50, 30] and then both to 70.
     */
    private int computeStaggeredHeight(RecyclerView.Recycler recycler, int itemCount, int parentHeightPadding) {
        int result = 0;
        int [] measuredSize = new int[2];
        int columnCount = getSpanCount();

        // With no columns there is nothing to place, and the height is 0.
        if (columnCount < 1) {
            return 0;
        }

        int[] sumOfHeights = new int[columnCount];
        for (int i = 0; i < itemCount; i++) {
            FlexLayoutUtil.measureItem(this, recycler, i,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredSize);
            // Only a span equal to the column count is full-width; any other span is placed as a
            // single-column item.
            if (getColumnSpan2(recycler, i) == getSpanCount()) {
                result += measuredSize[1];
                for (int index = 0; index < sumOfHeights.length; index++) {
                    sumOfHeights[index] = result;
                }
            } else {
                int columnIndex = findShortestColumn(sumOfHeights);
                sumOfHeights[columnIndex] += measuredSize[1];
                int columnHeight = sumOfHeights[columnIndex];
                // result tracks the tallest column so far.
                result = columnHeight > result ? columnHeight : result;
            }

            // Example: cap 60 with columns reaching [50, 70] clamps the result to 60 and stores
            // that item's index.
            if (result > parentHeightPadding) {
                result = parentHeightPadding;
                limitPosition = i;
                break;
            } else if (i == itemCount - 1) {
                limitPosition = i;
            }
        }
        return result;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Kept so updateMeasuredHeight can measure items after this pass.
        this.recycler = recycler;
        YogaNode node = YogaUtil.getYogaNode(host);

        int moveableHeight = 0;

        if (useMoveableHeight) {
            moveableHeight = getMoveableHeight();
        } else {
            widthSpec = FlexLayoutUtil.resolveWidthSpec(widthSpec, node);
            heightSpec = FlexLayoutUtil.resolveHeightSpec(heightSpec, node);
        }

        // Runs in both modes, so turning the cap off also resets the cache once moveableHeight
        // falls to 0.
        checkHeightChanged(moveableHeight);

        // orientation 1 is vertical
        if (useMoveableHeight && getOrientation() == 1 && moveableHeight != 0) {
            int measuredAreaWidth = View.MeasureSpec.getSize(widthSpec);

            // The cached height is reused when the cap was reached and more than limitPosition
            // items exist, or when the item count is unchanged.
            boolean useCached = cachedHeight == moveableHeight
                    && state.getItemCount() > limitPosition;
            if (useCached ||
                    state.getItemCount() == lastItemCount) {
                setMeasuredDimension(measuredAreaWidth, cachedHeight);
                applyHeight(cachedHeight);
                return;
            }

            // Items are measured with unspecified specs, so widthSpec does not affect the result.
            int columnHeight = computeStaggeredHeight(recycler, state.getItemCount(), moveableHeight);

            setMeasuredDimension(measuredAreaWidth, columnHeight);
            applyHeight(columnHeight);
            cachedHeight = columnHeight;
            lastItemCount = state.getItemCount();
            // Dirtying the node makes Yoga pick up the new height.
            if (node != null) {
                node.dirty();
                host.setDirty(true);
            }
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            // After a normal measure, the node is dirtied only when getItemCount() changed since the last
            // pass.
            if (node != null && lastItemCount != getItemCount()) {
                node.dirty();
                host.setDirty(true);
            }
            // Also recorded in normal mode, so setUseMoveableHeight clears it to keep an equal
            // count from reusing a stale cached height.
            lastItemCount = getItemCount();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The target item is snapped to the start of the list.
        FlexLayoutUtil.smoothScrollToPosition(this, recyclerView, state, position);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    public void setUseMoveableHeight(boolean use) {
        // Does nothing when the value is unchanged. A change clears all cached values, recomputes
        // the height when it can, stops scrolling and requests a layout.
        if (use != useMoveableHeight) {
            useMoveableHeight = use;
            lastMoveableHeight = 0;
            lastItemCount = 0;
            limitPosition = Integer.MAX_VALUE;
            cachedHeight = 0;
            updateMeasuredHeight();
            host.stopScroll();
            host.requestLayout();
        }
    }
}
