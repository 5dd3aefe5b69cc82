package com.huawei.fastapp;

import android.content.res.Configuration;

/**
 * A list adapter that the hosting fragment hands configuration changes to (QuickCardListFragment, with the new
 * configuration; LifecycleCallbacks' onConfigurationChanged carries none).
 */
public interface LifecycleCallbacks2 {
    void onConfigurationChanged(Configuration configuration);
}
