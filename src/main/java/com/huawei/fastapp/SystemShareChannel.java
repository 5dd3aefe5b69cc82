/*
 * Supplies a share channel that always counts as installed, has no target package, reports the ID
 * "system" and shares by starting SystemShareActivity. One lazily created instance is handed out
 * by getInstance.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.api.service.share.SystemShareActivity;

/**
 * System Share Channel.
 */
public class SystemShareChannel extends AbstractShareHelper {
    public volatile static SystemShareChannel instance;

    /**
     * Acquire SystemShareChannel#instance.
     *
     * @return SystemShareChannel#instance
     */
    public static SystemShareChannel getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (SystemShareChannel.class) {
                if (instance == null) {
                    instance = new SystemShareChannel();
                }
            }
        }
        return instance;
    }

    @Override
    public String getAppId() {
        return "system";
    }

    @Override
    public String getSharePackageName() {
        return null;
    }

    @Override
    public boolean isInstall(Context context) {
        return true;
    }

    @Override
    public Intent createShareIntent(Context context) {
        return new Intent(context, SystemShareActivity.class);
    }
}
