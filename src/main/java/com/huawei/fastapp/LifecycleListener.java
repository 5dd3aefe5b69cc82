package com.huawei.fastapp;

import android.content.Context;

/**
 * The host's lifecycle hook (FastAppConfig.setLifecycle): told when a hosted app is closed.
 */
public interface LifecycleListener {
    void onAppClosed(Context context, String packageName);
}
