/*
 * Loader activity for LAUNCHER_PROCESS_5. It sets hostActivity and appPackageName before handing
 * onCreate to PrivateRpkLoaderActivityEntry, so both fields are set even when an invalid intent
 * ends it.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.utils.FastLogUtils;

public class RpkLoaderActivityEntry5 extends PrivateRpkLoaderActivityEntry {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = this;
        appPackageName = ProcessUtils.LAUNCHER_PROCESS_5;
        Intent i = getIntent();
        // A null or invalid intent gives onCreate only to the superclass, finishes and returns.
        if (null == i || SystemUtils3.isInvalidIntent(i)) {
            FastLogUtils.eF("RpkLoaderActivityEntry5", "null == i ");
            // super.onCreate still runs before finish, because Android requires every
            // Activity.onCreate to call through to its superclass.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }
}
