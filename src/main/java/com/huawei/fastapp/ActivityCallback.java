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

    /**
     * The home tab fragment showed its menu bubble tip over the host activity.
     */
    void onBubbleShown();

    /**
     * Whether the home tab fragment clears its stored split-screen state when it is destroyed.
     *
     * @return true to clear it
     */
    boolean shouldResetSplitState();

    /**
     * Whether the host activity supports the tag toast of the home tab fragment.
     *
     * @return true if supported
     */
    boolean isContextSupport();
}
