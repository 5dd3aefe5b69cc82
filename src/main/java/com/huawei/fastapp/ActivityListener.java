package com.huawei.fastapp;

import android.app.Activity;

/**
 * Registered with ActivityCallbackRegistry; told of the activity the registry dispatches.
 */
public interface ActivityListener {
    void onActivity(Activity activity);
}
