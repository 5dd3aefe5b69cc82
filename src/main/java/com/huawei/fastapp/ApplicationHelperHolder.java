package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.tencent.mmkv.MMKV;

/**
 * Readies the main process before a quick app is started straight in its loader process (the
 * agreement screen's path when the process name is already known). The other path, through
 * LaunchActivityTask, clears the package's entry of the cross-process "FastAppOpen" store before
 * the launch state is read; a direct start does the same here, so the loader does not reopen a
 * page stored by an earlier open.
 */
public final class ApplicationHelperHolder {
    private static final String TAG = "ApplicationHelperHolder";

    private static final ApplicationHelperHolder INSTANCE = new ApplicationHelperHolder();

    private ApplicationHelperHolder() {
    }

    public static ApplicationHelperHolder getInstance() {
        return INSTANCE;
    }

    /**
     * @param isHalfScreen whether the app opens as a half screen (the agreement screen opens it
     *     full screen)
     * @param launchIntent the launch intent: the package is its "rpk_load_page" page or its
     *     "rpk_load_package" extra
     */
    public void prepareLaunch(Context context, boolean isHalfScreen, Intent launchIntent) {
        if (context == null || launchIntent == null) {
            return;
        }
        SafeIntent intent = new SafeIntent(launchIntent);
        String packageName = null;
        Object page = intent.getSerializableExtra("rpk_load_page");
        if (page instanceof RpkPageInfo) {
            packageName = ((RpkPageInfo) page).getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = intent.getStringExtra("rpk_load_package");
        }
        FastLogUtils.iF(TAG, "prepareLaunch " + packageName + " halfScreen " + isHalfScreen);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        MMKV.mmkvWithID("FastAppOpen", MMKV.MULTI_PROCESS_MODE).remove(packageName);
    }
}
