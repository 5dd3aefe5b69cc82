/*
 * Grid layout manager that recomputes its column count from the RecyclerView's measured width and
 * a fixed column width before each layout pass.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int spanCount = 1;
    private int columnWidth;
    private int width;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Skipped until width is measured, keeping the previous span count.
        if (this.columnWidth > 0 && getWidth() > 0) {
            this.width = getWidth();
            // Floors, e.g. 1000 / 300 gives 3 columns; max keeps one column when narrower.
            this.spanCount = Math.max(1, this.width / this.columnWidth);
            setSpanCount(this.spanCount);
        }
        super.onLayoutChildren(recycler, state);
    }
}
