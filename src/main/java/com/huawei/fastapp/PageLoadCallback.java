package com.huawei.fastapp;

import android.content.Context;

/**
 * Page loading callback
 *
 */
public interface PageLoadCallback {
    /**
     * Invoked on initialization.
     * @param context android context
     * @param adInfo ad info
     */
    void onInit(Context context, AdInfo adInfo);

    /**
     * Invoked on release.
     */
    void onRelease();
}
