/*
 * Grid layout manager that catches an IndexOutOfBoundsException thrown while laying out children,
 * as RecyclerView can raise when adapter data changes without matching notifications, and logs it
 * so that layout pass is dropped instead of crashing the app.
 */
package com.huawei.fastapp.app.card.widget.localrecordcard;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * RecyclerView's Grid Layout
 *
 */
public class SafeGridLayoutManager extends GridLayoutManager {
    public static final String TAG = "SafeGridLayoutManager";

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            FastLogUtils.eF("SafeGridLayoutManager", "onLayoutChildren error");
        }
    }
}
