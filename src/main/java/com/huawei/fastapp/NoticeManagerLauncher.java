package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Opens the notice settings of one app: the per-app notice screen, given the package. The screen
 * reads the enable state from the server when no enable flag is passed.
 */
public final class NoticeManagerLauncher {
    private static final String TAG = "NoticeManagerLauncher";

    /**
     * The per-app notice screen (app.management.ui.NoticeAppManagerActivity).
     */
    static final String NOTICE_APP_ACTIVITY = "com.huawei.fastapp.app.management.ui.NoticeAppManagerActivity";

    /**
     * Its package extra.
     */
    static final String EXTRA_APP_PKG_NAME = "app_pkg_name";

    private NoticeManagerLauncher() {
    }

    /**
     * Opens the notice settings of packageName from activity. A null activity or an empty package
     * opens nothing.
     *
     * @param activity    the calling screen
     * @param packageName the app whose notices are set
     */
    public static void open(Activity activity, String packageName) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "open: activity or packageName is empty");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, NOTICE_APP_ACTIVITY);
        intent.putExtra(EXTRA_APP_PKG_NAME, packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "open: notice screen not found");
        }
    }
}
