package com.huawei.fastapp;

import android.app.Activity;

/**
 * activity destroy callback
 */
public interface ActivityDestroyCallback {
    /**
     * when activity is destroy,this callback will be called.
     *
     * @param prior       the destroyed activity
     * @param currentlyAt the active activity
     */
    void onActivityDestroyed(Activity prior, Activity currentlyAt);
}
