package com.huawei.android.hms.agent.common;

import android.content.res.Configuration;

/**
 * Told by {@link ActivityMgr} when the app's configuration changes.
 */
public interface IActivityConfigurationChangedCallback {
    void onConfigurationChanged(Configuration newConfig);
}
