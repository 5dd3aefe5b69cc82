package com.huawei.fastapp;

import android.app.Activity;

/**
 * activity callback
 *
 */
public interface ActivityCallback {

    /**
     * on showing callback
     */
    void onShow();

    /**
     * on dismiss callback
     */
    void onDismiss();

    /**
     * on rejected callback
     */
    void onReject();

    /**
     * get current activity
     *
     * @return Activity object
     */
    Activity getActivity();
}
