package com.huawei.ascf.framework.app.page.view.refreshview;

import android.view.View;

/**
 * listener when pull refresh
 *
 * @param <V> the type of view to add to content
 */
public interface IOnRefreshListener<V extends View> {

    /**
     * Called on the UI thread after the scroll-to-header delay, and only when a refresh starts
     * from the user releasing the pull.
     */
    void onRefresh(BasePullToRefresh<V> refreshView);
}
