package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.yoga.YogaNode;

/**
 * Flex helper methods.
 */
public class FlexLayoutUtil {
    public static final String TAG = "FlexLayoutUtil";

    /**
     * get the right size that adapt to fastapp and android layout system
     * @param heightSpec The old one
     * @param yogaNode node
     * @return The right one for android layout system
     */
    public static int resolveHeightSpec(int heightSpec, YogaNode yogaNode) {
        // 当 YogaLayout 根节点只有一个子 View 时，此子 View 作为自适应高度宽度时
        boolean onlyChild = yogaNode != null && yogaNode.getParent().getChildCount() == 1;

        // A nonzero spec with a positive size that is not EXACTLY is promoted to EXACTLY at that
        // size. For example, AT_MOST 600 becomes EXACTLY 600, so the child fills the space
        // offered.
        if (heightSpec != 0) {
            int mode = View.MeasureSpec.getMode(heightSpec);
            int measuredHeight = View.MeasureSpec.getSize(heightSpec);

            if (measuredHeight > 0 && mode != View.MeasureSpec.EXACTLY) {
                return View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
            }
        } else if (onlyChild) {
            // A spec of 0 for an only child takes the parent's computed Yoga height, rounded. For
            // example, 412.6 gives EXACTLY 413. A height of 0 or less leaves the spec as it is.
            float layoutHeight = yogaNode.getParent().getLayoutHeight();
            if (layoutHeight > 0) {
                return View.MeasureSpec.makeMeasureSpec(Math.round(layoutHeight), View.MeasureSpec.EXACTLY);
            }
        }

        // EXACTLY specs, specs with size 0, and zero specs without a single-child parent are
        // returned unchanged.
        return heightSpec;
    }

    /**
     * get the right size that adapt to fastapp and android layout system
     * @param widthSpec The old one
     * @param yogaNode node
     * @return The right one for android layout system
     */
    public static int resolveWidthSpec(int widthSpec, YogaNode yogaNode) {
        // 当 YogaLayout 根节点只有一个子 View 时，此子 View 作为自适应高度宽度时
        boolean onlyChild = yogaNode != null && yogaNode.getParent().getChildCount() == 1;

        // Same rules as for height. For example, AT_MOST 360 becomes EXACTLY 360, and a parent
        // width of 359.5 gives EXACTLY 360.
        if (widthSpec != 0) {
            int mode = View.MeasureSpec.getMode(widthSpec);
            int measuredWidth = View.MeasureSpec.getSize(widthSpec);

            if (measuredWidth > 0 && mode != View.MeasureSpec.EXACTLY) {
                return View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            }
        } else if (onlyChild) {
            float layoutWidth = yogaNode.getParent().getLayoutWidth();
            if (layoutWidth > 0) {
                return View.MeasureSpec.makeMeasureSpec(Math.round(layoutWidth), View.MeasureSpec.EXACTLY);
            }
        }

        return widthSpec;
    }

    /**
     * measure one child in recyclerView
     * @param recycler layout manager
     * @param state recycler
     * @param position child position
     * @param widthSpec old width
     * @param heightSpec old height
     * @param measuredDimension the size after really measuring
     */
    public static void measureChild(RecyclerView.LayoutManager recycler, RecyclerView.Recycler state,
            int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        new StringBuilder().append("measure child in position : ").append(position);
        // Prefers the view already laid out for this position. Otherwise it asks the recycler,
        // which may create and bind one.
        View view = recycler.findViewByPosition(position);
        if (view == null) {
            view = state.getViewForPosition(position);
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) SystemUtils3.castTo(view.getLayoutParams(),
                RecyclerView.LayoutParams.class, true);

        // The layout manager's padding is taken out of the parent spec, and the result is combined
        // with the child's own layout params.
        int widthPadding = recycler.getPaddingLeft() + recycler.getPaddingRight();
        int heightPadding = recycler.getPaddingTop() + recycler.getPaddingBottom();

        view.measure(ViewGroup.getChildMeasureSpec(widthSpec, widthPadding, params.width),
                ViewGroup.getChildMeasureSpec(heightSpec, heightPadding, params.height));

        // Results include margins. For example, width 100 with margins 8 and 8 gives 116.
        // measuredDimension needs at least two slots: [0] is the width and [1] the height.
        measuredDimension[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
        measuredDimension[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;

    }

    /**
     * smooth scroll to the position
     * @param recycler layout manager
     * @param recyclerView recyclerview
     * @param state The state for recyclerview, not use
     * @param position The position to be scrolled to
     */
    public static void smoothScrollToPosition(RecyclerView.LayoutManager recycler, RecyclerView recyclerView,
            RecyclerView.State state, int position) {
        // Snaps the target to the start edge on both axes, so the item ends at the top or left
        // rather than at the nearest visible edge. The state argument is not used.
        RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView
                .getContext()) {

            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        recycler.startSmoothScroll(linearSmoothScroller);
    }
}
