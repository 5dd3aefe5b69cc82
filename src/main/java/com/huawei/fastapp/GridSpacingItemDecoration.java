package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * Equal spacing of a grid (MediaSelectorActivity: spacing between the cells, and around them with
 * includeEdge), and the spacing of the quit screen's game ads (QuitGridAdViewManager). In the horizontal list every item
 * after the first is set off by the horizontal space and all items by the vertical space above.
 * In the grid, fixed-width items are spread across the available width: each column is shifted
 * towards the end by its index times the spare width shared out, so the first item starts at the
 * left edge and the last ends at the right one. Rows after the first get a top gap, a smaller one
 * while the ads show their description line (setAdsValid), which already parts the rows.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private static final int ROW_GAP_DP = 16;

    private static final int ROW_GAP_WITH_DESCRIPTION_DP = 8;

    private final boolean horizontal;

    private boolean equalSpacing;

    private boolean includeEdge;

    private final int spanCount;

    private int verticalSpace;

    private int horizontalSpace;

    private int availableWidth;

    private int itemWidth;

    private boolean adsValid;

    /**
     * The horizontal list: spanCount items fill the list's width (when it is known) on the
     * six-column layout; otherwise the given horizontal space parts them.
     */
    public GridSpacingItemDecoration(int spanCount, int verticalSpace, int horizontalSpace, int listWidth,
        boolean sixColumns) {
        this.horizontal = true;
        this.spanCount = spanCount;
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
        this.availableWidth = sixColumns ? listWidth : 0;
    }

    /**
     * An equal grid: spacing between the columns and rows, and at the edges with includeEdge.
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.horizontal = false;
        this.equalSpacing = true;
        this.spanCount = spanCount;
        this.horizontalSpace = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * The grid: columns items of itemWidth spread across availableWidth.
     */
    public GridSpacingItemDecoration(int columns, int availableWidth, int itemWidth) {
        this.horizontal = false;
        this.spanCount = columns;
        this.availableWidth = availableWidth;
        this.itemWidth = itemWidth;
    }

    public void setAdsValid(boolean adsValid) {
        this.adsValid = adsValid;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (equalSpacing) {
            int column = position % spanCount;
            int spacing = horizontalSpace;
            int start;
            int end;
            if (includeEdge) {
                start = spacing - column * spacing / spanCount;
                end = (column + 1) * spacing / spanCount;
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                start = column * spacing / spanCount;
                end = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
            outRect.left = rtl ? end : start;
            outRect.right = rtl ? start : end;
            return;
        }
        if (horizontal) {
            outRect.top = verticalSpace;
            if (position == 0) {
                return;
            }
            int space = horizontalSpace;
            int childWidth = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
            if (availableWidth > 0 && spanCount > 1 && childWidth > 0) {
                space = Math.max(0, (availableWidth - childWidth * spanCount) / (spanCount - 1));
            }
            if (rtl) {
                outRect.right = space;
            } else {
                outRect.left = space;
            }
            return;
        }
        if (spanCount > 1) {
            int spacing = (availableWidth - itemWidth * spanCount) / (spanCount * (spanCount - 1));
            int column = position % spanCount;
            if (rtl) {
                outRect.right = column * spacing;
            } else {
                outRect.left = column * spacing;
            }
        }
        if (position >= spanCount) {
            outRect.top = QAViewUtils.dip2px(adsValid ? ROW_GAP_WITH_DESCRIPTION_DP : ROW_GAP_DP);
        }
    }
}
