/*
 * Measures a vertical grid list so its height can be capped by the inner height of the host's
 * moveable view, and writes that height to the host's Yoga node. When the cap is on, onMeasure
 * sums row heights item by item, stops once the cap is passed, and caches the result with the item
 * count and cap it was computed for. updateMeasuredHeight repeats the same sum outside a measure
 * pass, so it needs a recycler stored by an earlier onMeasure. When the cap is off, the normal
 * grid measure runs after the specs are resolved against the Yoga node, and the node is dirtied
 * only when the item count changes.
 */
package com.huawei.fastapp.api.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.FlexRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.quickapp.framework.ui.component.YogaUtil;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;

public class FlexGridLayoutManager extends GridLayoutManager {
    public static final int DEFAULT_SPAN_COUNT = 1;

    private static final String TAG = "FlexGridLayoutManager";

    /**
     * Leftover of the last scrollVerticallyBy call that the grid could not consume; it is zero or
     * negative.
     */
    private int overScroll;
    private boolean useMoveableHeight;

    /**
     * Index of the item at which the capped height was reached, or of the last item if it never
     * was. MAX_VALUE means nothing was measured since the last reset, so the fast-path test "item
     * count > limitPosition" cannot pass.
     */
    private int limitPosition = Integer.MAX_VALUE;
    /**
     * Scratch buffer that FlexLayoutUtil.measureItem fills with an item's width and height,
     * margins included. It is reused for every item.
     */
    private int[] measuredSize = new int[2];

    private ViewGroup parentGroup;
    private FlexRecyclerView host;
    /**
     * lastMoveableHeight, lastItemCount and cachedHeight are the cap, item count and height of the
     * last capped measure; together they decide whether a measure pass can skip re-measuring.
     */
    private int lastMoveableHeight;
    private int lastItemCount;
    private int cachedHeight;
    /**
     * Set on each onMeasure; it stays null until the first measure pass, which keeps
     * updateMeasuredHeight from running before then.
     */
    private RecyclerView.Recycler recycler;

    public FlexGridLayoutManager(Context context, FlexRecyclerView host) {
        super(context, DEFAULT_SPAN_COUNT);
        this.host = host;
    }

    /**
     * Recomputes the capped height outside a measure pass. It does nothing until getOrientation() and getItemCount() are
     * nonzero, a measure pass has stored the recycler, and the host has a ViewGroup parent.
     */
    private void updateMeasuredHeight() {
        boolean isCalculable = getOrientation() != 0
                && recycler != null
                && host != null
                && getItemCount() != 0;
        if (!isCalculable) {
            return;
        }

        if (parentGroup == null) {
            parentGroup = IntentUtils.a(host.getParent(), ViewGroup.class, true);
        }
        if (parentGroup == null) {
            return;
        }

        if (useMoveableHeight) {
            View moveableView = host.getMoveableView();
            if (moveableView == null) {
                return;
            }
            // Inner height of the moveable view. Example: measured 500 with padding 10 and 20
            // gives 470.
            int moveableHeight = moveableView.getMeasuredHeight() - moveableView.getPaddingTop()
                    - moveableView.getPaddingBottom();
            // A new cap makes the old limitPosition and item count meaningless, so they are reset
            // and the cached height cannot be reused.
            if (moveableHeight != lastMoveableHeight) {
                limitPosition = Integer.MAX_VALUE;
                lastItemCount = 0;
                lastMoveableHeight = moveableHeight;
            }
            int rowHeight = 0;
            int height = 0;
            // Each group of getSpanCount() items counts as a row as tall as its tallest item, and the last
            // group may be partial. Example: with getSpanCount() = 2 and heights 40, 60, 30, the height is 60
            // + 30 = 90.
            for (int i = 0; i < getItemCount(); i++) {
                FlexLayoutUtil.measureItem(this, recycler, i,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredSize);
                rowHeight = Math.max(rowHeight, measuredSize[1]);
                if (i % getSpanCount() == getSpanCount() - 1 || i == getItemCount() - 1) {
                    height += rowHeight;
                    rowHeight = 0;
                }
                // Height only grows when a row completes, so the cap is tested per finished row.
                // Example: cap 80 and rows of 60 and 30 give 90 at the second row end, so
                // limitPosition is that row's last index and the height becomes 80.
                if (height > moveableHeight) {
                    limitPosition = i;
                    height = moveableHeight;
                    break;
                } else if (i == getItemCount() - 1) {
                    limitPosition = i;
                }
            }
            cachedHeight = height;
            lastItemCount = getItemCount();
            applyHeight(height);
        } else {
            if (parentGroup instanceof FastYogaLayout) {
                YogaNode yogaNode = ((FastYogaLayout) parentGroup).getYogaNodeForView(host);
                // Setting both sizes to NaN removes the fixed height that applyHeight put on the
                // node.
                yogaNode.setWidth(Float.NaN);
                yogaNode.setHeight(Float.NaN);
            }
        }
    }

