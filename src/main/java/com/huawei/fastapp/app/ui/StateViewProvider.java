/*
 * Declares what a screen must offer to show error and empty states: typed view lookup by id or
 * tag, the no-network, no-location and empty views, error-view building from a return code and
 * text, and setters for each state's retry or click listener.
 */
package com.huawei.fastapp.app.ui;

import android.view.View;

public interface StateViewProvider {
    <T extends View> T findViewByIdTyped(int id);

    void showErrorMessage(int i, String error);

    void setNetWorkNetWorkRetryListener(NoNetWorkView.NoNetWorkRetryListener retryListener);

    void setOnLocationRetryListener(NoLocationView.NoLocationRetryListener retryListener);

    void setOnWifiRetryListener(NoWifiView.WifiRetryListener retryListener);

    void setOnEmptySetListener(EmptyView.EmptyClickListener listener);

    View getNoNetWorkView();

    View getNoLocationView();

    View getEmptyView();

    View getViewById(int id);

    View buildErrorView(int retCode, String errorText);

    View getViewByTag(String tag);
}
