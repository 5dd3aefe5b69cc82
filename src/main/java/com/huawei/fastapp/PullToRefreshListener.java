/*
 * Callback that receives the BasePullToRefresh wrapper holding a view of type V.
 */
package com.huawei.fastapp;

import android.view.View;

import com.huawei.fastapp.webapp.view.refreshview.BasePullToRefresh;

public interface PullToRefreshListener<V extends View> {

    void onRefresh(BasePullToRefresh<V> pullToRefresh);
}
