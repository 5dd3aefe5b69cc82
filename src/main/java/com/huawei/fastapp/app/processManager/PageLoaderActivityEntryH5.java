/*
 * Page loader activity for H5_PACKAGE that registers itself with the H5ActivityManager singleton
 * on create and asks it to remove this instance on destroy.
 */
package com.huawei.fastapp.app.processManager;

import android.os.Bundle;

import com.huawei.fastapp.app.PageLoaderActivity;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.H5ActivityManager;

public class PageLoaderActivityEntryH5 extends PageLoaderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        appPackageName = ProcessUtils.H5_PACKAGE;
        // Registration and appPackageName both happen before super.onCreate, so they are in place
        // while the superclass runs.
        H5ActivityManager.getInstance().putActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        H5ActivityManager.getInstance().removeActivityIfSame(getAppPackageName(), this);
        super.onDestroy();
    }
}
