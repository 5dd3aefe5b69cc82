package com.huawei.android.hms.agent.common;

import android.app.Activity;

/**
 * Told by {@link ActivityMgr} when an activity of the app reaches this state.
 */
public interface IActivityStoppedCallback {
    void onActivityStopped(Activity activity);
}
