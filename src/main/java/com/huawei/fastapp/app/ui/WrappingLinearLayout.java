/*
 * A layout that places its children left to right in rows and starts a new row when the next child
 * would pass the available width. onMeasure measures each child at its natural size, works out
 * every child's bounds and stores them on the child, and onLayout only applies those stored
 * bounds. The same spacing dimension separates items in a row and rows from each other, and in
 * right-to-left mode the horizontal positions are mirrored.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.LayoutDirectionUtils;

public class WrappingLinearLayout extends LinearLayout {
    public static final String TAG = "WrappingLinearLayout";

    public WrappingLinearLayout(Context context) {
        super(context);
    }

    public WrappingLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrappingLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec size whatever the spec mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int left = 0;
        int top = getPaddingTop();
        int currentItemIndex = 0;
        int itemBottom = 0;
        int rowHeight = 0;
        int contentBottom = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Zero specs are UNSPECIFIED, so each child reports its natural size and its own
            // layout params are ignored.
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Used only for the wrap test. With left padding 10, spacing 8, right padding 10 and
            // width 240, a 120-wide child after a 100-wide one sits at 118, and 118 + 120 + 10 =
            // 248 > 240, so it wraps.
            left = computeChildOffset(i - currentItemIndex, i) + childWidth + getPaddingRight();
            // The wrap test counts padding and spacing, and never wraps the first child of a row.
            // The new row moves down by the tallest child of the previous row plus the spacing.
            if (left > widthSize && i > currentItemIndex) {
                top += rowHeight + getResources().getDimensionPixelSize(1896284657);
                currentItemIndex = i;
                left = childWidth;
                rowHeight = 0;
            }
            rowHeight = Math.max(rowHeight, childHeight);
            int itemRight;
            int itemLeft;
            itemBottom = top + child.getMeasuredHeight();
            contentBottom = Math.max(contentBottom, itemBottom);
            if (LayoutDirectionUtils.isRtl(getContext())) {
                // In right-to-left mode the same offset is counted back from the full width.
                itemRight = widthSize - computeChildOffset(i - currentItemIndex, i);
                itemLeft = itemRight - child.getMeasuredWidth();
            } else {
                itemLeft = computeChildOffset(i - currentItemIndex, i);
                itemRight = itemLeft + child.getMeasuredWidth();
            }

            // The bounds are stored here during measuring because onLayout reuses them as they
            // are.
            child.setLeft(itemLeft);
            child.setTop(top);
            child.setRight(itemRight);
            child.setBottom(itemBottom);
        }

        // Width is always the spec size. Height is the lowest child bottom plus the bottom padding,
        // or 0 with no children.
        setMeasuredDimension(widthSize, getChildCount() > 0 ? contentBottom + getPaddingBottom() : 0);
    }

    /**
     * Recursive: index is the child's position within its row, and the result is the left padding
     * plus the width and spacing of each earlier child in that row. For the third child of a row
     * it adds two widths and two spacings.
     */
    public final int computeChildOffset(int index, int currentChildIndex) {
        if (index <= 0) {
            return getPaddingLeft();
        } else {
            return computeChildOffset(index - 1, currentChildIndex - 1)
                    + getChildAt(currentChildIndex - 1).getMeasuredWidth() + getResources().getDimensionPixelSize(1896284657);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With no children LinearLayout lays out as usual; otherwise the bounds passed in are
        // ignored and each child gets the bounds set during onMeasure.
        if (getChildCount() <= 0) {
            super.onLayout(changed, left, top, right, bottom);
        } else {

            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                childAt.layout(childAt.getLeft(), childAt.getTop(),
                        childAt.getRight(), childAt.getBottom());
            }
        }
    }
}
