/*
 * A grid layout manager that turns off scrolling in both directions, so one page of hot service
 * items keeps a fixed grid and swipes are left to the pager around it. All constructors pass
 * straight to GridLayoutManager.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 快应用 热门服务横划卡片 图标展示
*/
public class HotServiceLayoutManager extends GridLayoutManager {
    public HotServiceLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Creates a grid layout manager with the given span count.
     *
     * @param context context
     * @param spanCount   spanCount
     */
    public HotServiceLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public HotServiceLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Both checks return false, so drags inside the grid never scroll it.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
