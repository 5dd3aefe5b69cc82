/*
 * H5 loader activity. It registers itself with the H5ActivityManager singleton and calls
 * markActivityFinished before setting hostActivity and appPackageName to H5_PACKAGE. It then hands
 * onCreate to the superclass and finishes at once on a null or invalid intent.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.H5ActivityManager;

public class RpkLoaderActivityEntryH5 extends PrivateRpkLoaderActivityEntry {
    public static final String TAG = "RpkLoaderActivityEntry5";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        H5ActivityManager.getInstance().putActivity(this);
        H5ActivityManager.getInstance().markActivityFinished();
        hostActivity = this;
        appPackageName = ProcessUtils.H5_PACKAGE;
        Intent i = getIntent();
        if (null == i || SystemUtils3.isInvalidIntent(i)) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After super.onDestroy, the removal key is appIdentifier. It falls back to
        // getAppPackageName() when appIdentifier is null or empty.
        String packageName = TextUtils.isEmpty(appIdentifier) ? getAppPackageName() : appIdentifier;
        H5ActivityManager.getInstance().removeActivityIfSame(packageName, this);
    }
}
