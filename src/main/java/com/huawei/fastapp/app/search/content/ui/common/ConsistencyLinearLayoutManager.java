/*
 * LinearLayoutManager variants that turn off predictive item animations. They also catch an
 * IndexOutOfBoundsException thrown during layout instead of letting it propagate.
 * EnableScrollLinearLayoutManager keeps the base scroll rules, while
 * DisableScrollLinearLayoutManager reports no scrolling on either axis.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 表现正常的LinearLayoutManager
 */
public class ConsistencyLinearLayoutManager extends LinearLayoutManager {

    public ConsistencyLinearLayoutManager(Context context) {
        super(context);
    }

    public ConsistencyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ConsistencyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the base layout is caught and dropped. The pass stops
        // where it failed, and the exception does not reach RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        }
        catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
    }

    public static class EnableScrollLinearLayoutManager extends ConsistencyLinearLayoutManager {

        public EnableScrollLinearLayoutManager(Context context) {
            super(context);
        }

        public EnableScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public EnableScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * Delegates to the base, so scrolling follows the orientation given at construction.
         */
        @Override
        public boolean canScrollHorizontally() {
            return super.canScrollHorizontally();
        }

        @Override
        public boolean canScrollVertically() {
            return super.canScrollVertically();
        }
    }

    public static class DisableScrollLinearLayoutManager extends ConsistencyLinearLayoutManager {

        public DisableScrollLinearLayoutManager(Context context) {
            super(context);
        }

        public DisableScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public DisableScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollHorizontally() {
            // Both axes report false, so a RecyclerView using this manager does not scroll by
            // dragging in either direction.
            return false;
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
