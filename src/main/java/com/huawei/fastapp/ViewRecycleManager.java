package com.huawei.fastapp;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Frees the views a list keeps for reuse once its page is destroyed.
 */
public final class ViewRecycleManager {
    private static final ViewRecycleManager INSTANCE = new ViewRecycleManager();

    private ViewRecycleManager() {
    }

    public static ViewRecycleManager getInstance() {
        return INSTANCE;
    }

    public void release(RecyclerView listView) {
        if (listView != null) {
            listView.getRecycledViewPool().clear();
        }
    }
}
