package com.huawei.fastapp;

import android.content.Context;

/**
 * Readies the process for the quick-app launch that follows an accepted agreement: the store
 * requests of the launch (the app info, the whitelist and update checks started beside it) need
 * the store's server address, registered from GRS once (SessionUtils.prepare).
 */
public final class LaunchPreparer {
    private LaunchPreparer() {
    }

    public static void prepare(Context context) {
        if (context == null) {
            return;
        }
        SessionUtils.prepare(context);
    }
}
