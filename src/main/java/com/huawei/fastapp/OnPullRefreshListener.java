package com.huawei.fastapp;

import android.view.View;

import com.huawei.fastapp.webapp.view.refreshview.BasePullToRefresh;

/**
 * Told when the user pulls a web-app page down far enough to refresh it.
 */
public interface OnPullRefreshListener<T extends View> {
    void onRefresh(BasePullToRefresh<T> refreshView);
}
