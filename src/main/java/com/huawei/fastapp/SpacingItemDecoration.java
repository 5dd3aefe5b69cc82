package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration for setting spacing between item.
 *
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int rowSpacing;

    public int spanCount;

    /**
     * Construction for SpacingItemDecoration.
     *
     * @param spanCount span count.
     * @param rowSpacing spacing between rows.
     */
    public SpacingItemDecoration(int spanCount, int rowSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
        RecyclerView parent, RecyclerView.State state) {
        // Items in the first row (positions 0 to spanCount-1) get no top gap, and neither does a
        // view without an adapter position (-1). Every later item gets rowSpacing above it.
        if (parent.getChildAdapterPosition(view) >= spanCount) {
            outRect.top = rowSpacing;
        }
    }
}
