package com.huawei.ascf.framework.app.page.view.refreshview;

import android.view.View;

/**
 * interface PullToRefresh
 *
 * @param <T> View to perform the refresh scroll
 */
public interface IPullToRefresh<T extends View> {
}