    private void applyHeight(int height) {
        // parentGroup is looked up again on every call instead of using the cached value, and the
        // height is applied only when it is a FastYogaLayout.
        parentGroup = IntentUtils.a(host.getParent(), ViewGroup.class, true);
        if (parentGroup instanceof FastYogaLayout) {
            YogaNode yogaNode = ((FastYogaLayout) parentGroup).getYogaNodeForView(host);
            yogaNode.setHeight(height);
        }
    }

    public int getOverScroll() {
        return overScroll;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        this.recycler = recycler;
        YogaNode node = YogaUtil.getYogaNode(host);

        int moveableHeight = 0;
        if (useMoveableHeight) {
            View moveableView = host.getMoveableView();
            if (moveableView != null) {
                moveableHeight = moveableView.getMeasuredHeight() - moveableView.getPaddingTop() -
                        moveableView.getPaddingBottom();
            }
        } else {
            // Without the cap, a spec with a nonzero size becomes EXACTLY, and a zero spec takes
            // the parent node's layout size when the host is its only child.
            widthSpec = FlexLayoutUtil.resolveWidthSpec(widthSpec, node);
            heightSpec = FlexLayoutUtil.resolveHeightSpec(heightSpec, node);
        }

        if (moveableHeight != lastMoveableHeight) {
            limitPosition = Integer.MAX_VALUE;
            lastItemCount = 0;
            lastMoveableHeight = moveableHeight;
        }

        // orientation 1 is vertical
        if (useMoveableHeight && getOrientation() == 1 && moveableHeight != 0) {
            int measuredAreaWidth = View.MeasureSpec.getSize(widthSpec);
            // The cached height is reused when the cap was already reached and more than
            // limitPosition items exist, because more items cannot raise a clamped height. It is
            // also reused when the item count is unchanged.
            boolean canFastMeasure = cachedHeight == moveableHeight
                    && state.getItemCount() > limitPosition;
            if (canFastMeasure || state.getItemCount() == lastItemCount) {
                // The width is the spec's size, whatever its mode.
                setMeasuredDimension(measuredAreaWidth, cachedHeight);
                applyHeight(cachedHeight);
                return;
            }
            int height = 0;
            int rowHeight = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                FlexLayoutUtil.measureItem(this, recycler, i,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredSize);
                rowHeight = Math.max(rowHeight, measuredSize[1]);
                if (i % getSpanCount() == getSpanCount() - 1 || i == state.getItemCount() - 1) {
                    height += rowHeight;
                    rowHeight = 0;
                }
                if (height > moveableHeight) {
                    limitPosition = i;
                    height = moveableHeight;
                    break;
                } else if (i == state.getItemCount() - 1) {
                    limitPosition = i;
                }
            }
            setMeasuredDimension(measuredAreaWidth, height);
            applyHeight(height);
            // Dirtying the node makes Yoga lay out again with the new height.
            if (node != null) {
                node.dirty();
                host.setDirty(true);
            }
            cachedHeight = height;
            lastItemCount = state.getItemCount();
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            // After a normal measure, the node is dirtied only when getItemCount() differs from the count
            // recorded last time.
            if (node != null && lastItemCount != getItemCount()) {
                node.dirty();
                host.setDirty(true);
            }
            // This is recorded even without the cap, and an equal count in capped mode takes the
            // cached path, so setUseMoveableHeight resets it to 0.
            lastItemCount = getItemCount();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int ret = super.scrollVerticallyBy(dy, recycler, state);
        // Only a negative leftover is kept. Example: dy = -30 with -10 consumed gives -20; dy = 30
        // with 10 consumed gives 0.
        overScroll = dy - ret >= 0 ? 0 : dy - ret;
        return ret;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The shared scroller snaps the target item to the start of the list.
        FlexLayoutUtil.smoothScrollToPosition(this, recyclerView, state, position);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    public void setUseMoveableHeight(boolean use) {
        // A repeated value does nothing. A change clears every cached value so the next measure
        // recomputes, then stops any scroll and requests a new layout.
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
