package com.huawei.fastapp.app.ui;

import android.view.View;

/**
 * StateViewHost
 */
public interface StateViewHost {
    /**
     * get view by view type
     *
     * @param viewType view type
     *
     * @return View view
     */
    View getViewByType(int viewType);

    /**
     * get view by tag
     *
     * @param tag view tag
     *
     * @return View view
     */
    View getViewByTag(String tag);

    /**
     * get empty view
     *
     * @return View view
     */
    View getEmptyView();

    /**
     * get no wifi view
     *
     * @return View view
     */
    View getNoWifiView();

    /**
     * get no location view
     *
     * @return View view
     */
    View getNoLocationView();

    /**
     * show error
     *
     * @param errorCode error code
     * @param errorMsg error msg
     */
    void showError(int errorCode, String errorMsg);

    /**
     * create error view
     *
     * @param errorCode error code
     * @param errorMsg error msg
     *
     * @return View view
     */
    View createErrorView(int errorCode, String errorMsg);

    /**
     * find view by id
     *
     * @param id id
     * @param <T> t
     *
     * @return T T
     */
    <T extends View> T findViewById(int id);

    /**
     * set net work retry listener
     *
     * @param listener listener
     */
    void setNetWorkNetWorkRetryListener(NoNetWorkView.NoNetWorkRetryListener listener);

    /**
     * set on empty set listener
     *
     * @param listener listener
     */
    void setOnEmptySetListener(EmptyView.EmptyClickListener listener);

    /**
     * set on location retry listener
     *
     * @param listener listener
     */
    void setOnLocationRetryListener(NoLocationView.NoLocationRetryListener listener);

    /**
     * set on wifi retry listener
     *
     * @param listener listener
     */
    void setOnWifiRetryListener(NoWifiView.WifiRetryListener listener);
}
