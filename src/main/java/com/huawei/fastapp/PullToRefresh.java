package com.huawei.fastapp;

import android.view.View;

/**
 * A view that wraps a refreshable view and refreshes it when pulled down.
 *
 * @param <T> the wrapped refreshable view
 */
public interface PullToRefresh<T extends View> {
    void setOnRefreshListener(OnPullRefreshListener<T> listener);

    void setPullRefreshEnabled(boolean enable);

    boolean isPullRefreshEnabled();

    /**
     * Ends a running pull-down refresh.
     */
    void onPullDownRefreshComplete();

    T getRefreshableView();
}
