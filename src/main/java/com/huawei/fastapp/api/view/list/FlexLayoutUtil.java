package com.huawei.fastapp.api.view.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Define the utilities for flex layout.
 */
public class FlexLayoutUtil {

    /**
     * logger tag
     */
    public static final String TAG = "FlexLayoutUtil";

    /**
     * Resolve the width specification of the view.
     *
     * @param widthSpec the measure spec of current width
     * @param node      yoga node of the view
     * @return the width spec which has been resolved
     */
    public static int resolveWidthSpec(int widthSpec, YogaNode node) {
        // A non-null node must have a Yoga parent. isLeaf holds only when the node is that
        // parent's sole child.
        boolean isLeaf = node != null && node.getParent().getChildCount() == 1;
        // A nonzero spec with a positive size is forced to EXACTLY with the same size, e.g.
        // AT_MOST 300 becomes EXACTLY 300. A zero spec (UNSPECIFIED, size 0) takes the parent's
        // layout width only for a sole child, rounded, e.g. 199.6 becomes 200.
        if (widthSpec != 0) {
            int currentWidthMode = View.MeasureSpec.getMode(widthSpec);
            int currentWidth = View.MeasureSpec.getSize(widthSpec);
            if (currentWidth > 0 && currentWidthMode != View.MeasureSpec.EXACTLY) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(currentWidth, View.MeasureSpec.EXACTLY);
            }
        } else if (isLeaf) {
            float width = node.getParent().getLayoutWidth();
            if (width > 0) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(Math.round(width), View.MeasureSpec.EXACTLY);
            }
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        return widthSpec;
    }

    /**
     * Resolve the height specification of the view.
     *
     * @param heightSpec the measure spec of current height
     * @param node       yoga node of the view
     * @return the height spec which has been resolved
     */
    public static int resolveHeightSpec(int heightSpec, YogaNode node) {
        boolean isLeaf = node != null && node.getParent().getChildCount() == 1;
        // Same rules as resolveWidthSpec, applied to the height and the parent's layout height.
        if (heightSpec != 0) {
            int currentHeightMode = View.MeasureSpec.getMode(heightSpec);
            int currentHeight = View.MeasureSpec.getSize(heightSpec);
            if (currentHeight > 0 && currentHeightMode != View.MeasureSpec.EXACTLY) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(currentHeight, View.MeasureSpec.EXACTLY);
            }
        } else if (isLeaf) {
            float height = node.getParent().getLayoutHeight();
            if (height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(Math.round(height), View.MeasureSpec.EXACTLY);
            }
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        return heightSpec;
    }


    /**
     * Measure the specified item.
     * @param layoutManager Layout manager
     * @param recycler Recycler
     * @param position The position of the view to measure.
     * @param widthSpec Width Spec
     * @param heightSpec Height Spec
     * @param measuredSize The size of measured.
     */
    public static void measureItem(RecyclerView.LayoutManager layoutManager, RecyclerView.Recycler recycler, int position,
                                   int widthSpec, int heightSpec, int[] measuredSize) {
        // When no view is returned, measuredSize keeps its previous contents, so callers reuse the
        // last measured item's values.
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams layoutParams = IntentUtils.a(view.getLayoutParams(), RecyclerView.LayoutParams.class, true);
            view.measure(
                    ViewGroup.getChildMeasureSpec(widthSpec,
                            layoutManager.getPaddingLeft()
                                    + layoutManager.getPaddingRight(),
                            layoutParams.width),
                    ViewGroup.getChildMeasureSpec(heightSpec,
                            layoutManager.getPaddingTop()
                                    + layoutManager.getPaddingBottom(),
                            layoutParams.height));
            // Margins are included so that summed heights match the space items take in the list.
            measuredSize[0] = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            measuredSize[1] = layoutParams.topMargin + view.getMeasuredHeight() + layoutParams.bottomMargin;
        }
    }

    /**
     * Smooth scroll to the target position.
     * @param layoutManager Layout Manager
     * @param recyclerView See in {@link RecyclerView}
     * @param state The state of the recycler view
     * @param position The position to scroll to
     */
    public static void smoothScrollToPosition(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView,
                                              RecyclerView.State state, int position) {
        // snap the target view to the start
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return -1;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }
        };
        // The snap preference of -1 on both axes places the target at the start edge.
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }
}
